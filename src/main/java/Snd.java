import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds and vibration. Sound 0 is the menu music, 1 the rainbow bonus, 2 a new record,
 * 3 removed lines and 4 the end of a level; each is the jar resource /s<id>.wav.
 */
public class Snd {

	private static Player[] players = new Player[5];

	public static void load_sounds() {
		for (int i = 0; i < players.length; i++) {
			try {
				players[i] = Manager.createPlayer(Snd.class
						.getResourceAsStream("/s" + i + ".wav"), "audio/x-wav");
				players[i].realize();
				// Realizing and prefetching here keeps each sound's first start quick.
				players[i].prefetch();
			} catch (Throwable e) {
				// a sound this phone cannot make is left out and the game goes on
				players[i] = null;
			}
		}
	}

	public static void sndPlay(int id) {
		// the effects vibrate, the menu music does not
		if (Data.isVibraOn && id != 0)
			Display.getDisplay(Mid.ins).vibrate(200);
		// Vibration happens even with sound off or the sound missing.
		if (!Data.isSoundOn || players[id] == null)
			return;
		// Only one sound plays at a time.
		stopAllSounds();
		try {
			// Rewinds so a repeat plays from the beginning.
			players[id].setMediaTime(0);
			players[id].start();
		} catch (Throwable e) {
		}
	}

	public static void stopAllSounds() {
		for (int i = 0; i < players.length; i++) {
			try {
				if (players[i] != null)
					players[i].stop();
			} catch (Throwable e) {
			}
		}
	}
}
