package unnamed;

import game.RotatedImageDrawer;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of an AnimationLoader set, one step per advance(). Frames come from the table
 * the set was loaded with (else the static AnimationLoader.frames). Flags (bit mask): 4 = the
 * animation ended (raised once, when a non-looping animation has shown its last frame for its
 * ticks; it then holds that frame);
 * 2 = play backwards: when a non-looping animation ends, bit 2 flips, so the next play of a
 * transition runs the other way (the ladder's mount/dismount); phase = 1 while playing backwards.
 * Bits 1 and 8 are kept for the callers. setFrame restarts and clears 4.
 */
public final class AnimationPlayer {
    /** Current animation id. */
    public int frame;
    /** Ticks since the animation started. */
    public int tick;
    /** 0 playing forwards, 1 backwards. */
    public int phase;
    /** Index of the shown frame in the frame table. */
    public int lastFrame;
    /** Box 0 of the shown frame relative to the anchor (mirrored when `mirrored`). */
    public short[] hitBox = new short[4];
    /** Draw mirrored (transform 4): the actor faces left. */
    public boolean mirrored;
    /** Ticks the current step is held before advancing on. */
    public int delay;
    private final AnimationLoader loader;
    private int flags;
    private int x, y;
    private int step, stepTick;
    private boolean ended;
    private Frame current;

    public AnimationPlayer(AnimationLoader loader, int x, int y, int initial) {
        this.loader = loader;
        this.x = x;
        this.y = y;
        setFrame(initial);
    }

    public AnimationPlayer(AnimationLoader loader, int x, int y) {
        this(loader, x, y, 0);
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }

    /** Starts animation id from its first step (its last when bit 2 is set). */
    public void setFrame(int id) {
        frame = id;
        phase = (flags & 2) != 0 ? 1 : 0;
        short[] st = steps();
        step = phase == 1 && st != null ? st.length / 2 - 1 : 0;
        stepTick = 0;
        tick = 0;
        delay = 0;
        ended = false;
        flags &= ~4;
        show();
    }

    private short[] steps() {
        if (loader == null || frame < 0 || frame >= loader.size() || loader.steps[frame].length == 0) {
            return null;
        }
        return loader.steps[frame];
    }

    private void show() {
        short[] st = steps();
        Frame[] table = loader != null && loader.table != null ? loader.table : AnimationLoader.frames;
        current = null;
        if (st != null && table != null && st[step * 2] < table.length) {
            lastFrame = st[step * 2];
            current = table[lastFrame];
        }
        setMirrored(mirrored);
    }

    /** Sets the mirroring and the hitBox that goes with it. */
    public void setMirrored(boolean m) {
        mirrored = m;
        if (current == null) {
            hitBox[0] = hitBox[1] = hitBox[2] = hitBox[3] = 0;
            return;
        }
        short[] b = current.boxes[1];
        hitBox[0] = m ? (short) -b[2] : b[0];
        hitBox[2] = m ? (short) -b[0] : b[2];
        hitBox[1] = b[1];
        hitBox[3] = b[3];
    }

    /** The shown frame (null when the animation has none). */
    public Frame currentFrame() {
        return current;
    }

    /** One tick of the animation. */
    public void advance() {
        short[] st = steps();
        if (st == null) {
            return;
        }
        tick++;
        if (delay > 0) {
            delay--;
            return;
        }
        if (ended) {
            return;
        }
        if (++stepTick >= st[step * 2 + 1]) {
            stepTick = 0;
            int n = st.length / 2;
            boolean back = phase == 1;
            if (step == (back ? 0 : n - 1)) {
                if (loader.loops[frame]) {
                    // Each pass of a looping animation ends too.
                    step = back ? n - 1 : 0;
                    flags |= 4;
                } else {
                    ended = true;
                    flags |= 4;
                    flags ^= 2;
                }
            } else {
                step += back ? -1 : 1;
            }
        }
        show();
    }

    /** Draws at the screen position set by setX/setY (UI: the anchor is the sprite's centre). */
    public void draw(Graphics g) {
        drawAt(g, x, y);
    }

    /** Draws at the world position set by setPosition, relative to the camera. */
    public void draw(Graphics g, Object unused) {
        drawAt(g, x - Camera.x, y - Camera.y);
    }

    private void drawAt(Graphics g, int sx, int sy) {
        Frame f = current;
        if (f == null || f.image == null) {
            return;
        }
        int left = mirrored ? sx - (f.width - 1 - f.anchorX) : sx - f.anchorX;
        RotatedImageDrawer.getInstance().drawTransformed(g, f.image, f.srcX, f.srcY, f.width, f.height,
                mirrored ? 4 : 0, left, sy - f.anchorY, Graphics.TOP | Graphics.LEFT);
    }

    public boolean hasFlag(int mask) { return (flags & mask) != 0; }
    public void setFlag(int mask) { flags |= mask; }
    public void clearFlag(int mask) { flags &= ~mask; }
}
