package game;

import com.garsario.framework.plugin.cz.LTCharge;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimationLoader;
import unnamed.Config;
import unnamed.KeyInput;
import unnamed.Resources;
import unnamed.UiLayout;

/**
 * Implements the Unlock screen.
 */
public final class UnlockScreen {

	/**
	 * highlightedMenuItem stays in 0..menuItemCount, so with menuItemCount 1 there are two
	 * choices: 0 opens the offer wall, 1 starts a charge.
	 */
	private static byte highlightedMenuItem,
			menuItemCount;

	private static boolean isModalOpen,
			isUnlocked;

	private static int mode;

	/**
	 * Stack of visited screens, at most 15 entries; historyPointer -1 means empty. paint reads
	 * history[historyPointer], so navigate must run before the first paint.
	 */
	private static int[] history;

	private static int historyPointer;

	public static int diamonds;

	private static int diamondsNeeded;

	private static String statusMessage;

	static {
		history = new int[15];
		historyPointer = -1;
		diamonds = 0;
		diamondsNeeded = 6;
		menuItemCount = (byte) 1;
		statusMessage = "";

	}

	/**
	 * Update the state of the unlock screen.
	 */
	public static void update() {

		switch (mode) {
			case 1 :

				if (isModalOpen) {
					handleKeys();
					break;
				}

				if (KeyInput.isPressed(20608)) {
					// A confirm after a successful unlock leaves for scene 4 and clears the flag,
					// so the next visit starts locked again.
					if (isUnlocked) {
						CGame.changeScene(4);
						isUnlocked = false;
						break;
					}
					// Example: with 8 diamonds and 6 needed, 2 remain and the unlock is saved at
					// once.
					if (diamonds >= diamondsNeeded) {
						diamonds -= diamondsNeeded;
						isUnlocked = true;
						LevelProgress.paidFlags[0] = true;
						LevelProgress.saveState();
						break;
					}

					statusMessage = (new StringBuffer("Unlock this level need ")).append(diamondsNeeded).append(" diamonds, and you have ").append(diamonds).append(" diamonds\u3002").toString();

					isModalOpen = true;
					break;
				}
				if (KeyInput.isPressed(8192))
					CGame.changeScene(CGame.SCENE_MENU);
				break;

			case 2 :
				handleKeys();
				break;
		}

		if (KeyInput.hasPressed()) {
			UiLayout.scrollOffset = 0;
		}

	}

	/**
	 * Navigate to the given screen, returning to it if it is already in the
	 * history.
	 * 
	 * @param target
	 *            screen to navigate to.
	 */
	public static void navigate(int target) {
		boolean navigateForward = true;

		// A target already in history pops back to it instead of pushing, so revisiting a screen
		// never grows the stack.
		for (int i = 0; i <= historyPointer; i++) {
			if (history[i] == target) {
				navigateForward = false;
			} else {
				continue;
			}
			historyPointer = i;
			UnlockScreen.mode = history[historyPointer];
			break;
		}

		if (navigateForward) {
			UnlockScreen.mode = target;
			historyPointer++;
			history[historyPointer] = UnlockScreen.mode;
		}

		switch (UnlockScreen.mode) {
			case 2 :
				statusMessage = "";
				break;
		}
	}

	/**
	 * Handle the pointer clicked on the screen.
	 * 
	 * @param g
	 *            the gameplay screen.
	 * @param x
	 *            the x coordinate that pointer is clicked on.
	 * @param y
	 *            the y coordinate that pointer is clicked on.
	 */
	public static void handlePointer(CGame g, int x, int y) {
		switch (mode) {
			case 1 :
				if (isUnlocked) {
					if (hitTest(x, y, UiLayout.getRect(4, 4), false)) {
						g.keyPressed(6);
					}

					break;
				}
				if (isModalOpen) {
					handleMenuPointer(g, x, y);
					break;
				}
				if (hitTest(x, y, UiLayout.getRect(1, 2), false)) {
					g.keyPressed(6);
					break;
				}
				// Fixed 60x60 box in the bottom-right corner of the 400x240 screen.
				if (x > 340 && x < 400 && y > 180 && y < 240) {
					g.keyPressed(7);
				}
				break;
			case 2 :
				// Free Diamonds
				handleMenuPointer(CMIDlet.game, x, y);
				break;
		}
	}

