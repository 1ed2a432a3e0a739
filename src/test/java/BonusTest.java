/*
 * Each test starts a Lines free game at average difficulty and lays out a board whose rows are y
 * and whose characters are x. It puts one bonus on a ball and fires it, then checks which cells
 * were cleared and which balls stayed, whether of other colours or out of the bonus's reach.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The five bonuses. A bonus fires where it is moved to, or when it is selected twice. */
public class BonusTest {

	@Before
	public void game() {
		Phone.home();
		Phone.freeGame(Data.T_GAME_LINES, Data.T_DIFFICULTY_AVERAGE);
	}

	private static int color(int x, int y) {
		return Game.cells[x][y].color;
	}

	@Test
	public void crossClearsItsColourInItsRowAndColumn() {
		Phone.board("....1....a", "..........", "....2.....", "..........", "1.2.....1.",
				"..........", "..........", ".......1..", "....1.....", "1........b");
		Game.cells[0][9].bonus = Cell.BONUS_HOR;
		// The colour-1 ball lands on the empty (4,4), so its row 4 and column 4 each hold four
		// more of colour 1.
		Phone.move(0, 9, 4, 4);
		for (int[] at : new int[][] { { 4, 0 }, { 0, 4 }, { 8, 4 }, { 4, 8 }, { 4, 4 } })
			assertEquals(0, color(at[0], at[1]));
		assertEquals(2, color(2, 4));
		assertEquals(2, color(4, 2));
		assertEquals(1, color(7, 7));
	}

	@Test
	public void diagonalClearsItsColourAlongBothDiagonals() {
		Phone.board("....1....a", ".1........", "......1...", "...2......", "....1.....",
				"..........", "..1.......", ".......1..", "..........", ".........b");
		Game.cells[4][4].bonus = Cell.BONUS_DIAG;
		Phone.click(4, 4);
		Phone.click(4, 4);
		Phone.settle();
		for (int[] at : new int[][] { { 1, 1 }, { 7, 7 }, { 6, 2 }, { 2, 6 }, { 4, 4 } })
			assertEquals(0, color(at[0], at[1]));
		assertEquals(2, color(3, 3));
		assertEquals(1, color(4, 0));
	}

	@Test
	public void jokerCompletesALineOfAnotherColour() {
		Phone.board(".........a", "..........", "..........", "..........", "..........",
				"1121......", "..........", "..........", "....1.....", ".........b");
		Game.cells[2][5].bonus = Cell.BONUS_ANY;
		// Row 5 reads 1 1 joker 1 and the moved ball adds a fifth 1, so the joker counts as colour
		// 1; five balls score 15.
		Phone.move(4, 8, 4, 5);
		assertEquals(15, Game.score);
		for (int x = 0; x < 5; x++)
			assertEquals(0, color(x, 5));
	}

	@Test
	public void paintRepaintsItsNeighboursAndTheSecondScanRemovesTheLine() {
		Phone.board(".........a", "..........", "..........", "11112.....", "....1.....",
				".....3....", "..........", "..........", "..........", ".........b");
		// Its neighbours include (4,3), the colour-2 end of row 3, and the diagonal (5,5);
		// repainted to colour 1, row 3 becomes five 1s.
		Game.cells[4][4].bonus = Cell.BONUS_PAINT;
		Phone.click(4, 4);
		Phone.click(4, 4);
		Phone.settle();
		for (int x = 0; x < 5; x++)
			assertEquals(0, color(x, 3));
		assertEquals(1, color(5, 5));
	}

	@Test
	public void rainbowClearsEveryBallOfTheColourItTakes() {
		String[] rows = { "123456...a", "654321...b", "..........", "..........", "..........",
				"..........", "..........", "..........", "..........", ".........1" };
		Phone.board(rows);
		Game.cells[9][9].bonus = Cell.BONUS_RAINBOW;
		Phone.click(9, 9);
		Phone.settle();
		int cleared = 0;
		for (int k = 1; k <= 6; k++) {
			int left = 0;
			for (int x = 0; x < 6; x++)
				for (int y = 0; y < 2; y++)
					left += rows[y].charAt(x) - '0' == k && color(x, y) == k ? 1 : 0;
			cleared += left == 0 ? 1 : 0;
			// Each colour is on the board twice, so left is either 0 or 2; exactly one colour may
			// be gone.
			assertEquals(left == 0 ? 0 : 2, left);
		}
		assertEquals(1, cleared);
		assertEquals(0, color(9, 9));
	}
}
