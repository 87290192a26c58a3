package unnamed;

import javax.microedition.lcdui.Graphics;

/** STUB (owner: base/animation developer). */
public final class AnimationPlayer {
    public int frame;
    public int tick;
    public int phase;
    public int lastFrame;
    public short[] hitBox = new short[4];

    public AnimationPlayer(AnimationLoader loader, int x, int y, int initial) {
    }

    public AnimationPlayer(AnimationLoader loader, int x, int y) {
    }

    public void setX(int x) { }
    public void setY(int y) { }
    public void setPosition(int x, int y) { }
    public void setFrame(int id) { }
    public void advance() { }
    public void draw(Graphics g) { }
    public void draw(Graphics g, Object unused) { }
    public boolean hasFlag(int mask) { return false; }
    public void setFlag(int mask) { }
    public void clearFlag(int mask) { }
}
