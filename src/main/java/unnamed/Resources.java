package unnamed;

import javax.microedition.lcdui.Font;

/** STUB (owner: lead). */
public final class Resources {
    public static Font font;
    public static int lineHeight;
    public static int charWidth;
    public static short[] tanTable = new short[33];
    public static short[] sinTable = new short[65];
    public static short[] cosTable = new short[65];
}
