/*
 * Tracks key input as bit masks updated once per frame. Device key events are turned into masks by
 * keyCodeToMask and then queued with enqueueKey in a six-slot ring. Each update takes one queued
 * state, or lastState when the ring is empty, and derives the newly pressed bits and the quick
 * double-press bits that isHeld, isPressed and isRepeated read. After loadReplay, update instead
 * plays scripted commands from a vector of strings until they run out.
 */
package unnamed;

import game.CGame;

import java.util.Vector;

public final class KeyInput {
    /**
     * Mask of the keys held after the latest update.
     */
    private static int keyState = 0;
    /**
     * Bits that went from up to down in the latest update.
     */
    private static int pressedKeys = 0;
    /**
     * Nonzero for a single update when the same key is pressed again within four updates.
     */
    private static int repeatedKeys = 0;
    public static int lastState = 0;
    private static int lastPressed = 0;
    private static int frameCount = 0;
    /**
     * The ring is empty when head equals tail, and one slot is always left free, so it holds at
     * most five states.
     */
    private static int queueTail = 0;
    private static int queueHead = 0;
    private static int[] keyQueue = new int[6];
    private static boolean replaying = false;
    private static Vector replayCommands = new Vector();

    // Maps a device key code to the game's key bit mask
    public static int keyCodeToMask(int keyCode) {
        // Negative codes are folded to their absolute value, so -5 and 5 both give 16384; codes
        // that are not listed give 0.
        int result = 0;
        switch (keyCode < 0 ? -keyCode : keyCode) {
            case -1: {
                result |= 32768;
                break;
            }
            case 1: {
                result |= 1;
                break;
            }
            case 2: {
                result |= 2;
                break;
            }
            case 3: {
                result |= 4;
                break;
            }
            case 4: {
                result |= 8;
                break;
            }
            case 5: {
                result |= 16384;
                break;
            }
            case 6: {
                result |= 4096;
                break;
            }
            case 7: {
                result |= 8192;
                break;
            }
            case 35: {
                result |= 2048;
                break;
            }
            case 42: {
                result |= 1024;
                break;
            }
            case 48: {
                result |= 16;
                break;
            }
            case 49: {
                result |= 32;
                break;
            }
            case 50: {
                result |= 524288;
                break;
            }
            case 51: {
                result |= 64;
                break;
            }
            case 52: {
                result |= 2097152;
                break;
            }
            case 53: {
                result |= 128;
                break;
            }
            case 54: {
                result |= 4194304;
                break;
            }
            case 55: {
                result |= 256;
                break;
            }
            case 56: {
                result |= 1048576;
                break;
            }
            case 57: {
                result |= 512;
                break;
            }
        }
        return result;
    }

    /**
     * Clears all masks, the frame counter and the queue, but leaves any replay commands in place.
     */
    public static void reset() {
        keyState = 0;
        pressedKeys = 0;
        repeatedKeys = 0;
        lastPressed = 0;
        frameCount = 0;
        lastState = 0;
        int i = 0;
        while (i < 6) {
            KeyInput.keyQueue[i] = 0;
            ++i;
        }
        KeyInput.queueHead = 0;
        KeyInput.queueTail = 0;
    }

    /**
     * Each int is appended as a string, so every four values form one command; a later call adds
     * to the commands still pending.
     */
    public static void loadReplay(int[] commands) {
        int i = 0;
        replaying = true;
        while (i < commands.length) {
            replayCommands.addElement(String.valueOf(commands[i]));
            ++i;
        }
    }

    public static boolean hasPressed() {
        return pressedKeys != 0;
    }

    public static boolean enqueueKey(int key) {
        boolean accepted;
        // Example: with head 0 and tail 5, (5 + 1) % 6 is 0, so the key is dropped and false is
        // returned.
        if ((queueTail + 1) % 6 == queueHead) {
            accepted = false;
        } else {
            KeyInput.keyQueue[queueTail] = key;
            KeyInput.queueTail = (queueTail + 1) % 6;
            accepted = true;
        }
        return accepted;
    }

