package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws an image region with one of the game's transform codes: 0 none, 1 rotate 90, 2 rotate 180,
 * 3 rotate 270, 4 flip horizontal, 5 flip vertical, 6 flip and rotate 90, 7 flip and rotate 270.
 */
public interface ImageDrawer {
    void drawTransformed(Graphics g, Image image, int x_src, int y_src, int width, int height,
            int transform, int x_dest, int y_dest, int anchor);
}
