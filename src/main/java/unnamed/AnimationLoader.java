package unnamed;

import game.GameUtils;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * One animation set of an animation file (format: tools/animfile.py). Animation n of the set is a
 * list of steps {frame, ticks} and a loop flag; frames index the static frame table `frames`, which
 * each user points at its own table before advancing or drawing.
 */
public final class AnimationLoader {
    public static Frame[] frames;
    public static int animationSet;
    private static final Hashtable images = new Hashtable();

    /** steps[n] = {frame0, ticks0, frame1, ticks1, ...} of animation n. */
    short[][] steps;
    boolean[] loops;
    /** The frame table this set was loaded with (players fall back to `frames` without one). */
    Frame[] table;

    public AnimationLoader() {
    }

    /** Number of animations in the set. */
    public int size() {
        return steps == null ? 0 : steps.length;
    }

    /**
     * Reads the file at path: out[ids[i]] = set ids[i]; the frames go into outFrames, which becomes
     * the current frame table. Errors are printed and leave out untouched.
     */
    public static void loadAnimations(String path, int[] ids, AnimationLoader[] out, Frame[] outFrames) {
        try {
            DataInputStream in = new DataInputStream(GameUtils.getResourceStream(path));
            int imageCount = in.readShort();
            Image[] imgs = new Image[imageCount];
            for (int i = 0; i < imageCount; i++) {
                String name = in.readUTF();
                imgs[i] = (Image) images.get(name);
                if (imgs[i] == null) {
                    imgs[i] = Image.createImage(GameUtils.getResourceStream(name));
                    images.put(name, imgs[i]);
                }
            }
            int frameCount = in.readShort();
            for (int i = 0; i < frameCount; i++) {
                Frame f = new Frame();
                f.image = imgs[in.readShort()];
                f.srcX = in.readShort();
                f.srcY = in.readShort();
                f.width = in.readShort();
                f.height = in.readShort();
                f.anchorX = in.readShort();
                f.anchorY = in.readShort();
                for (int b = 0; b < 3; b++) {
                    for (int k = 0; k < 4; k++) {
                        f.boxes[b][k] = in.readShort();
                    }
                }
                outFrames[i] = f;
            }
            int setCount = in.readShort();
            AnimationLoader[] sets = new AnimationLoader[setCount];
            for (int s = 0; s < setCount; s++) {
                AnimationLoader set = new AnimationLoader();
                set.table = outFrames;
                int animCount = in.readShort();
                set.steps = new short[animCount][];
                set.loops = new boolean[animCount];
                for (int a = 0; a < animCount; a++) {
                    int n = in.readShort();
                    short[] st = new short[n * 2];
                    for (int k = 0; k < n * 2; k++) {
                        st[k] = in.readShort();
                    }
                    set.steps[a] = st;
                    set.loops[a] = in.readByte() != 0;
                }
                sets[s] = set;
            }
            in.close();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] < setCount) {
                    out[ids[i]] = sets[ids[i]];
                }
            }
            frames = outFrames;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