	/**
	 * Paint the unlock screen.
	 * 
	 * @param g
	 *            the graphics object.
	 */
	public static void paint(Graphics g) {

		// Set the animation set
		AnimationLoader.animationSet = Config.defaultAnimationSet;

		// reset screen
		g.setClip(0, 0, 400, 240);

		// set font
		g.setFont(Resources.font);

		// unlock
		int screen = history[historyPointer];
		switch (screen) {
			case 1 :

				paintSection(g, 1);

				short diamondsRect[] = UiLayout.getRect(1, 3);
				// drawDigits reads only trans[1] and trans[2], the layout rect shifted back to
				// screen space.
				GameUtils.drawDigits(g, 
						CGame.digitImages[1], String.valueOf(diamonds), new int[] {0, diamondsRect[0] - UiLayout.offsetX, diamondsRect[1] - UiLayout.offsetY, diamondsRect[2], diamondsRect[3]});

				if (isUnlocked) {
					paintSection(g, 4);
					UiLayout.drawText(g,"Level Unlock", 4, 2,20, 0xffffff, 0xffffffff, 0);
					UiLayout.drawText(g, "Level is unlocked, cost "+diamondsNeeded+" diamonds, and you have "+diamonds+" diamonds\u3002", 4, 3, 17, 0xffffff, 0xffffffff, 0);
				} else {

					if (isModalOpen) {
						paintUnlockDialog(g);
					}
				}

				return;

			case 2 :
				paintSection(g, 2);

				paintUnlockDialog(g);

				// get free diamonds
				short rect[] = UiLayout.getRect(2, 3);
				return;
		}
	}

	/**
	 * Paint a layout section.
	 * 
	 * @param g
	 *            the graphics object.
	 * @param section
	 *            id of the section to paint.
	 */
	private static void paintSection(Graphics g, int section) {
		for (int i = 0; i < UiLayout.layoutData[section].length; i++) {
			UiLayout.drawElement(g, section, i);
		}

	}

	/**
	 * Test against a click.
	 * 
	 * @param x
	 *            the x coordinate of the click.
	 * @param y
	 *            the y coordinate of the click.
	 * @param rect
	 *            the rectangle to test.
	 * @param useAbsolute
	 *            unused.
	 */
	private static boolean hitTest(int x, int y, short rect[], boolean useAbsolute) {
		// Converts screen coordinates to layout coordinates. Here rect is x, y, width, height, and
		// points on an edge do not count as hits.
		int newX = x + UiLayout.offsetX;
		int newY = y + UiLayout.offsetY;
		boolean hit = false;
		if (newX > rect[0] && newX < rect[0] + rect[2] && newY > rect[1] && newY < rect[1] + rect[3])
			hit = true;
		return hit;
	}

	/**
	 * Handle key input.
	 */
	private static void handleKeys() {
		if (KeyInput.isPressed(4)) {
			highlightedMenuItem += 1;
			// Clamping to menuItemCount rather than menuItemCount - 1 is what makes index 1
			// reachable.
			if (highlightedMenuItem >= menuItemCount)
				highlightedMenuItem = menuItemCount;
		} else if (KeyInput.isPressed(8)) {
			highlightedMenuItem -= 1;
			if (highlightedMenuItem <= 0) {
				highlightedMenuItem = 0;
			}
		} else if (KeyInput.isPressed(20608)) {
			int i = highlightedMenuItem;
			switch (i) {
				case 0 :
					LTCharge.showOffersWall();
					isModalOpen = false;
					break;
				case 1 :
					LevelProgress.charge.startCharge();
					isModalOpen = false;
					break;
				}
		} else if (KeyInput.isPressed(8192)) {
			if (isModalOpen) {
				isModalOpen = false;
			} else {
				CGame.changeScene(CGame.SCENE_LEVEL);
			}
		}

		return;
	}

	/**
	 * Handle pointer clicks on modal.
	 * 
	 * @param g
	 *            the screen object.
	 * @param x
	 *            the x coordinate of the click.
	 * @param y
	 *            the y coordinate of the click.
	 */
	private static void handleMenuPointer(CGame g, int x, int y) {
		int i = 0;
		// Item 0 maps to layout element 4 and item 1 to element 6, the same elements
		// paintUnlockDialog highlights. A first tap only highlights; a tap on the already
		// highlighted item sends key 5.
		for (; i < 2; i++) {
			int elementOffset;
			if (i == 1) {
				elementOffset = 2;
			} else {
				elementOffset = 0;
			}

			if (hitTest(x, y, UiLayout.getRect(3, 4 + elementOffset), false)) {
				if (highlightedMenuItem == i) {
					g.keyPressed(5);
					break;
				}
				highlightedMenuItem = (byte) i;
			}
		}

		// Element 5 of section 3 acts as the close area.
		if (hitTest(x, y, UiLayout.getRect(3, 5), false)) {
			g.keyPressed(7);
		}
	}

	/**
	 * Show free diamonds modal.
	 * 
	 * @param g
	 *            the graphics object.
	 */
	private static void paintUnlockDialog(Graphics g) {
		paintSection(g, 3);

		if (highlightedMenuItem == 0) {

			UiLayout.drawSelected(g,3, 4);
		} else {
			UiLayout.drawSelected(g,3, 6);
		}

		UiLayout.drawText(g,"Get Diamonds", 3, 2,20, 0xffffff, 0xffffffff, 0);

		UiLayout.drawText(g,(statusMessage + "Please choose one of the following way to gain diamonds."), 3, 3,17, 0xffffff, 0xffffffff, 0);
	}
}
