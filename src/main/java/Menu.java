/*
 * Runs a small-screen game's menus on a canvas. A background thread sets a provisional screen size
 * and enters the logo scene, then asks for a repaint about every 20 ms. Each paint either hands
 * over to the game loop or advances and draws the current menu scene. Each scene is a row of
 * SC_DATA giving its type, texts, image and soft-key targets. setNextScene clears input, applies
 * the effects of leaving the current scene, then has constructScene prepare state for the new one.
 * Key events only set flags in the shared keys array, which the scene update code consumes on the
 * next frame, and options, high scores and a saved game are kept as single-record stores written
 * through data streams.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Nearly all menu state is static and shared with other classes; the one canvas object is
 * published as instance so static scene code can call its instance hooks such as newGame,
 * resumeGame and gameKey.
 */
public class Menu extends Canvas implements Runnable, CommandListener {

	/**
	 * One flag per logical key, indexed by UP through SOFT_R; keyPressed and commandAction set
	 * them, the scene handler that reacts clears the one it used, and setNextScene clears all of
	 * them.
	 */
	public static boolean[] keys = new boolean[7];

	/**
	 * Indices into keys; the same values are passed to gameKey.
	 */
	public static int UP = 0;
	public static int DOWN = 1;
	public static int LEFT = 2;
	public static int RIGHT = 3;
	public static int FIRE = 4;
	public static int SOFT_L = 5;
	public static int SOFT_R = 6;

	public static Image img;
	public static Menu instance;
	private boolean ready;
	public static int W, H;
	private Command softLCmd;
	private Command softRCmd;

	/**
	 * Milliseconds between logo frames: updateScene loads the next logo image only once more than
	 * this has passed since lastFrameTime.
	 */
	private static long frameInterval = 3000;
	/**
	 * Reset to 0 by constructScene so the first logo frame loads on the first update.
	 */
	private static long lastFrameTime;
	/**
	 * Scene ids are row indices into SC_DATA, so a constant's value must equal the position of its
	 * row.
	 */
	public static final int SCENE_MAIN = 0;
	public static final int SCENE_HELP = 1;
	public static final int SCENE_ABOUT = 2;
	public static final int SCENE_SOUND_QUERY = 3;
	public static final int SCENE_LOAD = 4;
	public static final int SCENE_LOGO = 5;
	public static final int SCENE_OPTIONS = 6;
	public static final int SCENE_EXIT_QUERY = 7;
	public static final int SCENE_GAME = 8;
	public static final int SCENE_CONTINUE = 9;
	public static final int SCENE_LANG = 10;
	public static final int SCENE_GAME_TYPE = 11;
	public static final int SCENE_DIFF = 12;
	public static final int SCENE_MAP = 13;
	public static final int SCENE_HIGHSCORE = 14;
	public static final int SCENE_ENTER = 15;
	public static final int SCENE_BRIEFING = 16;
	public static final int SCENE_NEWBONUS = 17;
	public static final int SCENE_LEVEL_END = 18;
	public static final int SCENE_LEVEL_DONE = 19;
	public static final int SCENE_LEVEL_FAIL = 20;
	public static final int SCENE_FINAL = 21;
	public static final int SCENE_MORE = 22;
	/**
	 * Changed only at the end of setNextScene, after constructScene has built the new scene, so
	 * construction code still sees the previous scene here.
	 */
	public static int curScene = 0;
	/**
	 * Number of consecutive key presses so far that match cheatCode.
	 */
	protected static short cheatPos = 0;
	/**
	 * Seven key codes matched in order by keyPressed; cheatPos reaches 7 once all have been
	 * pressed in sequence.
	 */
	protected static int[] cheatCode = new int[] { Canvas.KEY_NUM0,
			Canvas.KEY_NUM0, Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM6,
			Canvas.KEY_NUM1, Canvas.KEY_NUM3 };

	/**
	 * Native commands feed the same flags and hook as the hardware soft keys in keyPressed, so
	 * scene logic works the same whichever path delivered the press.
	 */
	public void commandAction(Command c, Displayable d) {
		// if commands from native menu
		if(c==softLCmd){
			keys[SOFT_L]=true;
			gameKey(SOFT_L);
		}
		if(c==softRCmd){
			keys[SOFT_R]=true;
			gameKey(SOFT_R);
		}		
	}

