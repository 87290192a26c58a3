package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The entry class of the game, the MIDlet.
 */
public class CMIDlet extends MIDlet {

	/**
	 * Static reference to the CMIDlet instance, used to get the display.
	 */
	public static CMIDlet instance;

	/**
	 * Static reference to the game canvas.
	 */
	public static CGame game;

	// Holds the reference to the display
	private static Display display;

	// The constructor, simply set instance to itself
	public CMIDlet() {

		instance = this;

	}

	// Destroy the game MIDlet
	@Override
	public void destroyApp(boolean b) {
		// After this, pauseApp would find game null.
		instance.notifyDestroyed();
		instance = null;
		game = null;
	}

	// Pause the game MIDlet, it should also tell the game canvas to pause
	@Override
	public void pauseApp() {
		game.hideNotify();
	}

	// Start the MIDlet and show the game canvas
	@Override
	public void startApp() {

		// Appends a marker on every start, so the string grows with each resume.
		CGame.keyLog += "startApp-";

		// A later startApp reuses the existing canvas, so game state survives a pause.
		if (game == null) {
			game = new CGame();
		}
		display = Display.getDisplay(instance);
		display.setCurrent(game);
	}
}
