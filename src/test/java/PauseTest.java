/*
 * Each test starts a Jewels free game at average difficulty. One checks that pausing and hiding
 * the screen save the game record; the other checks that Continue brings back the left game from
 * that record after the statics are overwritten.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/** Pause, leave and continue; Continue heads the menu. */
public class PauseTest {

	@Before
	public void jewels() {
		Phone.home();
		Phone.freeGame(Data.T_GAME_JEWELS, Data.T_DIFFICULTY_AVERAGE);
	}

	/**
	 * A snapshot of every cell's colour, bonus and planned colour and bonus, then score, row
	 * length, variant, level and whole seconds played.
	 */
	private static String game() {
		StringBuilder s = new StringBuilder();
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++) {
				Cell c = Game.cells[x][y];
				s.append(c.color).append(c.bonus).append(c.getNextColor()).append(c.getNextBonus());
			}
		return s + " " + Game.score + " " + Game.BallsInRow + " " + Game.gameVariant + " "
				+ Game.gameLevel + " " + (System.currentTimeMillis() - Game.startGameTime) / 1000;
	}

	@Test
	public void pauseSavesAndResumesAndHidingThePhoneSaves() {
		// Deleting the record first makes hasRS show that the pause wrote it.
		Menu.delRS(Menu.RS_GAME);
		Phone.press(Phone.SOFT_R);
		assertFalse(Game.playing);
		assertTrue(Menu.hasRS(Menu.RS_GAME));
		Phone.press(Phone.SOFT_R);
		assertTrue(Game.playing);
		assertEquals(Menu.SCENE_GAME, Menu.curScene);

		Menu.delRS(Menu.RS_GAME);
		// Showing another screen hides the game canvas, which must save it.
		Display.getDisplay(Mid.ins).setCurrent(new Form("call"));
		Phone.waitFor(() -> Menu.hasRS(Menu.RS_GAME));
		Display.getDisplay(Mid.ins).setCurrent(Menu.instance);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
	}

	@Test
	public void continueRestoresTheLeftGameExactly() {
		Phone.board("..........", "..........", "....1.....", "1111.....a", "..........",
				"..........", "..........", "..........", ".....3....", "2.......bc");
		Game.cells[0][9].bonus = Cell.BONUS_PAINT;
		Game.cells[9][9].setNext((short) 3, Cell.BONUS_DIAG);
		// Completes five 1s in row 3, scoring 15; the paint bonus and planned diagonal bonus make
		// the snapshot cover bonuses.
		Phone.move(4, 2, 4, 3);
		String left = game();
		assertEquals(15, Game.score);

		Phone.press(Phone.SOFT_L);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
		assertEquals(Data.T_MENU_CONTINUE, Menu.curList[0]);
		// another game in between
		Game.cells = null;
		Game.score = 0;
		Game.BallsInRow = 4;
		Game.gameVariant = -1;
		Phone.choose(Data.T_MENU_CONTINUE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_CONTINUE);
		assertEquals(left, game());
		assertEquals(20, Game.gameVariant);
	}
}
