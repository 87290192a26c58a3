package unnamed;

/** STUB (owner: base/animation developer). */
public final class AnimationLoader {
    public static Frame[] frames;
    public static int animationSet;

    public static void loadAnimations(String path, int[] ids, AnimationLoader[] out, Frame[] outFrames) {
    }
}
