import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Start and language. */
public class StartTest {

	@Test
	public void firstStartAsksTheLanguageThenLaterStartsKeepIt() {
		Phone.start();
		assertEquals(Menu.SCENE_LANG, Menu.curScene);
		// one entry a language, each under its own name
		assertEquals(FontText.getFontCnt(), Menu.itemCnt);
		assertEquals(2, Menu.itemCnt);
		assertEquals(-11, Menu.curList[2]);

		byte[] english = FontText.textByIndex(Data.T_MENU_GAME, FontText.curLang);
		// DOWN moves to the second language, index 1.
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(1, FontText.curLang);
		// The chosen language must change the menu text, not repeat language 0.
		assertFalse(Arrays.equals(english, FontText.textByIndex(Data.T_MENU_GAME, FontText.curLang)));
		assertEquals(Menu.SCENE_SOUND_QUERY, Menu.curScene);
		// FIRE answers yes to the sound question.
		Phone.press(Phone.FIRE);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
		assertTrue(Data.isSoundOn);

		// a later start reads the saved language and, with sound saved off, opens the main menu
		FontText.curLang = 0;
		Phone.start();
		assertEquals(1, FontText.curLang);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
	}
}
