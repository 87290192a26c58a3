/*
 * Drives the game canvas end to end inside the headless emulator. Each test starts a fresh MIDlet,
 * stops the game's own loop and advances it by calling CGame.tick, so every key or tap is followed
 * by a known number of ticks. Menus are driven by stepping DOWN from the top item and pressing
 * FIRE. Assertions read CGame's static scene, level and player fields.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Resources;
import unnamed.SoundManager;

/** The canvas, its menus and its scene flow, driven with keys and the pointer. */
public class CGameTest {

	@Before
	public void startGame() throws InterruptedException {
		// CGame's state lives in statics that outlive each test, so the record stores and any
		// loaded level are cleared before the new MIDlet starts.
		Emulator.clearRecordStores();
		CGame.unloadLevel(true);
		Emulator.startMIDlet();
		// The test steps the game itself.
		CGame.running = false;
		Thread.sleep(120);
		// Resetting the flag keeps the paywall and unlock-offer assertions independent of the
		// order the tests run in.
		LevelProgress.paidFlags[0] = false;
		CGame.levelId = 1;
	}

	/** A key press and release, then the two game ticks that read them. */
	static void key(int code) {
		// Emulator.key returns only after the Display thread has handled both the press and the
		// release, so the ticks see both events.
		Emulator.key(code);
		CGame.tick();
		CGame.tick();
	}

	/**
	 * Moves the highlight down `item` times, then confirms; for example, choose(2) opens help.
	 */
	static void choose(int item) {
		for (int i = 0; i < item; i++) {
			key(Emulator.DOWN);
		}
		key(Emulator.FIRE);
	}

	@Test
	public void startShowsTheMainMenuOnA400x240Canvas() {
		assertEquals(400, Emulator.current().getWidth());
		assertEquals(240, Emulator.current().getHeight());
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
		// Six menu lines are centred on row 120: with a lineHeight of 20, top is 60.
		int top = 120 - 6 * Resources.lineHeight / 2;
		// The mask drops the alpha byte, so only the RGB value is compared.
		assertEquals(0x3060C0, Emulator.screen().getRGB(112, top + 1) & 0xFFFFFF);
	}

	@Test
	public void startAndContinueEnterTheLevel() {
		choose(0);
		assertEquals(CGame.SCENE_LEVEL, CGame.sceneId);
		assertNotNull(CGame.map);
		assertNotNull(CGame.player);
		CGame.unloadLevel(true);
		CGame.changeScene(CGame.SCENE_MENU);
		choose(1);
		assertEquals(CGame.SCENE_LEVEL, CGame.sceneId);
		assertNotNull(CGame.map);
	}

	@Test
	public void helpAboutAndSettingsDoTheirJobsAndGoBack() {
		choose(2);
		assertEquals(CGame.SCENE_HELP, CGame.sceneId);
		key(Emulator.SOFT_RIGHT);
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
		choose(3);
		assertEquals(CGame.SCENE_ABOUT, CGame.sceneId);
		assertEquals("Side Scroller", CMIDlet.instance.getAppProperty("MIDlet-Name"));
		key(Emulator.FIRE);
		choose(4);
		assertEquals(CGame.SCENE_SETTINGS, CGame.sceneId);
		boolean sound = SoundManager.enabled;
		key(Emulator.FIRE);
		assertEquals(!sound, SoundManager.enabled);
		key(Emulator.SOFT_RIGHT);
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
	}

	@Test
	public void exitAsksAndEndsTheMidlet() {
		choose(5);
		assertEquals(CGame.SCENE_CONFIRM, CGame.sceneId);
		// In the confirm dialog, the second item declines and goes back to the menu, while FIRE on
		// the first item, as below, ends the MIDlet.
		key(Emulator.DOWN);
		key(Emulator.FIRE);
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
		choose(5);
		key(Emulator.FIRE);
		assertNull(CMIDlet.instance);
	}

	@Test
	public void aTapChoosesTheItemUnderThePointer() {
		int top = 120 - 6 * Resources.lineHeight / 2;
		// Two lines below top, plus 2 px, lands inside the third item: with a lineHeight of 20, y
		// is 102, within that item's 100 to 119.
		Emulator.tap(200, top + 2 * Resources.lineHeight + 2);
		CGame.tick();
		assertEquals(CGame.SCENE_HELP, CGame.sceneId);
	}

	@Test
	public void thePauseMenuResumesAndLeavesTheLevel() {
		choose(0);
		key(Emulator.SOFT_LEFT);
		assertEquals(CGame.SCENE_PAUSE, CGame.sceneId);
		key(Emulator.FIRE);
		assertEquals(CGame.SCENE_LEVEL, CGame.sceneId);
		// Calling hideNotify directly stands in for the canvas being hidden, which must pause a
		// running level.
		CMIDlet.game.hideNotify();
		assertEquals(CGame.SCENE_PAUSE, CGame.sceneId);
		choose(3);
		assertEquals(CGame.SCENE_CONFIRM, CGame.sceneId);
		key(Emulator.FIRE);
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
		assertNull(CGame.map);
	}

	@Test
	public void changeSceneRecordsWhereItCameFromAndKeepsThePaywall() {
		CGame.changeScene(CGame.SCENE_HELP);
		assertEquals(CGame.SCENE_MENU, CGame.prevSceneId);
		CGame.levelId = 2;
		CGame.changeScene(CGame.SCENE_LEVEL);
		assertEquals(CGame.SCENE_PAYMENT, CGame.sceneId);
		assertFalse(LevelProgress.paidFlags[0]);
		assertNull(CGame.map);
		assertTrue(CGame.prevSceneId == CGame.SCENE_HELP);
	}

	@Test
	public void theExitShowsTheSummaryThenTheNextLevelOrTheUnlockOffer() {
		choose(0);
		CGame.kills = 2;
		CGame.onLevelExit();
		assertEquals(CGame.SCENE_SUMMARY, CGame.sceneId);
		// Read before the level change, so that the next level's grenade count can be checked
		// against it plus GRENADE_BONUS.
		int grenades = CGame.player.stats[37];
		key(Emulator.FIRE);
		// Level 2 is past the free part: without the activation the unlock offer comes first.
		assertEquals(CGame.SCENE_UNLOCK, CGame.sceneId);
		assertEquals(2, CGame.levelId);
		LevelProgress.paidFlags[0] = true;
		// With the flag set, the same scene change now loads level 2 instead of being redirected.
		CGame.changeScene(CGame.SCENE_LEVEL);
		assertEquals(CGame.SCENE_LEVEL, CGame.sceneId);
		assertEquals(0, CGame.kills);
		assertNotNull(CGame.map);
		assertEquals(grenades + CGame.GRENADE_BONUS, CGame.displayGrenades);
		// After the last level comes the story, then the menu.
		CGame.onLevelExit();
		key(Emulator.FIRE);
		assertEquals(CGame.SCENE_STORY, CGame.sceneId);
		key(Emulator.FIRE);
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
	}

	@Test
	public void gameOverLeadsBackToTheMenu() {
		choose(0);
		CGame.unloadLevel(true);
		CGame.changeScene(CGame.SCENE_GAME_OVER);
		key(Emulator.FIRE);
		assertEquals(CGame.SCENE_MENU, CGame.sceneId);
	}
}
