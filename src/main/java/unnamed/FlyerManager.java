package unnamed;

import javax.microedition.lcdui.Graphics;

/** STUB (owner: base developer): projectiles and effects. */
public final class FlyerManager {
    public void spawn(short[][] rows, int x, int y, boolean mirrored, short side) { }
    public void update() { }
    public void paint(Graphics g) { }
}
