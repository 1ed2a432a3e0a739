/*
 * Checks that menu music stays silent until sound is switched on in Settings, then plays on the
 * main menu and stops on opening Help.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sounds, which play only while sound is on. */
public class SoundTest {

	private static boolean playing(int sound) {
		// The first flag of the clip's array is what these assertions read as playing.
		return FakeAudio.clips.get(sound)[0];
	}

	@Test
	public void menuMusicPlaysOnlyWithSoundOnAndStopsOnLeaving() {
		Phone.toMenu();
		assertEquals(5, FakeAudio.clips.size());
		assertFalse(Data.isSoundOn);
		for (int sound = 0; sound < 5; sound++)
			assertFalse(playing(sound));

		Phone.choose(Data.T_MENU_SETTINGS);
		// FIRE toggles the first option, Sound, and SOFT_R leaves Settings for the main menu.
		Phone.press(Phone.FIRE, Phone.SOFT_R);
		assertTrue(Data.isSoundOn);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
		assertTrue(playing(0));

		Phone.choose(Data.T_MENU_HELP);
		assertFalse(playing(0));
	}
}
