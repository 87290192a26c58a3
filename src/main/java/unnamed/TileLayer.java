package unnamed;

/** STUB (owner: base developer): the level's one tile layer, 16x16 px cells. */
public final class TileLayer {
    public int width;
    public int height;

    public int getTile(int col, int row) { return 0; }
    public void setTileRect(short[] box, int value, boolean flag) { }
}
