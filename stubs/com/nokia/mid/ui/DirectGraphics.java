// Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectGraphics (a phone-vendor API, not in MIDP):
// the two calls the game makes, done with MIDP 2.0 Graphics.drawRegion and an alpha RGB image.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    /** Sprite transform for (mirrored ? 4 : 0) + clockwise quarter turns (Sprite mirrors first, then rotates). */
    private static final int[] TRANSFORMS = {
        Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
        Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270
    };

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Draws the whole image rotated counter-clockwise by (manipulation & 0x1FF) degrees (0/90/180/270),
     * then flipped as FLIP_HORIZONTAL / FLIP_VERTICAL ask (e.g. 8282 = ROTATE_90 + FLIP_HORIZONTAL).
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int turns = (4 - (manipulation & 0x1FF) / 90) & 3;   // clockwise quarter turns
        boolean mirror = false;
        if ((manipulation & FLIP_HORIZONTAL) != 0) {          // H after (M^m, R r) = (M^(m+1), R -r)
            mirror = !mirror;
            turns = (4 - turns) & 3;
        }
        if ((manipulation & FLIP_VERTICAL) != 0) {            // V = R180 after H
            mirror = !mirror;
            turns = (6 - turns) & 3;
        }
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[(mirror ? 4 : 0) + turns], x, y, anchor);
    }

    /**
     * Fills the polygon with an ARGB colour. Opaque colours fill the (convex) polygon exactly;
     * translucent ones are blended over its bounding box, which is exact for the axis-aligned
     * rectangles the game passes.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int alpha = argbColor >>> 24;
        if (nPoints < 3 || alpha == 0) {
            return;
        }
        if (alpha == 0xFF) {
            int oldColor = g.getColor();
            g.setColor(argbColor & 0xFFFFFF);
            int x0 = xPoints[xOffset], y0 = yPoints[yOffset];
            for (int i = 1; i + 1 < nPoints; i++) {
                g.fillTriangle(x0, y0, xPoints[xOffset + i], yPoints[yOffset + i],
                        xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
            }
            g.setColor(oldColor);
            return;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            minX = Math.min(minX, xPoints[xOffset + i]);
            maxX = Math.max(maxX, xPoints[xOffset + i]);
            minY = Math.min(minY, yPoints[yOffset + i]);
            maxY = Math.max(maxY, yPoints[yOffset + i]);
        }
        // clip to the current clip (translated coordinates) so the image stays small
        minX = Math.max(minX, g.getClipX());
        minY = Math.max(minY, g.getClipY());
        maxX = Math.min(maxX, g.getClipX() + g.getClipWidth());
        maxY = Math.min(maxY, g.getClipY() + g.getClipHeight());
        int w = maxX - minX, h = maxY - minY;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] argb = new int[w * h];
        java.util.Arrays.fill(argb, argbColor);
        g.drawImage(Image.createRGBImage(argb, w, h, true), minX, minY, Graphics.TOP | Graphics.LEFT);
    }
}
