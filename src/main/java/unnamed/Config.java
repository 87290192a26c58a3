package unnamed;

/** STUB (owner: base developer): per-type tables. */
public final class Config {
    public static short[] actorKinds = new short[0];
    public static short[] flags = new short[0];
    public static int defaultAnimationSet;
    public static AnimationLoader[] animData = new AnimationLoader[0];
}
