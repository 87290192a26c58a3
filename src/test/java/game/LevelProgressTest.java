/*
 * Drives LevelProgress's static purchase dialog directly through onKey and paint, checking the fee
 * table and texts read from its config, a round trip through the saved record, text scrolling, and
 * the paid, failed and retry branches. The device is started once with the MIDlet stopped, CGame's
 * loop off and the record stores emptied, and only then is LevelProgress constructed. Before each
 * test the flags, counts, message and scroll fields are cleared, and the scene is set to 2 and
 * then changed to 13, so every test starts inside the dialog. Private fields are read and written
 * by reflection through get and set.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Resources;

/** The SMS purchase dialog (full-game activation), its config l1.bin and its saved record. */
public class LevelProgressTest {
	/**
	 * Key codes passed to onKey under the names the dialog gives them.
	 */
	private static final int OK = -6, CANCEL = -7;

	@BeforeClass
	public static void device() {
		Emulator.start();
		Emulator.stopMIDlet();
		CGame.running = false;
		// Record stores are emptied before LevelProgress is constructed, so no record saved by
		// another test class can be found here.
		Emulator.clearRecordStores();
		Resources.init();
		new LevelProgress();
	}

	@Before
	public void reset() throws Exception {
		LevelProgress.paidFlags[0] = false;
		LevelProgress.getCounts()[0] = 0;
		LevelProgress.payState = 0;
		LevelProgress.paying = LevelProgress.sending = LevelProgress.sendFailed = false;
		LevelProgress.clearMessage();
		set("textHeight", 0);
		set("scrollOffset", 0);
		// Scene 2 is set first so that the tests can tell the dialog scene 13 apart from the scene
		// it is left for, which they expect to be 2.
		CGame.sceneId = 2;
		CGame.changeScene(13);
	}

	@Test
	public void shippedConfigGivesThreeMessagesOfTwo() throws Exception {
		// One row of three messages at two each, which agrees with the text's figures: 3 × 2 = 6.
		assertArrayEquals(new int[] {3, 2}, LevelProgress.feeTable[0]);
		String text = ((String[]) get("texts"))[0];
		assertTrue(text, text.contains("3条") && text.contains("每条2元") && text.contains("共6元"));
		assertFalse(text, text.matches(".*[SNP].*"));
		assertEquals("sms://00000", ((String[]) get("decodedNumbers"))[0]);
		assertEquals("T0P1 P2 P3 P4 P5 ACT", ((String[]) get("contents"))[0]);
		assertEquals(null, LevelProgress.promoUrl);
		assertEquals("Payment not confirmed, please try again.", LevelProgress.userInfo[0]);
	}

	@Test
	public void recordRoundTrip() throws Exception {
		// Sets a value in each of the three things the record holds, saves them and zeroes them in
		// memory, then calls the private loadState by reflection; the values can only come back
		// through the record.
		LevelProgress.paidFlags[2] = true;
		LevelProgress.getCounts()[1] = 4;
		UnlockScreen.diamonds = 7;
		LevelProgress.saveState();
		LevelProgress.paidFlags[2] = false;
		LevelProgress.getCounts()[1] = 0;
		UnlockScreen.diamonds = 0;
		Method load = LevelProgress.class.getDeclaredMethod("loadState");
		load.setAccessible(true);
		load.invoke(null);
		assertTrue(LevelProgress.paidFlags[2]);
		assertEquals(4, LevelProgress.getCounts()[1]);
		assertEquals(7, UnlockScreen.diamonds);
		// reset clears only index 0 of the flags and counts, so index 2 and count 1 are put back
		// here by hand.
		LevelProgress.paidFlags[2] = false;
		LevelProgress.getCounts()[1] = 0;
	}

