package unnamed;

import javax.microedition.lcdui.Graphics;

/** STUB (owner: level-object developer). */
public final class UiManager {
    public static void markCell(int color, int x1, int y1, int x2, int y2) { }
    public static void paint(Graphics g) { }
}