	/**
	 * Fills the high-score table with blank entries (all name bytes -1, score 0), publishes itself
	 * as instance, attaches two commands so the device offers soft keys, and starts the run
	 * thread.
	 */
	public Menu() {
		// init scores
		byte[] b = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 };
		// Six tables of ten ranks; setNextScene picks a table as 0 or 3 by game variant plus
		// Game.BallsInRow - 4.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 10; j++) {
				scores[i][j] = new HighScore(b, 0);
			}
		}
		// end init scores

		instance = this;
		// The labels are blank; commandAction tells the two apart by object identity, not by
		// label.
		softLCmd = new Command(" ", Command.BACK, 1);
		softRCmd = new Command(" ", Command.OK, 1);
		this.addCommand(softLCmd);
		this.addCommand(softRCmd);

		this.setCommandListener(this);
		// From here run owns startup; paint does nothing until run sets ready.
		new Thread(this).start();
	}

	/**
	 * Game scenes go to gameLoop; every other scene advances its logic once per paint through
	 * updateScene and then draws, so menu logic runs at the repaint rate.
	 */
	protected void paint(Graphics g) {
		try {
			// Nothing is drawn until run has built itemList, the sizes and the first scene.
			if (!ready)
				return;

			if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
				gameLoop(g);
			} else {
				updateScene();
				renderScene(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		// Only the exact property value "true" adds the extra main-menu entry; a missing property
		// or any other value leaves it out.
		String moregames=Mid.ins.getAppProperty("MoreGamesOn");
		boolean mgflag = true;
		if(moregames==null)
			mgflag = false;
		else
			if(!moregames.equals("true"))
				mgflag = false;

		// Every list is a run of pairs, text id then target scene, with -1 meaning no target;
		// lists 0 and 1 get one more pair leading to SCENE_MORE here.
		if (mgflag) {
			itemList = new int[][] {
					{ Data.T_MENU_ADVENTURE, SCENE_MAP, Data.T_MENU_GAME, SCENE_GAME_TYPE,
							Data.T_MENU_RECORDS, SCENE_HIGHSCORE, Data.T_MENU_SETTINGS, SCENE_OPTIONS,
							Data.T_MENU_MORE, SCENE_MORE, Data.T_MENU_ABOUT, SCENE_ABOUT,
							Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY },
					{ Data.T_MENU_CONTINUE, SCENE_CONTINUE,
							Data.T_MENU_ADVENTURE, SCENE_MAP, Data.T_MENU_GAME, SCENE_GAME_TYPE,
							Data.T_MENU_RECORDS, SCENE_HIGHSCORE, Data.T_MENU_SETTINGS, SCENE_OPTIONS,
							Data.T_MENU_MORE, SCENE_MORE, Data.T_MENU_ABOUT, SCENE_ABOUT,
							Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY },
					{ Data.T_SOUND_UNIQ, -1, Data.T_VIBRA_UNIQ, -1, Data.T_OPTION_LANGUAGE, -1 },
					{ Data.T_GAME_LINES, SCENE_DIFF, Data.T_GAME_JEWELS, SCENE_DIFF },
					{ Data.T_DIFFICULTY_EASY, SCENE_GAME, Data.T_DIFFICULTY_AVERAGE, SCENE_GAME,
							Data.T_DIFFICULTY_HARD, SCENE_GAME } };
		} else {
			itemList = new int[][] {
					{ Data.T_MENU_ADVENTURE, SCENE_MAP, Data.T_MENU_GAME, SCENE_GAME_TYPE,
							Data.T_MENU_RECORDS, SCENE_HIGHSCORE, Data.T_MENU_SETTINGS, SCENE_OPTIONS,
							Data.T_MENU_ABOUT, SCENE_ABOUT,
							Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY },
					{ Data.T_MENU_CONTINUE, SCENE_CONTINUE,
							Data.T_MENU_ADVENTURE, SCENE_MAP, Data.T_MENU_GAME, SCENE_GAME_TYPE,
							Data.T_MENU_RECORDS, SCENE_HIGHSCORE, Data.T_MENU_SETTINGS, SCENE_OPTIONS,
							Data.T_MENU_ABOUT, SCENE_ABOUT,
							Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY },
					{ Data.T_SOUND_UNIQ, -1, Data.T_VIBRA_UNIQ, -1, Data.T_OPTION_LANGUAGE, -1 },
					{ Data.T_GAME_LINES, SCENE_DIFF, Data.T_GAME_JEWELS, SCENE_DIFF },
					{ Data.T_DIFFICULTY_EASY, SCENE_GAME, Data.T_DIFFICULTY_AVERAGE, SCENE_GAME,
							Data.T_DIFFICULTY_HARD, SCENE_GAME } };
		}

		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}

		// Provisional size: the logo scene replaces W and H with the canvas size on each update,
		// but mapBounds keeps the numbers taken here.
		W = 128;
		H = 110;
		mapBounds = new int[] { 0, 0, W, H };
		// The logo scene is built before ready is set, so the first real paint already has a
		// scene.
		setNextScene(SCENE_LOGO);

		ready = true;
		// Requests a repaint roughly every 20 ms; this loop is the only thing that drives menu
		// updates.
		while (true) {
			repaint();
			try {
				Thread.sleep(20);
			} catch (Exception e) {
			}
		}

	}

	protected void keyReleased(int keyCode) {
	}

	/**
	 * Digit keys and codes whose absolute value is 1 to 7 map onto logical keys: each direction
	 * sets its flag, calls gameKey and also calls numKeyPressed with its digit; for example code
	 * -3 counts as LEFT and numKeyPressed(4).
	 */
	protected void keyPressed(int keyCode) {

		{
			// The length check keeps the index in range after a full match; a mismatch restarts
			// from 0 without counting the key, so pressing 0 three times gives 1, 2, then 0.
			if (cheatPos < cheatCode.length && keyCode == cheatCode[cheatPos])
				cheatPos++;
			else
				cheatPos = 0;
		}

		if (keyCode == KEY_NUM6 || Math.abs(keyCode) == 4) {
			keys[RIGHT] = true;
			gameKey(RIGHT);
			numKeyPressed(6);
		} else if (keyCode == KEY_NUM4 || Math.abs(keyCode) == 3) {
			keys[LEFT] = true;
			gameKey(LEFT);
			numKeyPressed(4);
		} else if (keyCode == KEY_NUM2 || Math.abs(keyCode) == 1) {
			keys[UP] = true;
			gameKey(UP);
			numKeyPressed(2);
		} else if (keyCode == KEY_NUM8 || Math.abs(keyCode) == 2) {
			keys[DOWN] = true;
			gameKey(DOWN);
			numKeyPressed(8);
		} else if (keyCode == KEY_NUM9 ) {
			numKeyPressed(9);
		} else if (keyCode == KEY_NUM3 ) {
			numKeyPressed(3);
		} else if (keyCode == KEY_NUM1 ) {
			numKeyPressed(1);
		} else if (keyCode == KEY_NUM0 ) {
			numKeyPressed(0); 
		} else if (keyCode == KEY_POUND) {//'#'
		} else if (keyCode == KEY_NUM7) {//'7'
			numKeyPressed(7);
		} else if (keyCode == KEY_NUM5 || Math.abs(keyCode) == 5) {
			keys[FIRE] = true;
			gameKey(FIRE);
			numKeyPressed(5);
		} else if (Math.abs(keyCode) == 6) {
			keys[SOFT_L] = true;
			gameKey(SOFT_L);
		} else if (Math.abs(keyCode) == 7) {
			keys[SOFT_R] = true;
			gameKey(SOFT_R);
		}
	}

	/**
	 * Sets the clip first so a narrow clip left by earlier drawing cannot hide part of the fill.
	 */
	public static void drawBG(Graphics g) {
		g.setClip(0, 0, W, H);
		g.setColor(0x222222);
		g.fillRect(0, 0, W, H);
	}

	/**
	 * Cursor state shared by all list-like scenes: curItem is the row, curItemX the column in name
	 * entry or the table index in the high-score scene, itemShift the first visible row, itemTop
	 * the y of the first drawn row.
	 */
	public static int itemMaxVis = 0;
	public static int itemCnt = 0;
	public static int itemCntX = 0;
	public static int curItem = 0;
	public static int curItemX = 0;
	public static int itemShift = 0;
	/**
	 * Pairs as in itemList: even index text id, odd index target scene.
	 */
	public static int curList[];
	public static int itemTop = 0;
	/**
	 * Default lists that run replaces at startup; 0 and 1 are the main menu without and with the
	 * continue entry, 2 options, 3 game type, 4 difficulty, as picked by SC_DATA column 8.
	 */
	public static int itemList[][] = {
			{ Data.T_MENU_ADVENTURE, SCENE_MAP, Data.T_MENU_GAME, SCENE_GAME_TYPE,
					Data.T_MENU_RECORDS, SCENE_HIGHSCORE, Data.T_MENU_SETTINGS, SCENE_OPTIONS,
					Data.T_MENU_ABOUT, SCENE_ABOUT,
					Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY },
			{ Data.T_MENU_CONTINUE, SCENE_CONTINUE,
					Data.T_MENU_ADVENTURE, SCENE_MAP, Data.T_MENU_GAME, SCENE_GAME_TYPE,
					Data.T_MENU_RECORDS, SCENE_HIGHSCORE, Data.T_MENU_SETTINGS, SCENE_OPTIONS,
					Data.T_MENU_ABOUT, SCENE_ABOUT,
					Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY },
			{ Data.T_SOUND_UNIQ, -1, Data.T_VIBRA_UNIQ, -1, Data.T_OPTION_LANGUAGE, -1 },
			{ Data.T_GAME_LINES, SCENE_DIFF, Data.T_GAME_JEWELS, SCENE_DIFF },
			{ Data.T_DIFFICULTY_EASY, SCENE_GAME, Data.T_DIFFICULTY_AVERAGE, SCENE_GAME,
					Data.T_DIFFICULTY_HARD, SCENE_GAME } };

	/**
	 * Header text id copied from SC_DATA column 1; -1 means no header bar.
	 */
	public static int header = 0;

	/**
	 * Soft-key label ids from SC_DATA columns 2 and 3; -1 hides that label.
	 */
	public static int softL = 0;
	public static int softR = 0;

	/**
	 * parsed is the line layout from FontText for the current text or briefing scene; txt holds
	 * the raw briefing text it was built from.
	 */
	public static short[] parsed;
	public static byte[] txt;

	/**
	 * Values of SC_DATA column 0; paint sends SC_TYPE_GAME to gameLoop and every other type
	 * through updateScene and renderScene.
	 */
	public static final int SC_TYPE_LIST = 0;
	public static final int SC_TYPE_LOGO = -2;
	public static final int SC_TYPE_LOAD = -1;
	public static final int SC_TYPE_TEXT = 2;
	public static final int SC_TYPE_GAME = -3;
	public static final int SC_TYPE_MAP = 4;
	public static final int SC_TYPE_BRIEF = 5;
	public static final int SC_TYPE_ENTER = 6;
	/**
	 * In the table below column 7 holds the text id for text scenes and column 8 the itemList
	 * index for list scenes, -1 there meaning the language list; column 4 names an image loaded as
	 * "/<n>.png". Rows differ in length, holding only the columns their type reads.
	 */
	public static final int SC_TYPE_SCORE = 7;

	// type, header text, left soft text, right soft text, image, right soft
	// scene, left soft scene, text / list index
	final public static short SC_DATA[][] = {
			{ SC_TYPE_LIST, Data.T_MENU_MAIN, Data.T_BUTTON_SELECT, Data.T_MENU_EXIT, -1,
					SCENE_EXIT_QUERY, -1, -1, 0 },// SCENE_MAIN

			{ SC_TYPE_TEXT, Data.T_MENU_HELP, -1, Data.T_MENU_MAIN, -1, SCENE_MAIN, -1,
					Data.T_DIALOG_HELP },// SCENE_HELP

			{ SC_TYPE_TEXT, Data.T_MENU_ABOUT, -1, Data.T_MENU_MAIN, -1, SCENE_MAIN, -1,
					Data.T_DIALOG_ABOUT },// SCENE_ABOUT

			{ SC_TYPE_TEXT, Data.T_OPTION_SOUND, Data.T_BUTTON_YES, Data.T_BUTTON_NO, -1,
					SCENE_MAIN, SCENE_MAIN, Data.T_SOUND_TEXT },// SCENE_SOUND_QUERY

			{ SC_TYPE_LOAD, -1, -1, -1, -1, -1, -1, -1 },// SCENE_LOAD

			{ SC_TYPE_LOGO, -1, -1, -1, -1, -1, -1, -1 },// SCENE_LOGO

			{ SC_TYPE_LIST, Data.T_MENU_SETTINGS, Data.T_BUTTON_SELECT, Data.T_MENU_BACK, -1,
					SCENE_MAIN, -1, -1, 2 },// SCENE_OPTIONS

			{ SC_TYPE_TEXT, Data.T_MENU_EXIT, Data.T_BUTTON_YES, Data.T_BUTTON_NO, -1,
					SCENE_MAIN, -1, Data.T_MENU_EXIT },// SCENE_EXIT_QUERY

			{ SC_TYPE_GAME, -1, -1, -1, -1, -1, -1 },// SCENE_GAME

			{ SC_TYPE_GAME, -1, -1, -1, -1, -1, -1 },// SCENE_CONTINUE

			{ SC_TYPE_LIST, Data.T_OPTION_LANGUAGE, Data.T_BUTTON_SELECT, -1, -1, -1, -1, -1,
					-1 },// SCENE_LANG

			{ SC_TYPE_LIST, Data.T_OPTION_GAMETYPE, Data.T_BUTTON_SELECT, Data.T_BUTTON_BACK,
					-1, SCENE_MAIN, SCENE_MAIN, -1, 3 },// SCENE_GAME_TYPE

			{ SC_TYPE_LIST, Data.T_OPTION_DIFFICULTY, Data.T_BUTTON_SELECT,
					Data.T_BUTTON_BACK, -1, SCENE_GAME_TYPE, SCENE_GAME_TYPE, -1, 4 },// SCENE_DIFF

			{ SC_TYPE_MAP, -1, -1, -1, 42, SCENE_MAIN, SCENE_BRIEFING, -1, -1,
					-1 },// SCENE_MAP

			{ SC_TYPE_SCORE, Data.T_MENU_RECORDS, Data.T_MENU_MAIN, -1, -1, -1, SCENE_MAIN, -1,
					-1, -1 },// SCENE_HIGHSCORE

			{ SC_TYPE_ENTER, Data.T_RECORD_INPUT, Data.T_BUTTON_YES, -1, -1, -1,
					SCENE_HIGHSCORE, -1, -1 },// SCENE_ENTER

			{ SC_TYPE_BRIEF, Data.T_LEVEL, Data.T_BUTTON_START, Data.T_MENU_MAIN, -1,
					SCENE_MAIN, SCENE_GAME, -1, -1 },// SCENE_BRIEFING

			{ SC_TYPE_BRIEF, Data.T_BONUS_ANY, Data.T_BUTTON_START, -1, -1, -1, SCENE_GAME,
					-1, -1 },// SCENE_NEWBONUS

			{ SC_TYPE_TEXT, Data.T_THEEND, Data.T_BUTTON_YES, Data.T_MENU_MAIN, -1,
					SCENE_MAIN, SCENE_GAME, Data.T_LEVEL_END },// SCENE_LEVEL_END

			{ SC_TYPE_TEXT, Data.T_THEEND, Data.T_BUTTON_MAP, Data.T_MENU_MAIN, -1,
					SCENE_MAIN, SCENE_MAP, Data.T_LEVEL_DONE },// SCENE_LEVEL_DONE

			{ SC_TYPE_TEXT, Data.T_THEEND, Data.T_BUTTON_YES, Data.T_BUTTON_NO, -1,
					SCENE_MAIN, SCENE_BRIEFING, Data.T_LEVEL_FAIL },// SCENE_LEVEL_FAIL

			{ SC_TYPE_TEXT, Data.T_THEEND, Data.T_MENU_MAIN, Data.T_BUTTON_MAP, -1,
					SCENE_MAP, SCENE_MAIN, Data.T_MESSAGE_END },// SCENE_FINAL

	};

	/**
	 * Called once per extra loading step with the step number counted from 0; see setloadCnt.
	 */
	public void nextLoadPhase(int i) {
	};

	/**
	 * Called by constructScene when SCENE_GAME is built, with the current level, which is -42 for
	 * a game started outside the map.
	 */
	public void newGame(int level) {
	};

	public void newGame() {
	};

	/**
	 * pauseGame is called from hideNotify during play; resumeGame from constructScene for
	 * SCENE_CONTINUE.
	 */
	public void pauseGame() {
	};

	public void resumeGame() {
	};

	/**
	 * Draws the name-entry alphabet as itemCnt rows by itemCntX columns, character index row * 6 +
	 * column; with 5 by 6 cells, indices 0 to 25 fill rows 0 to 3 and the first two cells of row
	 * 4, leaving columns 2 to 4 of row 4 blank and column 5 for the delete cell.
	 */
	private static void drawItemGrid(Graphics g, int x, int y, int w, int h) {

		g.setClip(x, y, w, h);

		// renderScene passes h = itemH * 6 while itemH is lowered to 12, so h is 72, rows are 72 /
		// 5 = 14 pixels apart, and each 12-pixel cell leaves a 2-pixel gap.
		int itemWX = w / itemCntX - 2;
		int itemH = h / itemCnt;

		for (int i = 0; i < itemCnt; i++) {
			for (int j = 0; j < itemCntX; j++) {
				if (i * 6 + j < 26) {
					drawItemCell(g, x + (itemWX + 2) * j, y + itemH * i,
							i == curItem && j == curItemX, itemWX, FontText
									.textByIndex(Data.T_ALPHABET, FontText.curLang), i * 6
									+ j);
				}
			}
		}

		// last cell of the grid is the delete key
		drawItemCell(g, x + (itemWX + 2) * (itemCntX - 1), y + itemH
				* (itemCnt - 1), itemCnt - 1 == curItem
				&& itemCntX - 1 == curItemX, itemWX, FontText.textByIndex(Data.T_ALPHABET,
				FontText.curLang), FontText
				.textByIndex(Data.T_ALPHABET, FontText.curLang).length - 1);
	}

	/**
	 * Standard row height for buttons, header and soft bar; renderScene lowers it by 8 while
	 * drawing the name-entry scene and restores it afterwards.
	 */
	public static int itemH = 20;

	/**
	 * Draws one button and renders the single byte txt[id], the range id to id + 1, at the cell's
	 * midpoint.
	 */
	private static void drawItemCell(Graphics g, int x, int y, boolean active,
			int w, byte[] txt, int id) {
		g.setClip(x, y, w, itemH);
		g.setColor(active ? Data.COLOR_BUTTON_BCKG_ACT : Data.COLOR_BUTTON_BCKG_PAS);
		g.fillRect(x, y, w, itemH);
		g.setColor(active ? Data.COLOR_BUTTON_STROKE_ACT : Data.COLOR_BUTTON_STROKE_PAS);
		g.drawRect(x, y, w - 1, itemH - 1);
		FontText.renderText(g, txt, id, id + 1, x + w / 2, y + itemH / 2, 5);
	}

	/**
	 * Same button as drawItemCell, labelled with a whole text looked up by id.
	 */
	private static void drawItem(Graphics g, int x, int y, boolean active,
			int w, int textId) {
		g.setClip(x, y, w, itemH);
		g.setColor(active ? Data.COLOR_BUTTON_BCKG_ACT : Data.COLOR_BUTTON_BCKG_PAS);
		g.fillRect(x, y, w, itemH);
		g.setColor(active ? Data.COLOR_BUTTON_STROKE_ACT : Data.COLOR_BUTTON_STROKE_PAS);
		g.drawRect(x, y, w - 1, itemH - 1);
		FontText.renderText(g, textId, x + w / 2, y + itemH / 2, 5);
	}

	/**
	 * Count of loading steps, including the font and text steps; set through setloadCnt.
	 */
	public static int loadCnt = 0;

	/**
	 * The bar grows with curItem over 2 + loadCnt; with loadCnt 5 and W 128, curItem 3 gives 128 *
	 * 3 / 7 = 54 pixels.
	 */
	public static void drawLoadBar(Graphics g) {
		g.setColor(0xFFFFFF);
		g.setClip(0, 0, W, H);
		g.fillRect(0, H - itemH / 2, W, itemH);
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xA95E3C);
		g.fillRect(0, H - itemH / 2 + 6, W * (curItem) / (2 + loadCnt), 4);
	}

	/**
	 * Fills the bottom strip of height itemH and renders the labels at the lower corners; -1
	 * leaves that side blank.
	 */
	public static void drawSoftBar(Graphics g, int left, int right) {
		g.setClip(0, H - itemH, W, H);
		g.setColor(Data.COLOR_SOFT_BCKG);
		g.fillRect(0, H - itemH, W, H);
		g.setColor(Data.COLOR_SOFT_STROKE);
		g.drawRect(0, H - itemH, W - 1, H - 1);
		if (left != -1)
			drawSoftL(g, left);
		if (right != -1)
			drawSoftR(g, right);
	}

	public static void drawSoftL(Graphics g, int id) {
		FontText.renderText(g, id, 0, H, 8);
	}

	public static void drawSoftR(Graphics g, int id) {
		FontText.renderText(g, id, W, H, 10);
	}

	/**
	 * Copies header and soft labels from the scene's row, loads its numbered image if it has one,
	 * then sets up state for the scene type; setNextScene calls it before updating curScene.
	 */
	public static void constructScene(int s) {
		int type = SC_DATA[s][0];
		header = SC_DATA[s][1];
		softL = SC_DATA[s][2];
		softR = SC_DATA[s][3];

		// A failed image load is ignored and the previous img stays in use.
		if (SC_DATA[s][4] != -1) {
			try {
				img = Image.createImage("/"+SC_DATA[s][4]+".png");
			} catch (Exception e) {
			}
		}

		switch (type) {
		// Of the two game rows, SCENE_GAME starts a new game at the current level and
		// SCENE_CONTINUE resumes.
		case SC_TYPE_GAME:
			if (s == SCENE_GAME) {
				instance.newGame(level);
				return;
			}
			instance.resumeGame();
			break;
		// Restarts the step counter used by updateScene and shows the splash image; returns so no
		// other setup applies.
		case SC_TYPE_LOAD:
			curItem = 0;
			try {
				img = null;
				img = Image.createImage("/splash.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		// The map opens on the furthest level reached.
		case SC_TYPE_MAP:
			level = maxVisitedLevel;
			break;
		case SC_TYPE_TEXT:
			parsed = FontText.parseText(SC_DATA[s][7], W);
			break;
		// Name entry: a 5 by 6 grid with the cursor at the top left and an empty 8-byte name
		// buffer; a new buffer is made each time because a stored high score keeps the previous
		// one.
		case SC_TYPE_ENTER:
			curItem = 0;
			curItemX = 0;

			// With H = 160 and itemH = 20 this is 6, and renderScene draws the name field 33
			// pixels lower, at 39.
			itemTop = H / 2 - 4 * itemH + 6;
			itemCnt = 5;
			itemCntX = 6;

			nameBuf = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 };
			nameLen = 0;
			break;
		// itemMaxVis is how many lines of textHeight() + 2 fit between the two-row header and the
		// soft bar, capped at 10; 100 free pixels and a 10-pixel font give 100 / 12 = 8 lines.
		case SC_TYPE_SCORE:
			itemTop = 2 * itemH;
			itemShift = 0;
			itemCnt = 10;
			itemMaxVis = Math.min(10, (H - itemH - itemTop)
					/ (FontText.textHeight() + 2));
			itemTop = H / 2 + 2 + itemH - itemMaxVis * (itemH + 3) / 2;
			break;
		// Lists start with the cursor and window at the top.
		case SC_TYPE_LIST:
			itemTop = itemH;
			curItem = 0;
			itemShift = 0;

			if (SC_DATA[s][8] == -1) {// language list
				// Pair n gets -10 - n in both entries, because integer division turns -1 / 2 into
				// 0: ids run -10, -10, -11, -11. The first is drawn as the text id; processSoft
				// handles SCENE_LANG by curItem, so the second is never used as a scene.
				curList = new int[FontText.getFontCnt() * 2];
				for (int i = 0; i < curList.length; i++) {
					curList[i] = -i / 2 - 10;
				}
			} else {
				curList = itemList[SC_DATA[s][8]];
				// offer continue in main menu when a saved game exists
				if (hasRS(RS_GAME) && s == SCENE_MAIN) {
					curList = (itemList[SC_DATA[s][8] + 1]);
				}
			}
			// Visible rows are how many itemH + 3 slots fit between header and soft bar, and the
			// block is then centred; with H 160, itemH 20 and 8 entries, 120 / 23 = 5 rows and
			// itemTop = 80 - 115 / 2 = 23.
			itemCnt = curList.length / 2;
			itemMaxVis = Math.min(itemCnt, (H - itemH - itemTop) / (itemH + 3));
			itemTop = H / 2 - itemMaxVis * (itemH + 3) / 2;
			break;
		// Logo frames count from 0 and the timer is cleared so the first frame shows at once.
		case SC_TYPE_LOGO:
			lastFrameTime = 0;
			curItem = 0;
			return;
		// The mission text joins the texts with levelData[level][4] and [3], using the separator
		// bytes -1 and -2. levelData[level][0] dice with one random face value are made for the
		// intro, starting just off the right edge.
		case SC_TYPE_BRIEF:
			if (s == SCENE_BRIEFING) {
				txt = FontText.concatTexts(FontText.concatTexts(
						FontText.concatTexts(FontText.textByIndex(Data.T_MISSION_GET,
								FontText.curLang), FontText
								.stringToByte(levelData[level][4] + ""),
								(byte) -1), FontText.concatTexts(FontText
								.textByIndex(Data.T_MISSION_POINTS, FontText.curLang), FontText
								.stringToByte(levelData[level][3] + ""),
								(byte) -1), (byte) -2), FontText.textByIndex(
						Data.T_MISSION_SECONDS, FontText.curLang), (byte) -2);
				parsed = FontText.parseText(txt, 0, txt.length, W);

				// Every die in the intro shares the same value diceVal.
				dice = new Cell[levelData[level][0]];
				short diceVal = (short) (Game.rnd(6) + 1);

				for (int i = 0; i < levelData[level][0]; i++) {
					dice[i] = new Cell(diceVal, (short) 0);
				}

				diceState = DEM_MOVE;
				diceX = W + 10;

			} else {
				// Bonus briefing: the description is picked by offsetting from T_BONUS_HOR_DESCR
				// with the level's bonus number, and one die carries that bonus, preselected when
				// it is BONUS_ANY.
				parsed = FontText.parseText(txt = FontText.textByIndex(
						Data.T_BONUS_HOR_DESCR + levelData[level][2] - 1,
						FontText.curLang), 0, txt.length, W);
				dice = new Cell[1];
				dice[0] = new Cell((short) (Game.rnd(6) + 1),
						(short) levelData[level][2]);
				if (dice[0].bonus == Cell.BONUS_ANY)
					dice[0].selected = true;
			}
			break;
		}
	}

	/**
	 * Draws background, header and soft bar, then the body for the scene type; later drawing lies
	 * on top, so the logo body, which fills the whole screen, hides the header and bar.
	 */
	public static void renderScene(Graphics g) {
		g.setClip(0, 0, W, H);
		g.setColor(0x481814);
		g.fillRect(0, 0, W, H);

		if (curScene == SCENE_MAP && img != null && SC_DATA[curScene][0] >= 0) {
			g.setClip(0, 0, W, H);
			g.drawImage(img, W / 2, 0, Graphics.HCENTER | Graphics.TOP);
		}

		// if header
		if (curScene == SCENE_HIGHSCORE) {
			// The high-score header has two rows: the game name from curItemX / 3 and the
			// difficulty from curItemX % 3, so table 4 reads as jewels, average.
			g.setClip(0, 0, W, 2 * itemH);
			g.setColor(Data.COLOR_HEADER_BCKG);
			g.fillRect(0, 0, W, 2 * itemH);
			g.setColor(Data.COLOR_HEADER_STROKE);
			g.drawRect(0, 0, W - 1, 2 * itemH - 1);
			if (curItemX / 3 > 0)
				FontText.renderText(g, Data.T_GAME_JEWELS, W / 2, 0, 1);
			else
				FontText.renderText(g, Data.T_GAME_LINES, W / 2, 0, 1);
			switch (curItemX % 3) {
			case 0:
				FontText.renderText(g, Data.T_DIFFICULTY_EASY, W / 2, itemH, 1);
				break;
			case 1:
				FontText.renderText(g, Data.T_DIFFICULTY_AVERAGE, W / 2, itemH, 1);
				break;
			case 2:
				FontText.renderText(g, Data.T_DIFFICULTY_HARD, W / 2, itemH, 1);
				break;
			}
		} else if (header != -1) {
			g.setClip(0, 0, W, itemH);
			g.setColor(Data.COLOR_HEADER_BCKG);
			g.fillRect(0, 0, W, itemH);
			g.setColor(Data.COLOR_HEADER_STROKE);
			g.drawRect(0, 0, W - 1, itemH - 1);
			// The briefing header appends the 1-based level number to the header text.
			if (curScene == SCENE_BRIEFING) {
				byte[] txt = FontText.textByIndex(header, FontText.curLang);
				byte[] lev = FontText
						.stringToByte((level + 1) + "");
				FontText.renderText(g, FontText.concatTexts(txt, lev, (byte) -1),
						W / 2, 0, 1);
			} else {
				// The bonus header is offset from T_BONUS_HOR by the level's bonus number,
				// matching the description chosen in constructScene.
				if (curScene == SCENE_NEWBONUS) {
					FontText.renderText(g, Data.T_BONUS_HOR + levelData[level][2]
							- 1, W / 2, 0, 1);
				} else
					FontText.renderText(g, header, W / 2, 0, 1);
			}
		}

		if (softL != -1 || softR != -1)
			drawSoftBar(g, softL, softR);

		if (SC_DATA[curScene][0] == SC_TYPE_LOGO) {
			g.setClip(0, 0, W, H);
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, W, H);
			g.drawImage(img, W / 2, H / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else if (SC_DATA[curScene][0] == SC_TYPE_LOAD) {
			drawLoadBar(g);
		} else if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
			// Only itemMaxVis rows are drawn, starting at itemShift; the row equal to curItem is
			// highlighted.
			for (int i = 0; i < itemMaxVis; i++) {
				drawItem(g, W / 20, itemTop + (itemH + 3) * i, i + itemShift == curItem,
						W * 9 / 10, curList[(i + itemShift) * 2]);
			}
			// The scrollbar measures in units of h / itemCnt; with h 120 and 8 items a unit is 15,
			// so itemShift 2 puts the thumb 30 pixels down with length 5 * 15 = 75.
			if (itemMaxVis < itemCnt) {
				int x = W - 3;
				int y = itemH;
				int w = 3;
				int h = H - itemH - itemH;
				g.setColor(Data.COLOR_BUTTON_BCKG_PAS);
				g.fillRect(x, y, w, h);
				g.setColor(Data.COLOR_BUTTON_BCKG_ACT);
				g.fillRect(x, y + (h / itemCnt * itemShift), w,
						(h / itemCnt * itemMaxVis));
			}

		} else if (SC_DATA[curScene][0] == SC_TYPE_TEXT) {
			// renderParseText returns the new scroll position, which is kept for the next frame.
			scroll = FontText.renderParseText(g, parsed, scroll, new int[] {
					0, itemH, W, H - itemH }, 5);
		} else if (SC_DATA[curScene][0] == SC_TYPE_SCORE) {
			// Each line shows the rank and name on the left and the score on the right, with a
			// line step of text height plus 2.
			int skip = FontText.textHeight() + 2;
			for (int i = 0; i < itemMaxVis; i++) {
				FontText.renderText(g, FontText.concatTexts(FontText
						.stringToByte((i + itemShift + 1) + "."),
						scores[curItemX][i + itemShift].name, (byte) -1), W / 10,
						itemTop + skip * i, 0);
				FontText.renderText(g, FontText
						.stringToByte(scores[curItemX][i + itemShift].score	+ ""), W
						- W / 10, itemTop + skip * i, 2);
			}

			if (itemMaxVis < itemCnt) {
				int x = W - 3;
				int y = 2 * itemH;
				int w = 3;
				int h = H - 2 * itemH - itemH;
				g.setColor(Data.COLOR_BUTTON_BCKG_PAS);
				g.fillRect(x, y, w, h);
				g.setColor(Data.COLOR_BUTTON_BCKG_ACT);
				g.fillRect(x, y + (h / itemCnt * itemShift), w,
						(h / itemCnt * itemMaxVis));
			}

			// Arrow marks on the second header row for the left and right keys, which switch
			// tables in updateScene.
			FontText.renderText(g, FontText.stringToByte("<"), W / 10, itemH,
					6);
			FontText.renderText(g, FontText.stringToByte(">"), W - W / 10,
					itemH, 4);
		} else if (SC_DATA[curScene][0] == SC_TYPE_ENTER) {
			{
				// itemTop and itemH are changed only for this drawing and put back below, so the
				// values used by updateScene stay unchanged between frames.
				itemTop += 33;
				itemH -= 8;

				g.setColor(Data.COLOR_REGION);
				g.fillRect(W / 20, itemTop, W * 9 / 10, itemH);
				g.setColor(Data.COLOR_BCKG);
				g.drawRect(W / 20, itemTop, W * 9 / 10, itemH);
				FontText.renderText(g, nameBuf, 0, nameLen, W / 2, itemTop
						+ itemH / 2, 5);
				drawItemGrid(g, W / 20 + 2, itemTop + itemH + 4, W * 9 / 10,
						itemH * (itemCnt + 1));
				itemTop -= 33;
				itemH += 8;

			}
		} else if (SC_DATA[curScene][0] == SC_TYPE_MAP) {
			// levelPos is indexed by level, so level and maxVisitedLevel must stay within its 25
			// entries; every reached level gets a step mark and the selected one a second mark.
			for (int i = 0; i <= maxVisitedLevel; i++) {
				ChM.renderSubImage(g, Data.SUB_STEP_1, levelPos[i][0],
						levelPos[i][1], ChM.ANC_TOPLEFT, mapBounds, false);
			}
			ChM.renderSubImage(g, Data.SUB_STEP_2, levelPos[level][0],
					levelPos[level][1], ChM.ANC_TOPLEFT, mapBounds, false);

			ChM.renderSubImage(g, Data.SUB_SOFTKEY_3, Game.SOFT_RIGHT, Game.SOFT_TOP, ChM.ANC_TOPLEFT, mapBounds, false);
			ChM.renderSubImage(g, Data.SUB_SOFTKEY_2, Game.SOFT_LEFT, Game.SOFT_TOP, ChM.ANC_TOPLEFT, mapBounds, false);
		} else if (SC_DATA[curScene][0] == SC_TYPE_BRIEF) {
			// The shared animation index advances once per 90 ms and wraps at 1000.
			long curTime = System.currentTimeMillis();
			int diceY = H - itemH - 10;

			if (lastAnimTime + 90 < curTime) {
				ChM.iAnimationIndex = (ChM.iAnimationIndex + 1) % 1000;
				lastAnimTime = curTime;
			}
			scroll = FontText.renderParseText(g, txt, parsed, scroll, new int[] {
					0, itemH, W, H - itemH - 10 },	5);

			if (curScene == SCENE_NEWBONUS) {
				dice[0].draw(g, W / 2, H - itemH - 10);
			} else
				switch (diceState) {
				default:
					break;
				// The first count - 1 dice stand in a row 10 pixels apart while the last slides
				// left 3 pixels per frame; with 4 dice and W 128 they stand at 74, 64 and 54 and
				// the slider switches to DEM_EXPLODE once x is at most 84.
				case DEM_MOVE:
					for (int m = 0; m < levelData[level][0] - 1; m++) {
						dice[levelData[level][0] - 2 - m].draw(g, (W / 2)
								- 10
								* (m + 1)
								+ 10
								* (levelData[level][0] / 2), diceY);
					}
					dice[levelData[level][0] - 1].draw(g, diceX, diceY);

					diceX -= 3;
					if (diceX <= W / 2 + 10 * (levelData[level][0] / 2)) {
						diceState = DEM_EXPLODE;
						ChM.iAnimationIndex = 0;
					}
					break;

				// death draws each die's death animation at its slot and its result feeds allDied.
				case DEM_EXPLODE:
					boolean allDied = true;

					for (int m = 0; m < levelData[level][0] - 1; m++) {
						if (!dice[levelData[level][0] - 2 - m].death(g, (W / 2)
								- 10
								* (m + 1)
								+ 10
								* (levelData[level][0] / 2), diceY)) {
							allDied = false;
						}
					}
					if (!dice[levelData[level][0] - 1].death(g, (W / 2) + 10
							* (levelData[level][0] / 2), diceY)) {
						allDied = false;
					}

					// When allDied is false, a new set of dice with a new random value is built
					// and the slide starts again from W + 10.
					if (allDied == false) {
						dice = new Cell[levelData[level][0]];
						short diceVal = (short) (Game.rnd(6) + 1);
						for (int i = 0; i < levelData[level][0]; i++) {
							dice[i] = new Cell(diceVal, (short) 0);
						}
						diceState = DEM_MOVE;
						diceX = W + 10;
					}

					break;
				}
		}
	}

	/**
	 * Scroll offset fed back into FontText.renderParseText each frame by the text and briefing
	 * scenes.
	 */
	public static int scroll;

	/**
	 * Runs one logic step for the current scene type, then processSoft; the load branch, the logo
	 * branch on success and the fire press in name entry return early and skip processSoft.
	 */
	public static void updateScene() {
		// One load step per frame: 0 loads fonts, 1 loads texts, later values call
		// nextLoadPhase(curItem - 2), and once curItem passes loadCnt + 1 the next scene is
		// chosen.
		if (SC_DATA[curScene][0] == SC_TYPE_LOAD) {
			switch (curItem) {
			case 0:
				FontText.loadFonts("f");
				break;
			case 1:
				FontText.loadTexts("t");
				break;
			default:
				if (curItem > loadCnt + 1) {
					// game data
					if (hasRS(RS_OPT)) {
						// With saved options, the sound question is asked only if sound was saved
						// as on.
						loadOpt();
						if (Data.isSoundOn) {
							setNextScene(SCENE_SOUND_QUERY);
						} else {
							setNextScene(SCENE_MAIN);
						}
					} else {
						// First run: every score slot gets the same default name and scores from
						// 100 down to 10 by rank, then the language is chosen.
						byte[] name = new byte[] { 26, 25, 21, 10, 35, 14,
								-1, -1 };
						for (int i = 0; i < 6; i++) {
							for (int j = 0; j < 10; j++) {
								System.arraycopy(name, 0, scores[i][j].name, 0, 8);
								scores[i][j].score = (10 - j) * 10;
							}
						}
						setNextScene(SCENE_LANG);
					}
					return;
				}
				instance.nextLoadPhase(curItem - 2);
				break;
			}
			curItem++;
			return;
		} else if (SC_DATA[curScene][0] == SC_TYPE_LOGO) {
			// Adopts the real canvas size each frame and shows /l0.png, /l1.png and so on at
			// frameInterval; createImage throws once a frame is missing, and that moves on to
			// loading.
			try {
				W = instance.getWidth();
				H = instance.getHeight();
				long curTime = System.currentTimeMillis();
				if (curTime - lastFrameTime > frameInterval) {
					img = Image.createImage("/l" + curItem + ".png");
					curItem++;
					lastFrameTime = curTime;
				}
				return;
			} catch (Exception e) {
				setNextScene(SCENE_LOAD);
			}
		} else if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
			// up down
			if (keys[UP]) {
				// Up at the top of the window scrolls it; at the first item it wraps to the last
				// with the window at the end, so with 8 items and 5 visible, curItem 0 becomes 7
				// and itemShift 3.
				keys[UP] = false;
				if (curItem <= itemShift) {
					if (itemShift > 0) {
						itemShift--;
						curItem--;
					} else {
						curItem = itemCnt - 1;
						itemShift = Math.max(itemCnt - itemMaxVis, 0);
					}
				} else {
					curItem--;
				}
			} else if (keys[DOWN]) {
				// Down moves within the window, scrolls at its bottom edge and wraps to the top
				// after the last item; from curItem 7 and itemShift 3 both become 0.
				keys[DOWN] = false;
				if (curItem < itemShift + itemMaxVis - 1) {
					if (curItem < itemCnt - 1)
						curItem++;
					else
						curItem = 0;
				} else {
					if (itemShift < itemCnt - itemMaxVis) {
						itemShift++;
						curItem++;
					} else {
						curItem = 0;
						itemShift = 0;
					}
				}
			}
		}else if (SC_DATA[curScene][0] == SC_TYPE_SCORE) {
			// Left and right cycle through the six tables and restart at the top; up and down
			// scroll with wrap over 0 to 10 - itemMaxVis, which is 0 to 2 when 8 lines fit.
			if(keys[Menu.RIGHT]) {
				itemShift=0;
				curItemX++;
				if(curItemX>5)curItemX-=6;
				keys[Menu.RIGHT]=false;
			} else if(keys[Menu.LEFT]) {
				itemShift=0;
				curItemX--;
				if(curItemX<0)curItemX+=6;
				keys[Menu.LEFT]=false;
			} else if(keys[Menu.UP]) {
				itemShift--;
				if(itemShift<0)itemShift=10-itemMaxVis;
				keys[Menu.UP]=false;
			} else if(keys[Menu.DOWN]) {
				itemShift++;
				if(itemShift>10-itemMaxVis)itemShift=0;
				keys[Menu.DOWN]=false;
			}
		} else if (SC_DATA[curScene][0] == SC_TYPE_MAP) {
			// A map key flag is cleared only when the level actually changes; at a limit it stays
			// set until setNextScene clears all flags.
			if (keys[DOWN]) {
				if (level > 0) {
					level--;
					keys[DOWN] = false;
				}
			}

			if (keys[UP]) {
				if (level < maxVisitedLevel) {
					level++;
					keys[UP] = false;
				}
			}

		} else

		if (SC_DATA[curScene][0] == SC_TYPE_ENTER) {

			// Fire on the last cell removes the last character; on any other cell it appends
			// alphabet[row * 6 + column] while fewer than 8 bytes are used. The return skips
			// processSoft, so in this scene fire never acts as the left soft key.
			if (keys[FIRE]) {
				keys[FIRE] = false;
				// the last grid cell deletes the previous character
				if (curItem == itemCnt - 1 && curItemX == itemCntX - 1) {
					if (nameLen > 0) {
						// With 8 characters nameBuf[8] does not exist, so only the length drops;
						// the byte left past nameLen is not drawn, and the next append or the
						// padding in setNextScene overwrites it.
						if (nameLen < nameBuf.length) {
							nameBuf[nameLen] = -1;
						}
						nameLen--;
					}
				} else {
					if (nameLen < nameBuf.length) {
						nameBuf[nameLen] = FontText.textByIndex(Data.T_ALPHABET,	FontText.curLang)[curItem
								* 6 + curItemX];
						nameLen++;
					}
				}
				return;
			} else

			if (curItem == itemCnt - 1 && curItemX == itemCntX - 1
					&& keys[LEFT]) {
				// Left from the delete cell jumps to the last letter of its row: 26 - 4 * 6 - 1 =
				// 1, which is index 25.
				keys[LEFT] = false;
				curItemX = 26 - curItem * 6 - 1;
			} else {

				// Otherwise the arrows wrap around the grid.
				if (keys[LEFT]) {
					keys[LEFT] = false;
					curItemX--;
					if (curItemX < 0)
						curItemX = itemCntX - 1;
				}
				if (keys[RIGHT]) {
					keys[RIGHT] = false;
					curItemX++;
					if (curItemX >= itemCntX)
						curItemX = 0;
				}
				if (keys[UP]) {
					keys[UP] = false;
					curItem--;
					if (curItem < 0)
						curItem = itemCnt - 1;
				}
				if (keys[DOWN]) {
					keys[DOWN] = false;
					curItem++;
					if (curItem >= itemCnt)
						curItem = 0;
				}
				// A cursor on an empty cell moves to the delete cell; down from row 3 column 3
				// (index 21) reaches index 27, so the cursor goes to row 4 column 5.
				if (curItem * 6 + curItemX >= 26) {
					curItem = itemCnt - 1;
					curItemX = itemCntX - 1;
				}
			}
		}

		processSoft();
	}

	/**
	 * The right soft key follows column 5 of the scene row. The left soft key or fire follows
	 * column 6, or for a list the selected pair's target, except in the scenes handled by name
	 * below. A target of -1 leaves the scene unchanged after setNextScene's side effects.
	 */
	public static void processSoft() {
		if (keys[SOFT_R]) {
			// SOFT_R is not cleared in this branch, but setNextScene clears every key flag.
			if (curScene == SCENE_SOUND_QUERY) {
				Data.isSoundOn = false;
				setNextScene(SCENE_MAIN);
			} else {
				keys[SOFT_R] = false;
				setNextScene(SC_DATA[curScene][5]);
			}
		} else if (keys[SOFT_L] || keys[FIRE]) {
			keys[FIRE] = false;
			keys[SOFT_L] = false;
			if (curScene == SCENE_SOUND_QUERY) {
				Data.isSoundOn = true;
				setNextScene(SCENE_MAIN);
			} else if (curScene == SCENE_LANG) {
				// Leaving SCENE_LANG makes setNextScene call saveOpt, which creates the options
				// store, so a first-run language pick goes on to the sound question and later
				// picks go to the main menu.
				FontText.curLang = curItem;
				if (hasRS(RS_OPT)) {
					setNextScene(SCENE_MAIN);
				} else {
					setNextScene(SCENE_SOUND_QUERY);
				}
			} else if (curScene == SCENE_OPTIONS) {
				// Rows follow itemList[2]: sound, vibration, language; each toggle is saved at
				// once.
				if (curItem == 0) {
					Data.isSoundOn = !Data.isSoundOn;
				} else if (curItem == 1) {
					Data.isVibraOn = !Data.isVibraOn;
				} else {
					setNextScene(SCENE_LANG);
				}
				saveOpt();
			} else if (curScene == SCENE_EXIT_QUERY) {
				try {
					// exit
					Mid.ins.destroyApp(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// standard soft
				int nextScene = SC_DATA[curScene][6];
				// The selected pair's target is its odd element; curItem << 1 is curItem * 2.
				if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
					nextScene = curList[(curItem << 1) + 1];
				}
				setNextScene(nextScene);
			}
		}
	}

	/**
	 * Briefing dice animation phase; constructScene starts each briefing in DEM_MOVE.
	 */
	private static int diceState = 1;
	private static boolean inputMode = false;

	public static final int DEM_APPEAR = 1;
	public static final int DEM_MOVE = 2;
	public static final int DEM_EXPLODE = 3;

	private static long lastAnimTime = 0;

	/**
	 * x of the sliding die, set to W + 10 just past the right edge whenever a slide starts.
	 */
	private static int diceX = W + 10;

	private static Cell[] dice;

	public void gameLoop(Graphics g) {
	}

	/**
	 * setloadCnt(3) makes loadCnt 5: steps 0 and 1 load fonts and texts, curItem 2 to 6 call
	 * nextLoadPhase(0) to nextLoadPhase(4), and curItem 7 ends loading.
	 */
	public static void setloadCnt(int cnt) {
		loadCnt = cnt + 2;
	}

	public void gameKey(int i) {
	}

	public void numKeyPressed(int i) {
	}	
	
	/**
	 * Clip rectangle passed to ChM.renderSubImage for the map marks; set once in run.
	 */
	protected static int[] mapBounds;
	/**
	 * Top-left positions of the level marks on the map, one per level, matching LEVEL_COUNT.
	 */
	private static final int[][] levelPos = new int[][] { { 58, 101 },
			{ 45, 101 }, { 33, 99 }, { 23, 93 }, { 18, 85 }, { 28, 78 },
			{ 41, 72 }, { 56, 77 }, { 72, 79 }, { 83, 73 }, { 59, 61 },
			{ 44, 61 }, { 29, 60 }, { 14, 55 }, { 35, 51 }, { 51, 49 },
			{ 61, 48 }, { 72, 45 }, { 84, 42 }, { 94, 39 }, { 68, 36 },
			{ 73, 28 }, { 72, 19 }, { 65, 13 }, { 54, 13 } };
	public static final int LEVEL_COUNT = 25;

	/**
	 * Furthest level reached, saved with the options; map selection is kept between 0 and this
	 * value.
	 */
	public static int maxVisitedLevel = 0;
	public static int level = 0;

	protected static short difficulty;
	protected static int gameVariant;

	/**
	 * Per-level rows: column 0 is the dice count in the briefing, column 2 the bonus number (0 for
	 * none, otherwise it routes the start through SCENE_NEWBONUS), column 3 the value shown after
	 * T_MISSION_POINTS and column 4 the value after T_MISSION_GET.
	 */
	protected static final int[][] levelData = { { 4, -1, 0, 120, 60, 0 },
			{ 4, 30, 1, 180, 130, 120, 0 }, { 4, 30, 2, 180, 130, 120, 0 },
			{ 4, 30, 3, 180, 130, 120, 0 }, { 4, 30, 4, 180, 130, 120, 0 },
			{ 4, 15, 5, 180, 130, 120, 0 }, { 4, 40, 0, 240, 200, 180, 0 },
			{ 4, 20, 0, 240, 200, 180, 0 }, { 5, -1, 0, 180, 100, 120, 0 },
			{ 5, 40, 0, 240, 250, 180, 0 }, { 5, 40, 0, 280, 275, 180, 0 },
			{ 5, 20, 0, 280, 300, 180, 0 }, { 5, 20, 0, 300, 325, 200, 0 },
			{ 5, 20, 0, 300, 350, 200, 0 }, { 5, 13, 0, 340, 375, 220, 0 },
			{ 5, 13, 0, 340, 400, 240, 0 }, { 6, -1, 0, 310, 200, 250, 0 },
			{ 6, 40, 0, 240, 275, 180, 0 }, { 6, 40, 0, 260, 300, 200, 0 },
			{ 6, 20, 0, 280, 325, 220, 0 }, { 6, 20, 0, 280, 350, 220, 0 },
			{ 6, 13, 0, 280, 375, 220, 0 }, { 6, 13, 0, 290, 400, 230, 0 },
			{ 7, 40, 0, 310, 425, 250, 0 }, { 7, -1, 0, 360, 250, 300, 0 } };

	/**
	 * Name being entered, 8 bytes with -1 for unused; nameLen counts the bytes in use.
	 */
	private static byte[] nameBuf = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 };
	private static int nameLen = 0;

	/**
	 * The steps below read curScene and curItem of the scene being left, so they must run before
	 * constructScene, which resets curItem for many scene types. The target can be redirected to
	 * the bonus briefing or to name entry, and a pending high score is inserted.
	 */
	public static void setNextScene(int slot) {
		for (int i = 0; i < keys.length; i++) {
			keys[i] = false;
		}

		// Entering the main menu plays sound 0; any other target stops all sounds, and later steps
		// may start sound 2 or 4.
		if (slot == SCENE_MAIN) {
			Snd.sndPlay(0);
		} else
			Snd.stopAllSounds();

		if (curScene == SCENE_OPTIONS || curScene == SCENE_LANG)
			saveOpt();

		// curItem is the row picked in the game-type list: 0 gives variant -1, 1 gives 100.
		if (curScene == SCENE_GAME_TYPE) {
			switch (curItem) {
			case 0:
				gameVariant = -1;
				break;
			case 1:
				gameVariant = 100;
				break;
			}
		}

		// level -42 marks a game outside the level map
		if (curScene == Menu.SCENE_DIFF) {
			// The difficulty is the row picked in the difficulty list.
			difficulty = (short) curItem;
			// Game.gameLevel is compared against the same -42 when a level ends, so both must stay
			// in step.
			level = -42;
		}
		// Starting a level that has a bonus shows the bonus briefing first; from SCENE_NEWBONUS
		// the left soft key then reaches SCENE_GAME without being redirected again.
		if (curScene == Menu.SCENE_BRIEFING	&& levelData[level][2] != 0
				&& slot == SCENE_GAME) {
			slot = SCENE_NEWBONUS;
		}

		// Only a score above the tenth entry of its table leads to name entry; variant 100 with 5
		// balls in a row uses table 3 + 1 = 4.
		if (slot == SCENE_LEVEL_END && Game.gameLevel == -42) {
			int ds = Game.gameVariant == -1 ? 0 : 3;
			ds += Game.BallsInRow - 4;
			if (Game.score > scores[ds][9].score) {
				slot = SCENE_ENTER;
				Snd.sndPlay(2);
			}
		}

		// Playing again from the end screen reuses the ball count as difficulty, outside the level
		// map.
		if (curScene == SCENE_LEVEL_END && slot == SCENE_GAME) {
			difficulty = (short) (Game.BallsInRow - 4);
			level = -42;
		}

		// Inserts the new score by moving weaker entries down one slot from the bottom. With
		// scores 100 to 10 and a new 55, slots 8 to 5 move down, the loop stops at 60, and slot 5
		// gets 55. An equal score goes below the existing one; from any other scene table 0 is
		// shown.
		if (slot == SCENE_HIGHSCORE) {
			if (curScene == SCENE_ENTER) {
				// Unused name bytes are reset to -1 so a deleted character is not stored.
				for (int i = nameLen; i < 8; i++) {
					nameBuf[i] = -1;
				}
				HighScore entry;
				int q = Game.gameVariant == -1 ? 0 : 3;
				curItemX = (q + (Game.BallsInRow - 4));
				int i;
				// Starts at the second-to-last rank; the last rank is dropped because slot 9 is
				// overwritten first.
				for (i = scores[q + (Game.BallsInRow - 4)].length - 2; i >= 0; i--) {
					if (scores[q + (Game.BallsInRow - 4)][i].score >= Game.score)
						break;
					entry = scores[q + (Game.BallsInRow - 4)][i + 1];
					System.arraycopy(scores[q + (Game.BallsInRow - 4)][i].name, 0,
							entry.name, 0,
							scores[q + (Game.BallsInRow - 4)][i].name.length);
					entry.score = scores[q + (Game.BallsInRow - 4)][i].score;
				}
				i++;
				entry = scores[q + (Game.BallsInRow - 4)][i];
				// The slot takes the buffer itself; constructScene makes a new nameBuf for every
				// entry, so later typing cannot change a stored name.
				entry.name = nameBuf;
				entry.score = Game.score;

				saveOpt();
			} else
				curItemX = 0;
		}

		// A target of -1, as in the options rows, keeps the current scene after the side effects
		// above.
		if (slot == -1)
			return;

		// Scenes 18 to 21, the end-of-level and final screens, play sound 4.
		if (slot >= SCENE_LEVEL_END && slot <= SCENE_FINAL)
			Snd.sndPlay(4);

		constructScene(slot);
		curScene = slot;
	}

	/**
	 * Writes the whole game state into record 1 of RS_GAME. Each cell stores its next colour and
	 * bonus only after a true flag, so the record length varies and loadGame must read the flag
	 * before deciding what follows.
	 */
	public void saveGame() {

		ByteArrayOutputStream byteStr = new ByteArrayOutputStream();
		DataOutputStream dataStr = new DataOutputStream(byteStr);

		try {
			// saving all global values
			// The record layout must match loadGame field for field and in the same order.
			// Elapsed time is stored instead of the start time so the timer picks up again on
			// load.
			dataStr.writeShort(Game.drawingmode);
			dataStr.writeBoolean(Game.BonusMode);
			dataStr.writeLong(System.currentTimeMillis() - Game.startGameTime);
			dataStr.writeLong(Game.score);
			dataStr.writeShort(Game.selectionX);
			dataStr.writeShort(Game.selectionY);
			dataStr.writeShort(Game.chosenX);
			dataStr.writeShort(Game.chosenY);
			dataStr.writeInt(Game.ballsOnField);
			dataStr.writeShort(Game.direction);
			dataStr.writeInt(Game.anim_tact);

			for (short i = 0; i < Game.D; i++) {
				for (short j = 0; j < Game.D; j++) {
					dataStr.writeShort(Game.cells[i][j].color);
					dataStr.writeShort(Game.cells[i][j].bonus);
					if (Game.cells[i][j].ifNext) {
						dataStr.writeBoolean(true);
						dataStr.writeShort(Game.cells[i][j].getNextColor());
						dataStr.writeShort(Game.cells[i][j].getNextBonus());
					} else {
						dataStr.writeBoolean(false);
					}
					dataStr.writeShort(Game.cells[i][j].wave);
					dataStr.writeBoolean(Game.cells[i][j].refresh);
					dataStr.writeBoolean(Game.cells[i][j].selected);
				}
			}

			dataStr.writeInt(Game.BallsInRow);
			dataStr.writeInt(Game.gameVariant);
			dataStr.writeInt(Game.uniqBonus);
			dataStr.writeInt(Game.timeTotal);
			dataStr.writeInt(Game.scoreTotal);

			dataStr.writeInt(Game.gameLevel);

			// DataOutputStream passes each write straight to the byte stream, so every byte is
			// there before the streams are closed.
			recordSet(byteStr, RS_GAME);

			dataStr.close();
			byteStr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a fresh cell grid and reads the fields back in the order saveGame wrote them; a
	 * stream or read failure is printed and the rest of the state is left as read so far.
	 */
	public void loadGame() {

		DataInputStream dataStr = openRecord(RS_GAME);

		try {
			// loading all global values
			Game.cells = new Cell[Game.D][Game.D];
			for (short i = 0; i < Game.D; i++) {
				for (short j = 0; j < Game.D; j++) {
					Game.cells[i][j] = new Cell((short) 0, (short) 0);
				}
			}
			System.gc();
			Game.drawingmode = dataStr.readShort();
			Game.BonusMode = dataStr.readBoolean();

			// The start time is rebuilt from the stored elapsed time, so the timer continues from
			// where it was saved.
			Game.startGameTime = System.currentTimeMillis()
					- dataStr.readLong();
			Game.score = dataStr.readLong();
			Game.selectionX = dataStr.readShort();
			Game.selectionY = dataStr.readShort();
			Game.chosenX = dataStr.readShort();
			Game.chosenY = dataStr.readShort();
			Game.ballsOnField = dataStr.readInt();
			Game.direction = dataStr.readShort();
			Game.anim_tact = dataStr.readInt();
			for (short i = 0; i < Game.D; i++) {
				for (short j = 0; j < Game.D; j++) {
					Game.cells[i][j].color = dataStr.readShort();
					Game.cells[i][j].bonus = dataStr.readShort();
					if (dataStr.readBoolean()) {
						Game.cells[i][j].setNext(dataStr.readShort(),
								dataStr.readShort());
					}
					Game.cells[i][j].wave = dataStr.readShort();
					Game.cells[i][j].refresh = dataStr.readBoolean();
					Game.cells[i][j].selected = dataStr.readBoolean();
				}
			}
			Game.BallsInRow = dataStr.readInt();
			Game.gameVariant = dataStr.readInt();
			Game.uniqBonus = dataStr.readInt();
			Game.timeTotal = dataStr.readInt();
			Game.scoreTotal = dataStr.readInt();
			Game.gameLevel = dataStr.readInt();

			// Animation and click timers restart from now, so no time gap is counted after
			// loading.
			Game.prevAnim = Game.prevClick = System.currentTimeMillis();

			dataStr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads sound, vibration, language byte and furthest level, then 6 by 10 entries of 8 name
	 * bytes and a long score; the order must match saveOpt.
	 */
	public static void loadOpt() {

		DataInputStream dataStr = openRecord(RS_OPT);

		try {
			Data.isSoundOn = dataStr.readBoolean();
			Data.isVibraOn = dataStr.readBoolean();
			FontText.curLang = dataStr.readByte();

			maxVisitedLevel = dataStr.readInt();
			for (short i = 0; i < 6; i++) {
				for (short j = 0; j < 10; j++) {
					for (short k = 0; k < 8; k++) {
						scores[i][j].name[k] = dataStr.readByte();
					}
					scores[i][j].score = dataStr.readLong();
				}
			}
			dataStr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when leaving the options or language scene, after each options toggle and after a new
	 * high score is inserted.
	 */
	public static void saveOpt() {

		ByteArrayOutputStream byteStr = new ByteArrayOutputStream();
		DataOutputStream dataStr = new DataOutputStream(byteStr);

		try {
			// saving all global values
			dataStr.writeBoolean(Data.isSoundOn);
			dataStr.writeBoolean(Data.isVibraOn);
			dataStr.writeByte(FontText.curLang);
			dataStr.writeInt(maxVisitedLevel);
			for (short i = 0; i < 6; i++) {
				for (short j = 0; j < 10; j++) {
					for (short k = 0; k < 8; k++) {
						dataStr.writeByte(scores[i][j].name[k]);
					}
					dataStr.writeLong(scores[i][j].score);
				}
			}

			recordSet(byteStr, RS_OPT);

			dataStr.close();
			byteStr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// / GAME RECORDS

	public final static String RS_GAME = "qlines.save";
	/**
	 * Each store keeps its whole payload in record 1; RS_GAME holds the saved game and RS_OPT the
	 * options and scores.
	 */
	public final static String RS_OPT = "qlines.save.opt";

	/**
	 * Returns a stream over record 1, or null on any failure such as a missing store.
	 */
	private static final DataInputStream openRecord(String recName) {
		try {
			RecordStore rs = RecordStore.openRecordStore(recName, false);
			byte b[] = rs.getRecord(1);
			rs.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opening without creation throws when the store is missing, which becomes false.
	 */
	public final static boolean hasRS(String recName) {
		try {
			RecordStore.openRecordStore(recName, false).closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Failures, including a missing store, are ignored.
	 */
	public final static void delRS(String recName) {
		try {
			RecordStore.deleteRecordStore(recName);
		} catch (Exception e) {
		}
	}

	/**
	 * Overwrites record 1; when that fails, as in a new empty store, the data is added instead,
	 * and the first record in a store gets id 1. Returns true once the store has been closed.
	 */
	public static boolean recordSet(ByteArrayOutputStream stream, String name) {
		boolean res = false;
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, true);
			try {
				recordStore.setRecord(1, stream.toByteArray(), 0,
						stream.size());
			} catch (Exception e) {
				recordStore.addRecord(stream.toByteArray(), 0, stream.size());
				e.printStackTrace();
			}
			recordStore.closeRecordStore();
			res = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * True only when getResourceAsStream finds the resource in the application package.
	 */
	public static boolean fileExist(String pathName) {
		boolean ret = false;
		InputStream is;
		try {
			is = Mid.ins.getClass().getResourceAsStream(pathName);
			if (is != null) {
				ret = true;
				is.close();
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Six tables of ten ranks, highest score first; the table index is chosen as in setNextScene.
	 */
	private static HighScore scores[][] = new HighScore[6][10];

	/**
	 * Pauses only while a game scene is being played; sounds stop in every case.
	 */
	protected void hideNotify() {
		if (Game.playing && SC_DATA[curScene][0] == Menu.SC_TYPE_GAME)
			pauseGame();
		Snd.stopAllSounds();
	}

	/**
	 * Coming back to a game scene goes to the main menu, whose list includes the continue entry
	 * when RS_GAME exists.
	 */
	protected void showNotify() {
		if (SC_DATA[curScene][0] == Menu.SC_TYPE_GAME)
			setNextScene(SCENE_MAIN);
	}
}
