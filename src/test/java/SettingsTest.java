import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The sound question and Settings, saved for the next start. */
public class SettingsTest {

	/** The pixels of the first option, Sound, as the Settings screen shows it. */
	private static int[] soundItem() {
		// The whole scene is drawn off screen, so the test reads the same pixels the display would
		// get.
		Image screen = Image.createImage(Menu.W, Menu.H);
		Menu.renderScene(screen.getGraphics());
		int[] pixels = new int[Menu.W * Menu.itemH];
		// Only the first item's row is read, so changes in other rows cannot affect the
		// comparison.
		screen.getRGB(pixels, 0, Menu.W, 0, Menu.itemTop, Menu.W, Menu.itemH);
		return pixels;
	}

	@Test
	public void soundAndVibraToggleShowTheirStateAndComeBackOnTheNextStart() {
		Phone.toMenu();
		Phone.choose(Data.T_MENU_SETTINGS);
		assertEquals(Menu.SCENE_OPTIONS, Menu.curScene);
		int[] off = soundItem();
		Phone.press(Phone.FIRE);
		assertTrue(Data.isSoundOn);
		int[] on = soundItem();
		assertFalse(Arrays.equals(off, on));
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertFalse(Data.isVibraOn);
		Phone.press(Phone.UP);
		// Toggling Vibra must leave the Sound row exactly as it looked after Sound went on.
		assertTrue(Arrays.equals(on, soundItem()));

		Phone.choose(Data.T_OPTION_LANGUAGE);
		assertEquals(Menu.SCENE_LANG, Menu.curScene);
		Phone.press(Phone.FIRE);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);

		// These are set opposite to the saved values, so the asserts pass only if start loads them
		// from storage.
		Data.isSoundOn = false;
		Data.isVibraOn = true;
		Phone.start();
		assertTrue(Data.isSoundOn);
		assertFalse(Data.isVibraOn);
		// sound was on: the question comes first
		assertEquals(Menu.SCENE_SOUND_QUERY, Menu.curScene);
		// SOFT_R answers no, which turns sound off.
		Phone.press(Phone.SOFT_R);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
		assertFalse(Data.isSoundOn);
	}
}
