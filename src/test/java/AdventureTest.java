import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/** The adventure, and the order of the end checks. */
public class AdventureTest {

	@Before
	public void map() {
		// Clears progress so the map opens on level 0.
		Menu.maxVisitedLevel = 0;
		Phone.home();
		Phone.choose(Data.T_MENU_ADVENTURE);
		assertEquals(Menu.SCENE_MAP, Menu.curScene);
	}

	/** From the map's chosen level through its briefing into the game. */
	private static void play() {
		Phone.press(Phone.FIRE);
		assertEquals(Menu.SCENE_BRIEFING, Menu.curScene);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_GAME && Game.gameLevel == Menu.level);
	}

	@Test
	public void reachingThePointsWinsAndUnlocksTheNextLevel() throws Exception {
		assertEquals(0, Menu.level);
		play();
		assertEquals(120, Game.timeTotal);
		assertEquals(60, Game.scoreTotal);
		assertEquals(4, Game.BallsInRow);

		// the points, a full board and the time, all at once: the win counts first
		Game.ballsOnField = 100;
		// Moves the start far past the 120 s limit.
		Game.startGameTime = System.currentTimeMillis() - 1100L * 1000;
		Game.score = 60;
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_LEVEL_DONE);
		assertEquals(1, Menu.maxVisitedLevel);
		DataInputStream saved = Phone.options();
		// The int after the record's first 3 bytes holds the highest level reached.
		saved.skipBytes(3);
		assertEquals(1, saved.readInt());

		// Map, up to level 2, which shows its own bonus first
		Phone.press(Phone.FIRE, Phone.UP);
		assertEquals(1, Menu.level);
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(Menu.SCENE_NEWBONUS, Menu.curScene);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_GAME && Game.gameLevel == 1);
		assertEquals(Cell.BONUS_HOR, Game.uniqBonus);
	}

	@Test
	public void runningOutOfTimeFailsAndYesRetries() {
		play();
		// Moves the start back more than 120 s, so the time runs out.
		Game.startGameTime = System.currentTimeMillis() - 1100L * 121;
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_LEVEL_FAIL);
		// play's first FIRE answers Yes, which leads back to the same level's briefing.
		play();
	}

	@Test
	public void theLastLevelEndsWithTheFinalScreen() {
		// With every level open, the map's chosen level is the last one.
		Menu.maxVisitedLevel = Menu.LEVEL_COUNT - 1;
		Phone.home();
		Phone.choose(Data.T_MENU_ADVENTURE);
		play();
		Game.score = Game.scoreTotal;
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_FINAL);
	}
}
