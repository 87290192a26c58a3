/*
 * Runs the game on a full-screen canvas whose own thread calls tick() and then repaints, about
 * every 50 ms. tick and paint both hold the class lock, so a paint never sees a half-finished
 * step. The static sceneId picks what tick updates and what paintScene draws. Menus move menuItem
 * and run choose(), the level runs LevelMap.update, and info screens wait for confirm or back.
 * changeScene records the previous scene, diverts unpaid levels to the payment dialog and loads a
 * level when none is loaded. Key and pointer callbacks feed key masks to KeyInput, and taps become
 * key codes.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.ClipStack;
import unnamed.ExitZone;
import unnamed.FlyerData;
import unnamed.FlyerManager;
import unnamed.KeyInput;
import unnamed.LevelMap;
import unnamed.Player;
import unnamed.Resources;
import unnamed.SoundManager;
import unnamed.TextStrings;
import unnamed.UiLayout;

/**
 * The game's canvas and main loop: the menus, the level with its HUD, the level summary, game over,
 * the unlock screen and the SMS purchase dialog.
 */
public final class CGame extends Canvas implements Runnable {
	public static String keyLog = "";
	public static Graphics gameGraphics;
	public static Image[] digitImages;
	public static LevelMap map;
	public static Player player;
	public static Actor[] actors;
	public static short[] actorSlots;
	/**
	 * Head of the active actor chain linked through nextActorIndex; -1 ends the chain, so -1 means
	 * no actor is active.
	 */
	public static int firstActiveActor = -1;
	public static short[] nextActorIndex;
	public static FlyerManager effects;
	public static ExitZone exitZone;
	/**
	 * Grenade count the HUD draws; startLevel sets it from the player's stats[37].
	 */
	public static int displayGrenades;
	public static int levelId = 1;
	public static int sceneId;
	public static int prevSceneId;
	public static int idleTicks;
	public static boolean running;
	/** Enemies killed in the current level, for the level summary. */
	public static int kills;

	// Scene ids; 2, 4 and 23 are the ones the other classes name.
	static final int SCENE_MENU = 2;
	static final int SCENE_LEVEL = 4;
	static final int SCENE_PAUSE = 5;
	static final int SCENE_HELP = 6;
	static final int SCENE_ABOUT = 7;
	static final int SCENE_SETTINGS = 8;
	static final int SCENE_CONFIRM = 9;
	static final int SCENE_SUMMARY = 10;
	static final int SCENE_STORY = 11;
	static final int SCENE_UNLOCK = 12;
	static final int SCENE_PAYMENT = 13;
	static final int SCENE_GAME_OVER = 23;

	/** Levels 1..FREE_LEVELS are free; the later ones need LevelProgress.paidFlags[0]. */
	static final int FREE_LEVELS = 1;
	/**
	 * After the summary of this level the story plays instead of another level.
	 */
	static final int LEVEL_COUNT = 2;
	/**
	 * Added to the grenades carried into the next level.
	 */
	static final int GRENADE_BONUS = 5;

	// Key masks of KeyInput.keyCodeToMask.
	private static final int KEY_UP = 524289;
	private static final int KEY_DOWN = 1048578;
	private static final int KEY_CONFIRM = 20608;
	private static final int KEY_SOFT = 4096 | 8192;
	private static final int KEY_BACK = 8192;

	private static final String[] helpText = {"2/Up: climb, use", "8/Down: crouch, drop, let go", "4 6/Left Right: walk",
			"5/Fire: jump, attack   0: grenade", "Soft keys: pause   #: leave free look"};

