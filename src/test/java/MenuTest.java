import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2 main menu, 12 help and about, and 13 exit. */
public class MenuTest {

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
		int visible = (Menu.H - 2 * Menu.itemH) / FontText.textHeight();
		int last = Menu.parsed.length / 2 - visible;
		assertTrue(last > 0);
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
		Phone.choose(Data.T_MENU_EXIT);
		Phone.press(Phone.SOFT_L);
		assertNull(MIDletBridge.getMIDletContext(Mid.ins));
	}
}
