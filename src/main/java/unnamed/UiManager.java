package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lines queued during the update (ActorBehaviour.castTowards draws its rays with queueLine), drawn
 * by the next paint relative to the camera and then dropped.
 */
public final class UiManager {
    /** Five ints per line: colour, x1, y1, x2, y2 (world pixels). */
    private static int[] lines = new int[5 * 64];
    private static int count;

    public static void queueLine(int color, int x1, int y1, int x2, int y2) {
        if (count * 5 == lines.length) {
            int[] grown = new int[lines.length * 2];
            System.arraycopy(lines, 0, grown, 0, lines.length);
            lines = grown;
        }
        int i = count++ * 5;
        lines[i] = color;
        lines[i + 1] = x1;
        lines[i + 2] = y1;
        lines[i + 3] = x2;
        lines[i + 4] = y2;
    }

    /** Draws the queued lines with the view's top-left at Camera.x, Camera.y, then clears them. */
    public static void paint(Graphics g) {
        for (int i = 0; i < count * 5; i += 5) {
            g.setColor(lines[i]);
            g.drawLine(lines[i + 1] - Camera.x, lines[i + 2] - Camera.y, lines[i + 3] - Camera.x, lines[i + 4] - Camera.y);
        }
        count = 0;
    }
}