	/**
	 * Union of the masks of every key now down, grown by keyPressed and shrunk by keyReleased.
	 */
	private static int heldKeys;
	private static int menuItem;
	/** What the yes/no confirmation does on yes: leave the MIDlet, or leave the level for the menu. */
	private static boolean confirmExits;
	/**
	 * Score at level start; the summary shows the current score minus this, e.g. 450 - 300 = 150.
	 */
	private static int levelStartScore;
	private static int grenadeBonus;
	/** Grenades and score that the next level's player starts with; -1 for a new game. */
	private static int carriedGrenades = -1;
	private static int carriedScore;
	/**
	 * Falls by one each story tick; the story is drawn at y = 200 + storyOffset, so after 50 ticks
	 * it sits at 150.
	 */
	private static int storyOffset;

	public CGame() {
		setFullScreenMode(true);
		Resources.init();
		Image digits = GameUtils.loadImage("digits");
		// Both slots hold the same strip; the HUD draws from slot 0.
		digitImages = new Image[] {digits, digits};
		new LevelProgress();
		new UiLayout();
		FlyerData.load();
		// The scene and running are set before the thread starts: the first tick already sees the
		// menu, and the loop would end at once with running false.
		changeScene(SCENE_MENU);
		running = true;
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			// Pads each frame to 50 ms: a 30 ms frame sleeps 20 ms, and a 70 ms frame gives a
			// negative wait, so it sleeps 1 ms.
			long wait = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
				// An interrupt ends the loop without clearing running.
				return;
			}
		}
	}

	public static void changeScene(int id) {
		prevSceneId = sceneId;
		sceneId = id;
		// Each scene opens with its first item highlighted.
		menuItem = 0;
		// A level beyond the free ones needs the full-game activation: the SMS purchase comes first.
		if (id == SCENE_LEVEL && levelId > FREE_LEVELS && !LevelProgress.paidFlags[0]) {
			sceneId = SCENE_PAYMENT;
		}
		// Resuming from pause finds the level still loaded and goes on with it; only a level scene
		// with no loaded map loads levelId.
		if (sceneId == SCENE_LEVEL && map == null) {
			startLevel();
		}
	}

	private static void startLevel() {
		LevelMap.load(levelId);
		// Carried values overwrite the freshly loaded player's; for a new game carriedGrenades is
		// -1, so the player keeps its own start values.
		if (player != null && carriedGrenades >= 0) {
			player.stats[37] = (short) carriedGrenades;
			player.stats[38] = (short) carriedScore;
		}
		if (player != null) {
			// Read after the carry-over, so the summary counts only points earned in this level.
			levelStartScore = player.stats[38];
			displayGrenades = player.stats[37];
		}
	}

	/** Unloads the current level. */
	public static void unloadLevel(boolean all) {
		LevelMap.unload();
	}

	/** Called by the level when the player reaches the exit zone. */
	public static void onLevelExit() {
		// Set on reaching the exit; the summary shows it and leaveInfoScene adds it to the carried
		// grenades.
		grenadeBonus = GRENADE_BONUS;
		changeScene(SCENE_SUMMARY);
	}

	/** One step of the game: input, then the current scene. */
	static synchronized void tick() {
		idleTicks++;
		// Input is updated before the scene runs, so isPressed reflects this tick's keys.
		KeyInput.update();
		switch (sceneId) {
			case SCENE_LEVEL :
				if (KeyInput.isPressed(KEY_SOFT)) {
					changeScene(SCENE_PAUSE);
					// The break skips LevelMap.update, so the level does not advance on the tick
					// that pauses it.
					break;
				}
				LevelMap.update();
				break;
			case SCENE_MENU :
				chooseFrom(TextStrings.mainMenuItems.length);
				break;
			case SCENE_PAUSE :
				chooseFrom(TextStrings.pauseMenuItems.length);
				break;
			case SCENE_CONFIRM :
				chooseFrom(TextStrings.yesNoOptions.length);
				break;
			case SCENE_SETTINGS :
				chooseFrom(1);
				break;
			case SCENE_UNLOCK :
				UnlockScreen.update();
				break;
			case SCENE_PAYMENT :
				// With a message up, any key dismisses it; confirm on a type-2 message first opens
				// the platform URL.
				if (LevelProgress.hasMessage && KeyInput.hasPressed()) {
					if (LevelProgress.messageType == 2 && KeyInput.isPressed(KEY_CONFIRM)) {
						LevelProgress.openPlatformUrl();
					}
					LevelProgress.clearMessage();
				}
				break;
			case SCENE_STORY :
				storyOffset--;
				// fall through: any key leaves the story too
			default :
				// Help, about, summary and game over wait for a key.
				if (KeyInput.isPressed(KEY_CONFIRM | KEY_BACK)) {
					leaveInfoScene();
				}
		}
	}

	private static void leaveInfoScene() {
		switch (sceneId) {
			case SCENE_SUMMARY :
				// E.g. 3 grenades left plus the bonus of 5 start the next level with 8.
				carriedGrenades = player.stats[37] + grenadeBonus;
				carriedScore = player.stats[38];
				unloadLevel(false);
				if (levelId >= LEVEL_COUNT) {
					storyOffset = 0;
					changeScene(SCENE_STORY);
					break;
				}
				levelId++;
				// The first paid level starts with the unlock offer.
				if (levelId > FREE_LEVELS && !LevelProgress.paidFlags[0]) {
					UnlockScreen.navigate(1);
					changeScene(SCENE_UNLOCK);
				} else {
					changeScene(SCENE_LEVEL);
				}
				break;
			case SCENE_STORY :
			case SCENE_GAME_OVER :
				changeScene(SCENE_MENU);
				break;
			default :
				// Help and about return to the scene they were opened from, the menu or the pause
				// screen.
				changeScene(prevSceneId);
		}
	}

	/** Moves the highlight over count items and runs the chosen one. */
	private static void chooseFrom(int count) {
		if (KeyInput.isPressed(KEY_UP)) {
			// Adding count - 1 instead of subtracting 1 keeps the index non-negative: with 6
			// items, item 0 wraps to 5.
			menuItem = (menuItem + count - 1) % count;
		} else if (KeyInput.isPressed(KEY_DOWN)) {
			menuItem = (menuItem + 1) % count;
		} else if (KeyInput.isPressed(KEY_CONFIRM)) {
			choose(menuItem);
		} else if (KeyInput.isPressed(KEY_BACK) && sceneId != SCENE_MENU) {
			// Back answers no on the confirmation, resumes the level from pause, and passes -1 in
			// settings, which choose treats as leaving.
			choose(sceneId == SCENE_CONFIRM ? 1 : sceneId == SCENE_PAUSE ? 0 : -1);
		}
	}

	private static void choose(int item) {
		switch (sceneId) {
			case SCENE_MENU :
				switch (item) {
					case 0 :
						// A new game restarts at level 1 with nothing carried and unloads the
						// current level, so changeScene loads a fresh one; item 1 keeps levelId
						// and any loaded level.
						levelId = 1;
						carriedGrenades = -1;
						unloadLevel(true);
						changeScene(SCENE_LEVEL);
						break;
					case 1 :
						changeScene(SCENE_LEVEL);
						break;
					case 2 :
						changeScene(SCENE_HELP);
						break;
					case 3 :
						changeScene(SCENE_ABOUT);
						break;
					case 4 :
						changeScene(SCENE_SETTINGS);
						break;
					default :
						confirmExits = true;
						changeScene(SCENE_CONFIRM);
				}
				break;
			case SCENE_PAUSE :
				// Pause items 0..3 map to these scenes by position; item 3 asks to leave the
				// level, hence confirmExits false.
				int[] targets = {SCENE_LEVEL, SCENE_HELP, SCENE_SETTINGS, SCENE_CONFIRM};
				confirmExits = false;
				changeScene(targets[item]);
				break;
			case SCENE_SETTINGS :
				if (item == 0) {
					SoundManager.enabled = !SoundManager.enabled;
				} else {
					changeScene(prevSceneId);
				}
				break;
			case SCENE_CONFIRM :
				if (item == 1) {
					changeScene(prevSceneId);
				} else if (confirmExits) {
					// Clearing running ends the game loop after this tick.
					running = false;
					CMIDlet.instance.destroyApp(true);
				} else {
					unloadLevel(true);
					changeScene(SCENE_MENU);
				}
				break;
		}
	}

	protected void paint(Graphics g) {
		// The display paints on its own thread too: never in the middle of a tick.
		synchronized (CGame.class) {
			paintScene(g);
		}
	}

	private static void paintScene(Graphics g) {
		gameGraphics = g;
		g.setFont(Resources.font);
		GameUtils.clearScreen(g, 0, 0, 0);
		// While a map is loaded, every scene but the main menu draws the level and HUD underneath,
		// so pause, confirm and summary overlay it.
		if (map != null && sceneId != SCENE_MENU) {
			LevelMap.paint(g);
			paintHud(g);
		}
		switch (sceneId) {
			case SCENE_MENU :
				paintMenu(g, "", TextStrings.mainMenuItems);
				break;
			case SCENE_PAUSE :
				paintMenu(g, "", TextStrings.pauseMenuItems);
				break;
			case SCENE_CONFIRM :
				// The title repeats the item that opened the confirmation: exit from the main
				// menu, leave level from pause.
				paintMenu(g, confirmExits ? TextStrings.mainMenuItems[5] : TextStrings.pauseMenuItems[3], TextStrings.yesNoOptions);
				break;
			case SCENE_SETTINGS :
				paintMenu(g, TextStrings.mainMenuItems[4], new String[] {"Sound: " + (SoundManager.enabled ? "ON" : "OFF")});
				break;
			case SCENE_HELP :
				GameUtils.drawOutlinedString(g, TextStrings.mainMenuItems[2], -1, 60, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
				GameUtils.drawLines(helpText, 0, 0, 0, 0, 0);
				break;
			case SCENE_ABOUT :
				GameUtils.drawOutlinedString(g, TextStrings.mainMenuItems[3], -1, 60, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
				GameUtils.drawLines(new String[] {CMIDlet.instance.getAppProperty("MIDlet-Name") + " "
						+ CMIDlet.instance.getAppProperty("MIDlet-Version")}, 0, 0, 0, 0, 0);
				break;
			case SCENE_SUMMARY :
				GameUtils.drawLines(new String[] {TextStrings.killEnemiesLabel + kills,
						TextStrings.levelScoreLabel + (player.stats[38] - levelStartScore),
						TextStrings.grenadePlusLabel + grenadeBonus}, 0, 0, 0, 0, 0);
				break;
			case SCENE_STORY :
				// The story rises from the bottom edge, one pixel a tick.
				g.setColor(0xFFFFFF);
				ClipStack.drawScrolling(g, TextStrings.storyText, 200 + storyOffset, 40, 20, 320, 200, Graphics.TOP | Graphics.HCENTER);
				break;
			case SCENE_GAME_OVER :
				GameUtils.drawOutlinedString(g, "GAME OVER", -1, 110, Graphics.TOP | Graphics.LEFT, 0xFF0000, 0xFFFFFF);
				break;
			case SCENE_UNLOCK :
				UnlockScreen.paint(g);
				break;
			case SCENE_PAYMENT :
				LevelProgress.paint(g, (short) 0, (short) 0);
				if (LevelProgress.hasMessage) {
					GameUtils.drawTextDialog(g, LevelProgress.message, TextStrings.yesNoOptions[0],
							TextStrings.yesNoOptions[1], 0, 0xFFFFFF);
				}
				break;
		}
	}

	/** HP, scores and grenades of the player over the level. */
	private static void paintHud(Graphics g) {
		if (player == null) {
			return;
		}
		GameUtils.drawOutlinedString(g, TextStrings.bloodLabel + " " + player.stats[1], 4, 2, Graphics.TOP | Graphics.LEFT, 0xFF4040, 0);
		GameUtils.drawOutlinedString(g, TextStrings.scoresLabel + " " + player.stats[38], 150, 2, Graphics.TOP | Graphics.LEFT, 0xFFFF00, 0);
		GameUtils.drawOutlinedString(g, TextStrings.grenadesLabel, 290, 2, Graphics.TOP | Graphics.LEFT, 0x40FF40, 0);
		GameUtils.drawDigits(g, digitImages[0], String.valueOf(displayGrenades), new int[] {0, 370, 4});
	}

	private static int menuTop(int count) {
		// Centres the list on y = 120: 6 items of 20 px start at 120 - 60 = 60.
		return 120 - count * Resources.lineHeight / 2;
	}

	private static void paintMenu(Graphics g, String title, String[] items) {
		GameUtils.fillQuad(g, 100, 20, 200, 200, 0xA0203040);
		GameUtils.drawOutlinedString(g, title, -1, 30, Graphics.TOP | Graphics.LEFT, 0xFFFF00, 0);
		int top = menuTop(items.length);
		for (int i = 0; i < items.length; i++) {
			if (i == menuItem) {
				g.setColor(0x3060C0);
				g.fillRect(110, top + i * Resources.lineHeight, 180, Resources.lineHeight);
			}
			GameUtils.drawOutlinedString(g, items[i], -1, top + i * Resources.lineHeight + 1, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
		}
	}

	public void keyPressed(int keyCode) {
		keyLog += keyCode + " ";
		// Each press or release enqueues the whole held set, not just the changed key.
		heldKeys |= KeyInput.keyCodeToMask(keyCode);
		KeyInput.enqueueKey(heldKeys);
		KeyInput.lastState = heldKeys;
		// With no message up, the payment dialog also gets the raw key code.
		if (sceneId == SCENE_PAYMENT && !LevelProgress.hasMessage) {
			LevelProgress.onKey(keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		heldKeys &= ~KeyInput.keyCodeToMask(keyCode);
		KeyInput.enqueueKey(heldKeys);
		KeyInput.lastState = heldKeys;
	}

	protected void pointerPressed(int x, int y) {
		switch (sceneId) {
			case SCENE_UNLOCK :
				UnlockScreen.handlePointer(this, x, y);
				break;
			case SCENE_PAYMENT :
				if (LevelProgress.hasMessage) {
					// A tap left of x 200 becomes key code -6, any other -7; the next tick then
					// dismisses the message.
					keyPressed(x < 200 ? -6 : -7);
				} else {
					LevelProgress.onPointer(x, y);
				}
				break;
			case SCENE_MENU :
			case SCENE_PAUSE :
			case SCENE_CONFIRM :
			case SCENE_SETTINGS :
				int count = sceneId == SCENE_MENU ? TextStrings.mainMenuItems.length : sceneId == SCENE_PAUSE
						? TextStrings.pauseMenuItems.length : sceneId == SCENE_CONFIRM ? 2 : 1;
				// Integer division rounds toward zero, so a tap just above the list (top 60,
				// height 20, y 50) gives item 0; the y >= top test rejects it.
				int item = (y - menuTop(count)) / Resources.lineHeight;
				if (y >= menuTop(count) && item < count) {
					// A tap on an item highlights it and selects it.
					menuItem = item;
					keyPressed(-5);
				}
				break;
			default :
				keyPressed(-5);
		}
	}

	/** Releases every key that a tap pressed. */
	protected void pointerReleased(int x, int y) {
		for (int code = 5; code <= 7; code++) {
			keyReleased(code);
		}
	}

	public void hideNotify() {
		// KeyInput and heldKeys are emptied so no key stays held after the canvas is hidden, and a
		// running level is paused.
		KeyInput.reset();
		heldKeys = 0;
		if (sceneId == SCENE_LEVEL) {
			changeScene(SCENE_PAUSE);
		}
	}
}
