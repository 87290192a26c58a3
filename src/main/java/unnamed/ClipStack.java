package unnamed;

import javax.microedition.lcdui.Graphics;

/** STUB (owner: lead). */
public final class ClipStack {
    public static void save(Graphics g) { }
    public static void restore(Graphics g) { }
    public static void drawClipped(Graphics g, String text, Rect r) { }
    public static int drawScrolling(Graphics g, String text, int scrollOffset, int x, int y, int w, int h, int anchor) { return 0; }
    public static int drawWrapped(Graphics g, String text, int scrollOffset, Rect box, int anchor) { return 0; }
    public static short[] layoutText(short[] rect, int anchor, boolean toScreen) { return new short[2]; }
}
