package unnamed;

import javax.microedition.media.Manager;

/**
 * Plays the game's short sounds as tones. It never throws, and plays nothing while the sound setting
 * is off.
 */
public final class SoundManager {
    public static boolean enabled = true;

    public static void play(int soundId, int count) {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < count; i++) {
            try {
                Manager.playTone(60 + soundId * 2, 80, 60);
            } catch (Throwable e) {
                // A device with no tone support stays silent.
            }
        }
    }
}
