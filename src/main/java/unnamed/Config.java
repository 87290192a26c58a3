package unnamed;

import game.GameUtils;

import java.io.DataInputStream;

/**
 * Per-type tables, read once from /bin/types.bin (written by tools/gendata.py):
 * s16 typeCount, then per type id: s16 kind, s16 animation set, s16 flags (tags, see Actor);
 * s16 setCount, s16 frameCount of /bin/actors.bin, then per set: s16 n, n x {s16 moveX, s16 launchY}
 * (per animation id: walking speed px/tick on the ground, launch speed px/tick when it starts;
 * n = 0: the set has no motion table). The animation sets themselves are /bin/actors.bin.
 */
public final class Config {
    /** Kind per type id (-1: unused type id). */
    public static short[] actorKinds = new short[0];
    public static short[] flags = new short[0];
    /** Animation set (index into animData) per type id. */
    public static short[] animSet = new short[0];
    public static int defaultAnimationSet;
    public static AnimationLoader[] animData = new AnimationLoader[0];
    /** The actors' frame table (AnimationLoader.frames while actors advance and draw). */
    public static Frame[] frames;
    public static short[][] moveX;
    public static short[][] launchY;

    public static void load() {
        if (frames != null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(GameUtils.getResourceStream("/bin/types.bin"));
            int types = in.readShort();
            short[] kinds = new short[types];
            short[] sets = new short[types];
            short[] tags = new short[types];
            for (int t = 0; t < types; t++) {
                kinds[t] = in.readShort();
                sets[t] = in.readShort();
                tags[t] = in.readShort();
            }
            int setCount = in.readShort();
            int frameCount = in.readShort();
            moveX = new short[setCount][];
            launchY = new short[setCount][];
            for (int s = 0; s < setCount; s++) {
                int n = in.readShort();
                if (n > 0) {
                    moveX[s] = new short[n];
                    launchY[s] = new short[n];
                    for (int a = 0; a < n; a++) {
                        moveX[s][a] = in.readShort();
                        launchY[s][a] = in.readShort();
                    }
                }
            }
            in.close();
            actorKinds = kinds;
            animSet = sets;
            flags = tags;
            animData = new AnimationLoader[setCount];
            int[] ids = new int[setCount];
            for (int s = 0; s < setCount; s++) {
                ids[s] = s;
            }
            Frame[] table = new Frame[frameCount];
            Frame[] previous = AnimationLoader.frames;
            AnimationLoader.loadAnimations("/bin/actors.bin", ids, animData, table);
            AnimationLoader.frames = previous;
            frames = table;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
