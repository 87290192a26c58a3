package unnamed;

import javax.microedition.lcdui.Image;

/** One frame of an animation file: an image region, its anchor and three boxes relative to the anchor. */
public final class Frame {
    public Image image;
    public short srcX, srcY, width, height, anchorX, anchorY;
    /** [0] frame box (AnimationPlayer.hitBox), [1] body, [2] attack / emission (x1 == x2: none). */
    public short[][] boxes = new short[3][4];
}
