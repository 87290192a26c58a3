/*
 * Drives UnlockScreen's static update and paint by hand, feeding keys through KeyInput one tick at
 * a time as the game loop would. The tests cover its history navigation, hit testing, the
 * highlight of the two-item dialog, the Get Diamonds dialog's offer wall and charge requests, and
 * unlocking a level with enough diamonds. A do-nothing MIDlet host is started once so that images
 * can load. The layout, LevelProgress, an offscreen image and CGame's digit images are set up
 * before any test. Before each test, reflection resets UnlockScreen's private fields, and
 * KeyInput, the diamonds, the level's paid flag, the LTCharge request counters and the scene 12,
 * level 2 context are reset as well.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsario.framework.plugin.cz.LTCharge;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.KeyInput;
import unnamed.Resources;
import unnamed.UiLayout;

/** The unlock screen with diamonds and its "Get Diamonds" dialog, driven by KeyInput states. */
public class UnlockScreenTest {
	/**
	 * Key masks queued through KeyInput.enqueueKey; press holds each one for a single tick.
	 */
	private static final int CONFIRM = 4096, BACK = 8192, LEFT = 4, RIGHT = 8;

	/**
	 * Offscreen 400×240 image that paint draws into, shared by all tests so pixels can be read
	 * back.
	 */
	private static Image screen;

	/** A MIDlet that only lends its context, so that images load; the game loop stays off. */
	public static class Host extends MIDlet {
		/**
		 * Each lifecycle method is empty, so starting or stopping the host runs no game code.
		 */
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@BeforeClass
	public static void device() {
		Emulator.startMIDlet(Host.class);
		// These tests are the game loop: a game left running by another test must not tick too.
		CGame.running = false;
		Resources.init();
		new UiLayout();
		new LevelProgress();
		screen = Image.createImage(400, 240);
		// Digit images are loaded only when nothing earlier has set them, and the one image fills
		// both entries.
		if (CGame.digitImages == null) {
			Image digits = GameUtils.loadImage("digits");
			CGame.digitImages = new Image[] {digits, digits};
		}
	}

	@AfterClass
	public static void stop() {
		// Stops the host started in device so it does not stay running for later test classes.
		Emulator.stopMIDlet();
	}

	@Before
	public void reset() throws Exception {
		set("historyPointer", -1);
		set("isModalOpen", false);
		set("isUnlocked", false);
		set("highlightedMenuItem", (byte) 0);
		KeyInput.reset();
		UnlockScreen.diamonds = 0;
		LevelProgress.paidFlags[0] = false;
		LTCharge.offersWallRequests = 0;
		LTCharge.chargeRequests = 0;
		// Scene 12 and level 2 are the starting context: the Get Diamonds test expects scene 12
		// unchanged, and the unlock test expects scene 4 once the level is entered.
		CGame.sceneId = 12;
		CGame.levelId = 2;
	}

	@Test
	public void navigateReturnsToAScreenAlreadyInTheHistory() throws Exception {
		// Going to 1 and then 2 puts the pointer at 1; navigating to 1 again finds it already in
		// the history, so the pointer moves back to 0 and no entry is added, and going to 2 again
		// returns the pointer to 1.
		UnlockScreen.navigate(1);
		UnlockScreen.navigate(2);
		assertEquals(1, get("historyPointer"));
		assertEquals(2, get("mode"));
		UnlockScreen.navigate(1);
		assertEquals(0, get("historyPointer"));
		assertEquals(1, get("mode"));
		UnlockScreen.navigate(2);
		assertEquals(1, get("historyPointer"));
	}

	@Test
	public void hitTestIsInLayoutSpaceWithoutEdges() throws Exception {
		// The rect {10, 20, 40, 30} spans x 10..50 and y 20..50. Points are passed shifted by
		// (112, 16), so (123, 37) is (11, 21) in layout space and hits.
		Method hit = UnlockScreen.class.getDeclaredMethod("hitTest", int.class, int.class, short[].class, boolean.class);
		hit.setAccessible(true);
		short[] rect = {10, 20, 40, 30};
		// Inner points hit, but x 10 and x 50 miss, which shows that both edges are left out; the
		// unshifted (20, 30) misses too, so the shift is needed.
		assertEquals(true, hit.invoke(null, 112 + 11, 16 + 21, rect, false));
		assertEquals(true, hit.invoke(null, 112 + 49, 16 + 49, rect, false));
		assertEquals(false, hit.invoke(null, 112 + 10, 16 + 30, rect, false));
		assertEquals(false, hit.invoke(null, 112 + 50, 16 + 30, rect, false));
		assertEquals(false, hit.invoke(null, 20, 30, rect, false));
	}

