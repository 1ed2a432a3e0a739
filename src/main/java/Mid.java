import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It creates the game once and shows it; a later startApp after a pause shows the same
 * game again.
 */
public class Mid extends MIDlet {

	public static Mid ins;
	private Game game;

	protected void startApp() {
		// Set on every start; Snd reaches the Display through it.
		ins = this;
		// Only the first start builds the Game, so a resume keeps its state.
		if (game == null)
			game = new Game();
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
