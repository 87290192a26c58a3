package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Global resources: the game font with its measures, and the trigonometry tables, all scaled by
 * 4096. tanTable holds tan(i * pi / 128) for i = 0..32, sinTable sin(i * pi / 128) for i = 0..64
 * and cosTable the same values reversed.
 */
public final class Resources {
    public static Font font;
    public static int lineHeight;
    public static int charWidth;
    public static final short[] tanTable = {0, 101, 201, 302, 403, 505, 608, 711, 815, 920, 1026, 1134,
        1243, 1353, 1466, 1580, 1697, 1816, 1937, 2062, 2189, 2320, 2455, 2594, 2737, 2885, 3038, 3197,
        3362, 3533, 3712, 3900, 4096};
    public static final short[] sinTable = {0, 101, 201, 301, 401, 501, 601, 700, 799, 897, 995, 1092,
        1189, 1285, 1380, 1474, 1567, 1660, 1751, 1842, 1931, 2019, 2106, 2191, 2276, 2359, 2440, 2520,
        2598, 2675, 2751, 2824, 2896, 2967, 3035, 3102, 3166, 3229, 3290, 3349, 3406, 3461, 3513, 3564,
        3612, 3659, 3703, 3745, 3784, 3822, 3857, 3889, 3920, 3948, 3973, 3996, 4017, 4036, 4052, 4065,
        4076, 4085, 4091, 4095, 4096};
    public static final short[] cosTable = new short[65];

    static {
        for (int i = 0; i <= 64; i++) {
            cosTable[i] = sinTable[64 - i];
        }
    }

    /** Picks the font; needs the display, so the canvas calls it once it exists. */
    public static void init() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        lineHeight = font.getHeight() + 2;
        charWidth = font.charWidth('\u4e2d');
    }
}