    public static void update() {
        int state;
        if (!replaying) {
            if (KeyInput.queueTail == KeyInput.queueHead) {
                state = KeyInput.lastState;
            } else {
                state = KeyInput.keyQueue[KeyInput.queueHead];
                KeyInput.queueHead = (KeyInput.queueHead + 1) % 6;
            }
            // Example: with keyState 0011 and a new state 0110, pressedKeys becomes 0100.
            KeyInput.pressedKeys = (~KeyInput.keyState) & state;
            KeyInput.keyState = state;
        } else {
            // When the commands run out, this update changes no mask and does not advance
            // frameCount.
            if (KeyInput.replayCommands.size() == 0) {
                KeyInput.replaying = false;
                if (CGame.prevSceneId == 16) {
                    CGame.changeScene(CGame.prevSceneId);
                }
                return;
            }
            // Each replay command is four entries: key, state, duration, repeat count
            int duration = Integer.parseInt((String) KeyInput.replayCommands.elementAt(2));
            state = Integer.parseInt((String) KeyInput.replayCommands.elementAt(1));
            int repeat = Integer.parseInt((String) KeyInput.replayCommands.elementAt(3));
            int keyCode = Integer.parseInt((String) KeyInput.replayCommands.elementAt(0));
            // Maps the command's key index to a game mask; any index that is not listed yields -1,
            // which has every bit set.
            int key = switch (keyCode) {
                case 0 -> 16;
                case 1 -> 32;
                case 2 -> 1;
                case 3 -> 64;
                case 4 -> 4;
                case 5 -> 16384;
                case 6 -> 8;
                case 7 -> 256;
                case 8 -> 2;
                case 9 -> 512;
                case 10 -> 1024;
                case 11 -> 2048;
                default -> -1;
            };
            // Clearing the bit first makes the key count as newly pressed this frame even if it
            // was already held.
            if (state == 2) {
                KeyInput.keyState &= ~key;
            }
            // Key becomes 0, so nothing is held this frame. While repeat is above zero, each
            // update resets all input and lowers the stored repeat by one, keeping the command.
            // Once it reaches zero, all four entries are removed.
            if (duration == 0) {
                key &= ~key;
                if (repeat > 0) {
                    KeyInput.reset();
                    KeyInput.replayCommands.removeElementAt(3);
                    KeyInput.replayCommands.insertElementAt(String.valueOf(repeat - 1), 3);
                    return;
                }
                KeyInput.replayCommands.removeElementAt(3);
                KeyInput.replayCommands.removeElementAt(2);
                KeyInput.replayCommands.removeElementAt(1);
                KeyInput.replayCommands.removeElementAt(0);
            }
            // Example: a duration of 3 holds the key over updates that read 3, 2 and 1, then the
            // update that reads 0 releases it.
            if (duration > 0) {
                KeyInput.replayCommands.removeElementAt(2);
                KeyInput.replayCommands.insertElementAt(String.valueOf(duration - 1), 2);
            }
            KeyInput.pressedKeys = ~KeyInput.keyState & key;
            KeyInput.keyState = key;
        }
        frameCount += 1;
        if (pressedKeys != 0) {
            // A new press record starts when none is pending, after four or more frames, or for a
            // different key. Otherwise the same key was pressed again within four frames, and that
            // is reported through repeatedKeys.
            if (lastPressed == 0 || frameCount >= 4 || lastPressed != pressedKeys) {
                frameCount = 0;
                KeyInput.repeatedKeys = 0;
                KeyInput.lastPressed = pressedKeys;
            } else {
                // Example: A is pressed on one update and lastPressed becomes A; two updates later
                // A is pressed again with frameCount 2, so repeatedKeys is A and the record is
                // cleared.
                KeyInput.repeatedKeys = pressedKeys;
                KeyInput.lastPressed = 0;
            }
        } else if (repeatedKeys != 0) {
            // Clearing here on the next update without a press keeps repeatedKeys set for just one
            // update.
            KeyInput.repeatedKeys = 0;
        }
    }

    /**
     * Each of these queries is true when any bit of the given mask is set.
     */
    public static boolean isHeld(int key) {
        return (KeyInput.keyState & key) != 0;
    }

    public static boolean isRepeated(int key) {
        return (repeatedKeys & key) != 0;
    }

    public static boolean isPressed(int key) {
        return (pressedKeys & key) != 0;
    }
}
