import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/** Game over, name entry and the high-score tables, and the records screen. */
public class HighScoreTest {

	@Before
	public void menu() {
		Phone.home();
	}

	/** Fills the board: the last move makes it full. */
	private static void fillBoard() {
		String[] rows = Phone.fullRows();
		// 97 balls and 3 planned; after the move the planned balls fill every cell.
		rows[9] = rows[9].substring(0, 7) + "abc";
		Phone.board(rows);
		Phone.move(6, 9, 7, 9);
	}

	/** Name and score of a place in a table, as the options record holds it. */
	private static String entry(int table, int place) throws Exception {
		DataInputStream in = Phone.options();
		// Record layout as read here: 7 bytes, then tables of 10 entries of 8 name bytes and an
		// 8-byte score.
		in.skipBytes(7 + (table * 10 + place) * 16);
		String name = "";
		for (int k = 0; k < 8; k++) {
			byte b = in.readByte();
			// Negative codes pad the name; glyph 10 reads as 'A', 11 as 'B'.
			name += b < 0 ? "" : String.valueOf((char) ('A' + b - 10));
		}
		return name + " " + in.readLong();
	}

	@Test
	public void aFullBoardEndsTheGameAndYesReplaysTheSameGame() {
		Phone.freeGame(Data.T_GAME_LINES, Data.T_DIFFICULTY_HARD);
		fillBoard();
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_LEVEL_END);
		// Changed after the game ends, to show that Yes replays with the old settings.
		Menu.difficulty = 0;
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_GAME && Game.drawingmode == Game.DM_PEACE);
		assertEquals(6, Game.BallsInRow);
		assertEquals(-1, Game.gameVariant);
		assertEquals(5, Game.ballsOnField);
	}

	private static void newRecord(long score, int... keys) {
		Phone.freeGame(Data.T_GAME_JEWELS, Data.T_DIFFICULTY_AVERAGE);
		// Set before the board fills, so the game ends with this score.
		Game.score = score;
		fillBoard();
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_ENTER);
		Phone.press(keys);
		Phone.press(Phone.SOFT_L);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_HIGHSCORE);
		// a Jewels game with lines of 5 has the fifth table
		assertEquals(4, Menu.curItemX);
	}

	@Test
	public void aHighScoreIsNamedAndTakesItsPlace() throws Exception {
		// A, B, delete (right of Z), Z
		newRecord(55, Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.UP, Phone.RIGHT, Phone.FIRE,
				Phone.LEFT, Phone.FIRE);
		// Place 5 of 0 to 9; the entries below move down one.
		assertEquals("AZ 55", entry(4, 5));
		assertEquals("QPLAZE 50", entry(4, 6));
		assertEquals("QPLAZE 20", entry(4, 9));

		Phone.press(Phone.SOFT_L);
		// Letters run in rows of six, so DOWN from A gives G.
		newRecord(75, Phone.DOWN, Phone.FIRE);
		assertEquals("QPLAZE 80", entry(4, 2));
		assertEquals("G 75", entry(4, 3));
		assertEquals("AZ 55", entry(4, 6));
		assertEquals("QPLAZE 50", entry(4, 7));
		assertEquals("QPLAZE 30", entry(4, 9));
		// Table 3 keeps its own entries.
		assertEquals("QPLAZE 100", entry(3, 0));

		// the records screen: LEFT and RIGHT go through the six tables and wrap
		Phone.press(Phone.RIGHT, Phone.RIGHT);
		assertEquals(0, Menu.curItemX);
		Phone.press(Phone.LEFT);
		assertEquals(5, Menu.curItemX);
		Phone.press(Phone.SOFT_L);
		assertEquals(Menu.SCENE_MAIN, Menu.curScene);
	}
}
