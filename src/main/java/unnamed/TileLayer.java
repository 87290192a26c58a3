package unnamed;

/**
 * The level's one tile layer, 16x16 px cells. Codes: 0 empty, 4 ladder, 5 ladder top (a ladder and a
 * one-way floor), 10 solid, 17 one-way platform (drop through with crouch + down).
 */
public final class TileLayer {
    /** Size in pixels. */
    public int width;
    public int height;
    public int cols;
    public int rows;
    byte[] cells;
    private byte[] original;

    public TileLayer() {
    }

    public TileLayer(int cols, int rows, byte[] cells) {
        this.cols = cols;
        this.rows = rows;
        this.cells = cells;
        this.original = new byte[cells.length];
        System.arraycopy(cells, 0, original, 0, cells.length);
        width = cols * 16;
        height = rows * 16;
    }

    /** Never throws: left, right and above the map is solid (10), below it empty (0). */
    public int getTile(int col, int row) {
        if (col < 0 || col >= cols || row < 0) {
            return 10;
        }
        if (row >= rows) {
            return 0;
        }
        return cells[row * cols + col];
    }

    /** Sets every cell the pixel box touches to value; with set false it restores the level's tiles. */
    public void setTileRect(short[] box, int value, boolean set) {
        for (int r = Math.max(0, box[1] / 16); r <= Math.min(rows - 1, box[3] / 16); r++) {
            for (int c = Math.max(0, box[0] / 16); c <= Math.min(cols - 1, box[2] / 16); c++) {
                cells[r * cols + c] = set ? (byte) value : original[r * cols + c];
            }
        }
    }
}
