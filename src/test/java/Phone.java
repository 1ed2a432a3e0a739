import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet Mid on MicroEmulator's Headless phone in the test's JVM (so the
 * test sees the statics of Menu and Game), presses its keys and sets up boards.
 */
class Phone {

	/**
	 * Key codes given to keyPressed for the arrows, fire and soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6,
			SOFT_R = -7;

	/** Starts Mid: on a new phone the first time, then again on the same phone and its records. */
	static void start() {
		Menu old = Menu.instance;
		if (old == null)
			Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "Mid" });
		else
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Waiting for a new Menu keeps the old instance's scene from passing for the new one.
		waitFor(() -> Menu.instance != old && Menu.curScene == Menu.SCENE_LOAD);
		waitFor(() -> Menu.curScene != Menu.SCENE_LOAD);
	}

	/** A first start, answered English and no sound, up to the main menu. */
	static void toMenu() {
		start();
		// FIRE picks English, SOFT_R answers No to sound.
		press(FIRE, SOFT_R);
		waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
	}

	/** Starts the phone once in this JVM, then goes back to the main menu. */
	static void home() {
		if (Menu.instance == null)
			toMenu();
		if (Menu.curScene != Menu.SCENE_MAIN)
			Menu.setNextScene(Menu.SCENE_MAIN);
	}

	static void press(int... codes) {
		for (int code : codes) {
			Menu.instance.keyPressed(code);
			// The pause lets the game's loop handle each key before the next.
			sleep(80);
		}
	}

	/** Moves to the list item that shows the text and opens it. */
	static void choose(int textId) {
		int item = 0;
		// curList holds two ints per item, the text id first; an id not listed runs off its end.
		while (Menu.curList[item * 2] != textId)
			item++;
		while (Menu.curItem != item)
			press(DOWN);
		press(FIRE);
	}

	static void freeGame(int type, int difficulty) {
		choose(Data.T_MENU_GAME);
		choose(type);
		choose(difficulty);
		waitFor(() -> Menu.curScene == Menu.SCENE_GAME && Game.drawingmode == Game.DM_PEACE);
	}

	/**
	 * Sets the board from ten rows: '.' empty, 1..6 a ball of that colour, a..f a planned ball of
	 * colour 1..6.
	 */
	static void board(String... rows) {
		Cell[][] cells = new Cell[10][10];
		int balls = 0;
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				char c = rows[y].charAt(x);
				// Cells are indexed [x][y]: rows give y, characters x.
				cells[x][y] = new Cell((short) (c >= '1' && c <= '6' ? c - '0' : 0), (short) 0);
				if (c >= 'a' && c <= 'f')
					cells[x][y].setNext((short) (c - 'a' + 1), (short) 0);
				if (cells[x][y].color != 0)
					balls++;
			}
		}
		Game.cells = cells;
		// Set to match, as the game counts balls apart from the cells.
		Game.ballsOnField = balls;
	}

	/** Ten full rows in which no two neighbours share a colour, so they hold no line. */
	static String[] fullRows() {
		String[] rows = new String[10];
		for (int y = 0; y < 10; y++) {
			rows[y] = "";
			for (int x = 0; x < 10; x++)
				rows[y] += (char) ('1' + (x + 2 * y) % 6);
		}
		return rows;
	}

	/** Moves the cursor to the cell and presses fire there. */
	static void click(int x, int y) {
		while (Game.selectionX != x)
			press(Game.selectionX < x ? RIGHT : LEFT);
		while (Game.selectionY != y)
			press(Game.selectionY < y ? DOWN : UP);
		press(FIRE);
	}

	/** Selects the ball and moves it, then waits for the board to settle. */
	static void move(int fromX, int fromY, int toX, int toY) {
		click(fromX, fromY);
		click(toX, toY);
		settle();
	}

	static void settle() {
		// The first sleep lets the move begin, so the wait does not end before it.
		sleep(100);
		waitFor(() -> Game.drawingmode == Game.DM_PEACE);
	}

	static int balls() {
		int n = 0;
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				n += Game.cells[x][y].color != 0 ? 1 : 0;
		return n;
	}

	/** The saved options record, read from its start. */
	static DataInputStream options() throws Exception {
		RecordStore rs = RecordStore.openRecordStore(Menu.RS_OPT, false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		// The record is read whole before the store closes.
		rs.closeRecordStore();
		return in;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			sleep(5);
		// Fails with "waited 5 s" if the condition is still false.
		assertTrue("waited 5 s", condition.getAsBoolean());
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