	@Test
	public void onKeyScrollsAnOverflowingText() throws Exception {
		set("textHeight", 25);
		// With the text 25 px taller than its view, keys 56 and -2 bring the offset to -20; the
		// next step with 2 stops at -25, the negated text height, and 50, -1 and 1 bring it back
		// to 0 and no further.
		LevelProgress.onKey(56);
		LevelProgress.onKey(-2);
		assertEquals(-20, get("scrollOffset"));
		LevelProgress.onKey(2);
		assertEquals(-25, get("scrollOffset"));
		LevelProgress.onKey(50);
		LevelProgress.onKey(-1);
		LevelProgress.onKey(1);
		assertEquals(0, get("scrollOffset"));
	}

	@Test
	public void onKeyPaidBranches() {
		// An unverified payment takes the activation back and says so.
		LevelProgress.payState = 1;
		LevelProgress.paidFlags[0] = true;
		LevelProgress.onKey(OK);
		assertFalse(LevelProgress.paidFlags[0]);
		assertEquals(3, LevelProgress.messageType);
		assertEquals(LevelProgress.userInfo[0], LevelProgress.message);
		// One verified message of three: back to the dialog.
		LevelProgress.payState = 2;
		LevelProgress.paying = true;
		LevelProgress.getCounts()[0] = 1;
		LevelProgress.onKey(OK);
		assertEquals(0, LevelProgress.payState);
		assertEquals(13, CGame.sceneId);
		// All three: activated, back where the dialog came from.
		LevelProgress.payState = 2;
		LevelProgress.paying = true;
		// Three is feeTable[0][0], the number of messages the shipped config asks for, so this
		// count completes the payment.
		LevelProgress.getCounts()[0] = 3;
		LevelProgress.onKey(OK);
		assertTrue(LevelProgress.paidFlags[0]);
		assertEquals(2, CGame.sceneId);
	}

	@Test
	public void smsFailsThenRetryAndCancel() throws Exception {
		// paint runs before each OK, as the game loop would draw the dialog between key presses.
		Image screen = Image.createImage(400, 240);
		LevelProgress.paint(screen.getGraphics(), (short) 0, (short) 0);
		// Two rounds show that a failed send can be retried more than once: each OK starts a send,
		// and waitWhileSending blocks until it has ended, failed and with payState 1.
		for (int attempt = 0; attempt < 2; attempt++) {
			LevelProgress.onKey(OK);
			waitWhileSending();
			assertTrue(LevelProgress.sendFailed);
			assertEquals(1, LevelProgress.payState);
			LevelProgress.paint(screen.getGraphics(), (short) 0, (short) 0);
			LevelProgress.onKey(OK); // only "重试" (retry, the right soft key) answers here
			assertTrue(LevelProgress.sendFailed);
			// CANCEL is the key that answers the failure screen: it clears sendFailed and leaves
			// the scene at 13, the dialog.
			LevelProgress.onKey(CANCEL);
			assertFalse(LevelProgress.sendFailed);
			assertEquals(13, CGame.sceneId);
		}
		// No message went through, so the count and the paid flag stay unset; one more CANCEL, now
		// on the dialog itself, leaves it for scene 2.
		assertEquals(0, LevelProgress.getCounts()[0]);
		assertFalse(LevelProgress.paidFlags[0]);
		LevelProgress.onKey(CANCEL);
		assertEquals(2, CGame.sceneId);
	}

	/**
	 * The send finishes while the test thread sleeps, so the flag is polled every 10 ms for at
	 * most 200 tries, about 2 s; the test fails if it is still set after that.
	 */
	private static void waitWhileSending() throws InterruptedException {
		for (int i = 0; i < 200 && LevelProgress.sending; i++) {
			Thread.sleep(10);
		}
		assertFalse(LevelProgress.sending);
	}

	/**
	 * Reads a private static field of LevelProgress by reflection; set below writes one the same
	 * way.
	 */
	private static Object get(String name) throws Exception {
		Field f = LevelProgress.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(String name, Object value) throws Exception {
		Field f = LevelProgress.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
