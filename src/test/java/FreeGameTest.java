/*
 * Each test starts a Lines free game at average difficulty, and some replace it or lay out their
 * own board. The tests then check the starting board, the settings a Jewels game takes, which
 * moves the path search allows, scoring, when planned balls appear and the cheat key sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The free game, play and the cheat, and the rules they rest on. */
public class FreeGameTest {

	@Before
	public void lines() {
		Phone.home();
		Phone.freeGame(Data.T_GAME_LINES, Data.T_DIFFICULTY_AVERAGE);
	}

	/**
	 * Counts the planned balls, the cells with ifNext set.
	 */
	private static int planned() {
		int n = 0;
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				n += Game.cells[x][y].ifNext ? 1 : 0;
		return n;
	}

	@Test
	public void linesStartsFiveBallsThreePlannedAndNeverABonus() {
		for (int game = 0; game < 3; game++) {
			assertEquals(5, Phone.balls());
			assertEquals(5, Game.ballsOnField);
			assertEquals(3, planned());
			assertEquals(5, Game.BallsInRow);
			for (int x = 0; x < 10; x++)
				for (int y = 0; y < 10; y++)
					assertEquals(0, Game.cells[x][y].bonus + Game.cells[x][y].getNextBonus());
			// Leaving with the left soft key and choosing Lines again checks three separate
			// starts.
			Phone.press(Phone.SOFT_L);
			Phone.freeGame(Data.T_GAME_LINES, Data.T_DIFFICULTY_AVERAGE);
		}
	}

	@Test
	public void jewelsTakesItsBonusChanceFromTheDifficulty() {
		Phone.press(Phone.SOFT_L);
		Phone.freeGame(Data.T_GAME_JEWELS, Data.T_DIFFICULTY_HARD);
		assertEquals(6, Game.BallsInRow);
		// Integer division: 40 / 3 is 13.
		assertEquals(40 / 3, Game.gameVariant);
	}

	@Test
	public void ballMovesOnlyWhereAPathLeads() {
		Phone.board("2.........", "..........", "..........", "..........", ".....1....",
				"....3.4...", ".....5....", "..........", "........a.", ".........b");
		// From the cursor's start at 0,0, LEFT and UP wrap it to 9,9.
		Phone.press(Phone.LEFT, Phone.UP);
		assertEquals(9, Game.selectionX);
		assertEquals(9, Game.selectionY);
		Phone.press(Phone.RIGHT, Phone.DOWN);
		Phone.click(0, 0);
		// (5,5) is empty but walled in on all four sides, so no move starts and the ball at 0,0
		// stays chosen.
		Phone.click(5, 5);
		assertEquals(Game.DM_PEACE, Game.drawingmode);
		assertEquals(2, Game.cells[0][0].color);
		assertEquals(0, Game.chosenX);

		Phone.move(0, 0, 9, 0);
		assertEquals(0, Game.cells[0][0].color);
		assertEquals(2, Game.cells[9][0].color);
	}

	@Test
	public void theShortestPathIsTaken() {
		Phone.board("31.......a", ".2.......b", ".1.......c", ".2........", ".1........",
				".2........", ".1........", ".2........", ".1........", "..........");
		// Column 1 is full from row 0 to 8, so from 0,0 the only way to 2,0 passes the gap at 1,9.
		Phone.click(0, 0);
		Phone.press(Phone.RIGHT, Phone.RIGHT);
		List<String> trace = new ArrayList<>();
		trace.add("0,0");
		Menu.instance.keyPressed(Phone.FIRE);
		boolean moving = false;
		long end = System.currentTimeMillis() + 5000;
		// Polls every millisecond until a move has been seen and has ended, recording each new
		// chosen cell; negative chosenX is skipped.
		while ((!moving || Game.drawingmode == Game.DM_MOVE) && System.currentTimeMillis() < end) {
			moving |= Game.drawingmode == Game.DM_MOVE;
			String at = Game.chosenX + "," + Game.chosenY;
			if (Game.chosenX >= 0 && !trace.get(trace.size() - 1).equals(at))
				trace.add(at);
			Phone.sleep(1);
		}
		Phone.settle();
		// down the first column, through the only gap and up again: 20 steps, the last onto the
		// target
		trace.remove("2,0");
		assertEquals(20, trace.size());
		// Index 0 is 0,0 and indexes 1 to 9 run down column 0, so index 10 is the gap.
		assertEquals("1,9", trace.get(10));
		assertEquals("2,1", trace.get(19));
		assertEquals(3, Game.cells[2][0].color);
	}

	@Test
	public void fiveInARowScoreFifteenAndLeaveTheBoard() {
		Phone.board("..........", "..........", "..........", "..........", "..........",
				"1111......", "..........", "....1.....", "........a.", "........bc");
		Phone.move(4, 7, 4, 5);
		assertEquals(15, Game.score);
		assertEquals(0, Phone.balls());
		assertEquals(0, Game.ballsOnField);
		// a move that scores brings no new balls
		assertEquals(3, planned());
	}

	@Test
	public void aMoveWithoutALineMakesThePlannedBallsAppear() {
		Phone.board("2..a......", "..........", "..........", "..........", "..........",
				"..........", "..........", "..........", "..........", "........bc");
		// the planned ball on the target moves elsewhere
		Phone.move(0, 0, 3, 0);
		assertEquals(2, Game.cells[3][0].color);
		assertEquals(4, Phone.balls());
		assertEquals(4, Game.ballsOnField);
		assertEquals(3, planned());
	}

	@Test
	public void linesLongerThanNeededCountInAllFourDirections() {
		Phone.board("111111....", "..........", "3........2", ".3......42", "..3....4.2",
				"...3..4..2", "....34...2", "....43...2", "...4......", "5........f");
		// The moved ball forms no line, yet all four lines are removed and no planned ball
		// appears, so the scan covers the whole board.
		Phone.move(0, 9, 1, 9);
		// 4 lines of 6: 24 balls give 24 * 25 / 2
		assertEquals(300, Game.score);
		assertEquals(1, Phone.balls());
	}

	@Test
	public void plannedBallsNeverOutnumberTheFreeCells() {
		String[] rows = Phone.fullRows();
		String last = rows[9];
		rows[9] = last.substring(0, 5) + "..aaa";
		Phone.board(rows);
		// 95 balls stay and the three planned balls appear, giving 98; two free cells leave room
		// for only two planned.
		Phone.move(4, 9, 5, 9);
		assertEquals(98, Game.ballsOnField);
		assertEquals(2, planned());

		rows[9] = last.substring(0, 6) + ".aaa";
		Phone.board(rows);
		// 96 balls plus three give 99, with one cell free for one planned ball.
		Phone.move(5, 9, 6, 9);
		assertEquals(99, Game.ballsOnField);
		assertEquals(1, planned());
	}

	@Test
	public void theCheatCodeWinsTheGame() {
		Phone.press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM4, Canvas.KEY_NUM8,
				Canvas.KEY_NUM6, Canvas.KEY_NUM1, Canvas.KEY_NUM3);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_LEVEL_END);
		assertTrue(Game.score <= 10);
	}
}
