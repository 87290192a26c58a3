package unnamed;

/** STUB (owner: lead). */
public final class SoundManager {
    public static boolean enabled = true;

    public static void play(int soundId, int count) { }
}
