/*
 * Checks KeyInput's static key state: turning key codes into bit masks, a bounded queue of pending
 * states, and how each update splits the taken state into held, newly pressed and quickly repeated
 * bits. A queued state counts only after the next update, and the reset in @Before keeps one
 * test's queue and history from reaching the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KeyInputTest {

    @Before
    public void clear() {
        KeyInput.reset();
    }

    @Test
    public void negativeAndPositiveCodesGiveTheSameMask() {
        assertEquals(16384, KeyInput.keyCodeToMask(-5));
        assertEquals(16384, KeyInput.keyCodeToMask(5));
        assertEquals(2097152, KeyInput.keyCodeToMask('4'));
        assertEquals(0, KeyInput.keyCodeToMask(-100));
    }

    @Test
    public void queueHoldsFiveStatesAndDropsTheSixth() {
        for (int i = 0; i < 5; i++) {
            assertTrue(KeyInput.enqueueKey(1 << i));
        }
        assertFalse(KeyInput.enqueueKey(64));
    }

    @Test
    public void onlyNewlyHeldBitsCountAsPressed() {
        // The first update takes 3, and bits 1 and 2 are both new; the second takes 6, so bit 4 is
        // new while bit 2, already held, is not pressed again.
        KeyInput.enqueueKey(3);
        KeyInput.enqueueKey(6);
        KeyInput.update();
        assertTrue(KeyInput.isPressed(1) && KeyInput.isPressed(2));
        KeyInput.update();
        assertTrue(KeyInput.isPressed(4));
        assertFalse(KeyInput.isPressed(2));
        assertTrue(KeyInput.isHeld(2));
        // With the queue empty, lastState is repeated.
        KeyInput.update();
        assertFalse(KeyInput.isHeld(2));
    }

    @Test
    public void aQuickSecondPressIsFlagged() {
        press(8);
        for (int i = 0; i < 4; i++) {
            press(0);
        }
        // Four updates later the press starts a new record.
        press(8);
        assertFalse(KeyInput.isRepeated(8));
        press(0);
        press(8);
        assertTrue(KeyInput.isRepeated(8));
    }

    private static void press(int state) {
        KeyInput.enqueueKey(state);
        KeyInput.update();
    }
}
