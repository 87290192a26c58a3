package unnamed;

import javax.microedition.lcdui.Graphics;

/** STUB (owner: base developer): a loaded level. */
public final class LevelMap {
    public TileLayer tiles = new TileLayer();

    public static void load(int levelId) { }
    public static void unload() { }
    public static void update() { }
    public static void paint(Graphics g) { }
}
