/*
 * From a first start, walks the main menu: the cursor wraps both ways, help scrolls to its last
 * line and stops there, and about opens and closes. Exit is asked for through the menu and through
 * the phone's soft buttons until the MIDlet ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** The main menu, help and about, and exit. */
public class MenuTest {

	/** Presses one of the phone's soft buttons, SOFT1 on the left or SOFT2 on the right. */
	private static void softButton(String name) {
		// Unlike Phone.press, which calls keyPressed, this sends the named button through the
		// emulator's input method, as a press on the device would.
		for (Object button : DeviceFactory.getDevice().getButtons())
			if (((J2SEButton) button).getName().equals(name))
				((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(
						(J2SEButton) button, '\0');
		Phone.sleep(80);
	}

	@Test
	public void mainMenuWrapsHelpScrollsAboutOpensAndExitEndsTheMidlet() {
		Phone.toMenu();
		Phone.press(Phone.UP);
		assertEquals(Menu.itemCnt - 1, Menu.curItem);
		assertEquals(Data.T_MENU_EXIT, Menu.curList[Menu.curItem * 2]);
		Phone.press(Phone.DOWN);
		assertEquals(0, Menu.curItem);

		Phone.choose(Data.T_MENU_HELP);
		assertEquals(Menu.SCENE_HELP, Menu.curScene);
		// The help lines shown at once; last is the highest scroll, since renderParseText holds
		// scroll to lines minus visible.
		int visible = (Menu.H - 2 * Menu.itemH) / FontText.textHeight();
		int last = Menu.parsed.length / 2 - visible;
		assertTrue(last > 0);
		// One press more than needed shows the scroll stops at last.
		for (int i = 0; i <= last; i++)
			Phone.press(Phone.DOWN);
		assertEquals(last, Menu.scroll);
		Phone.press(Phone.UP);
		assertEquals(last - 1, Menu.scroll);
		Phone.press(Phone.SOFT_R);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);

		Phone.choose(Data.T_MENU_ABOUT);
		assertEquals(Menu.SCENE_ABOUT, Menu.curScene);
		Phone.press(Phone.SOFT_R);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);

		Phone.choose(Data.T_MENU_EXIT);
		assertEquals(Menu.SCENE_EXIT_QUERY, Menu.curScene);
		Phone.press(Phone.SOFT_R);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
		// the right soft button asks to exit, the left one answers Yes
		softButton("SOFT2");
		assertEquals(Menu.SCENE_EXIT_QUERY, Menu.curScene);
		softButton("SOFT1");
		assertNull(MIDletBridge.getMIDletContext(Mid.ins));
	}
}
