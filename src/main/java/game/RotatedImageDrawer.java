package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageDrawer;

/*
 * Draws image regions rotated and mirrored through the Nokia DirectGraphics API.
 */
public final class RotatedImageDrawer implements ImageDrawer {

    /*
     * Define transformation lookup tables.
     */
    private static final int[] TRANS_TO_MIRROR = { 0, 6, 3, 5, 2, 1, 7, 4 };
    /**
     * 8282 is 8192 plus 90 and 8462 is 8192 plus 270: the same quarter rotations combined with the
     * 8192 transform.
     */
    private static final int[] TRANS_TO_ROTATION = { 0, 90, 180, 270, 8192, 16384, 8282, 8462 };

    /*
     * Hide the constructor.
     */
    private RotatedImageDrawer() { }

    /*
     * Used for singleton instance creation.
     */
    private static ImageDrawer instance;

    /*
     * Get an instance of the class.
     * @return Returns the singleton instance of the class.
     */
    public static ImageDrawer getInstance() {
        if (instance == null) {
            instance = new RotatedImageDrawer();
        }
        return instance;
    }

    /*
     * Draws the selected image using a given transformation, at the specified location.
     * All parameters are the same as in:
     * void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
     */
    @Override
    public final void drawTransformed(Graphics g, Image image, int x_src, int y_src, int width, int height,
            int transform, int x_dest, int y_dest, int anchor) {

        // Transforms 0..7 select the cases below; any other value draws nothing. Either way the
        // clip ends as the full 400x240 screen, not the caller's clip.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        switch (transform) {
        case 0:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, width, height);
            // The whole image is drawn shifted so only the source region falls inside the clip.
            g.drawImage(image, x_dest - x_src, y_dest - y_src, anchor);
            break;
        case 1:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, height, width);
            // After rotating, a source x offset is measured from the image's far edge, hence
            // image.getWidth() - x_src - width.
            dg.drawImage(image, x_dest - y_src, y_dest - (image.getWidth() - x_src - width), anchor, DirectGraphics.ROTATE_90);
            break;
        case 2:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, width, height);
            dg.drawImage(image, x_dest - (image.getWidth() - x_src - width), y_dest - (image.getHeight() - y_src - height), anchor, DirectGraphics.ROTATE_180);
            break;
        case 3:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, height, width);
            dg.drawImage(image, x_dest - (image.getHeight() - y_src - height), y_dest - x_src, anchor, DirectGraphics.ROTATE_270);
            break;
        case 4:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, width, height);
            dg.drawImage(image, x_dest - (image.getWidth() - x_src - width), y_dest - y_src, anchor, DirectGraphics.FLIP_HORIZONTAL);
            break;
        case 5:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, width, height);
            dg.drawImage(image, x_dest - x_src, y_dest - (image.getHeight() - y_src - height), anchor, DirectGraphics.FLIP_VERTICAL);
            break;
        case 6:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, height, width);
            dg.drawImage(image, x_dest - (image.getHeight() - y_src - height), y_dest - (image.getWidth() - x_src - width), anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
            break;
        case 7:
            // Reset clip region to the correct area.
            g.setClip(x_dest, y_dest, height, width);
            dg.drawImage(image, x_dest - y_src, y_dest - x_src, anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270);
            break;
        default:
            break;
        }

        // Reset clip region to the default value.
        g.setClip(0, 0, 400, 240);
    }

}