	@Test
	public void dialogHighlightStaysOnItsTwoItems() throws Exception {
		// Two LEFT presses stop at item 1 and two RIGHT presses stop at item 0, so the highlight
		// is clamped to the two items; if it wrapped, each pair would land back where it started.
		UnlockScreen.navigate(2);
		UnlockScreen.paint(screen.getGraphics());
		press(LEFT);
		press(LEFT);
		assertEquals((byte) 1, get("highlightedMenuItem"));
		press(RIGHT);
		press(RIGHT);
		assertEquals((byte) 0, get("highlightedMenuItem"));
	}

	@Test
	public void tooFewDiamondsOpensGetDiamondsWhichGrantsNothing() throws Exception {
		// Two diamonds against a price of 6 opens the modal with the shortfall message.
		UnlockScreen.diamonds = 2;
		UnlockScreen.navigate(1);
		press(CONFIRM);
		assertEquals(true, get("isModalOpen"));
		assertTrue(((String) get("statusMessage")).startsWith("Unlock this level need 6 diamonds, and you have 2"));
		// After one paint, the pixel at (122, 174) must be yellow (0xFFFF00), which shows item 0
		// is highlighted when the dialog opens.
		UnlockScreen.paint(screen.getGraphics());
		int[] ring = new int[1];
		screen.getRGB(ring, 0, 1, 122, 174, 1, 1); // the selection ring around item 0 (FREE)
		assertEquals(0xFFFF00, ring[0] & 0xFFFFFF);
		// Choosing item 0 makes exactly one offer-wall request and closes the modal.
		press(CONFIRM); // item 0: the offer wall
		assertEquals(1, LTCharge.offersWallRequests);
		assertEquals(false, get("isModalOpen"));
		// CONFIRM on the screen opens the dialog again, still short of diamonds, and LEFT moves
		// the highlight to item 1.
		press(CONFIRM);
		press(LEFT);
		press(CONFIRM); // item 1: a charge
		assertEquals(1, LTCharge.chargeRequests);
		// The charge request alone grants nothing: the diamonds stay at 2 and the level stays
		// unpaid.
		assertEquals(2, UnlockScreen.diamonds);
		assertFalse(LevelProgress.paidFlags[0]);
		press(CONFIRM);
		press(BACK); // closes the dialog, stays on the screen
		assertEquals(false, get("isModalOpen"));
		assertEquals(12, CGame.sceneId);
	}

	@Test
	public void enoughDiamondsUnlockSaveAndEnterTheLevel() throws Exception {
		// Eight diamonds cover the price of 6: the paid flag is set and 2 remain.
		UnlockScreen.diamonds = 8;
		UnlockScreen.navigate(1);
		press(CONFIRM);
		assertTrue(LevelProgress.paidFlags[0]);
		assertEquals(2, UnlockScreen.diamonds);
		// The record begins with the paid flag; after skipping 2 + 3 + 1 + 4 bytes comes the
		// diamond count as an int, which must already read 2, so the unlock is saved at once.
		RecordStore store = RecordStore.openRecordStore("XZRK_GAME_FEE", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		assertTrue(in.readBoolean());
		in.skipBytes(2 + 3 + 1 + 4);
		assertEquals(2, in.readInt());
		UnlockScreen.paint(screen.getGraphics());
		press(CONFIRM); // level 2 is paid now: no SMS dialog on the way
		assertEquals(4, CGame.sceneId);
		// Unloading the level clears isUnlocked, so the unlocked state lasts only while the level
		// is loaded.
		CGame.unloadLevel(true);
		assertEquals(false, get("isUnlocked"));
	}

	/** One tick with the key held, then one with it released, as CGame's loop sees a key. */
	private static void press(int mask) {
		// A second tick queues 0 so KeyInput sees the key released, and consecutive press calls
		// then count as separate presses rather than one key held down.
		KeyInput.enqueueKey(mask);
		KeyInput.update();
		UnlockScreen.update();
		KeyInput.enqueueKey(0);
		KeyInput.update();
		UnlockScreen.update();
	}

	/**
	 * Reflection accessors for UnlockScreen's private static fields, used both to seed its state
	 * and to check it.
	 */
	private static Object get(String name) throws Exception {
		Field f = UnlockScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(String name, Object value) throws Exception {
		Field f = UnlockScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
