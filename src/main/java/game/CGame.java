package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.ExitZone;
import unnamed.FlyerManager;
import unnamed.LevelMap;
import unnamed.Player;

/** STUB (owner: lead): the game's Canvas and main loop. */
public final class CGame extends Canvas {
	public static String currentKey = "";
	public static Graphics gameGraphics;
	public static Image[] digitImages;
	public static LevelMap map;
	public static Player player;
	public static Actor[] actors;
	public static short[] actorSlots;
	public static int firstActiveActor = -1;
	public static short[] nextActorIndex;
	public static FlyerManager effects;
	public static ExitZone exitZone;
	public static int displayCoins;
	public static int levelId;
	public static int sceneId;
	public static int prevSceneId;
	public static int idleTicks;
	public static boolean running;
	/** Enemies killed in the current level, for the level summary. */
	public static int kills;

	public static void changeScene(int id) {
		prevSceneId = sceneId;
		sceneId = id;
	}

	/** Unloads the current level. */
	public static void unloadLevel(boolean all) {
		LevelMap.unload();
	}

	/** Called by the level when the player reaches the exit zone. */
	public static void onLevelExit() {
	}

	protected void paint(Graphics g) {
	}

	public void keyPressed(int keyCode) {
	}

	public void hideNotify() {
	}
}
