/*
 * Loads the flyer data resource into static tables by reading one sequential stream section by
 * section: quads, objects, a five-short extras section, the byte table and then triples. Each
 * section starts with a short giving the number of groups, and each group starts with a short
 * giving its record count. The calls in load must keep the file's section order, because every
 * reader continues from where the previous one stopped. Any exception is printed and loading
 * stops, so the fields not yet assigned keep their previous values, which are null on a first
 * load.
 */
package unnamed;

import game.GameUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FlyerData {
    /**
     * Rows of signed byte values widened to short, each row holding an even number of entries.
     */
    static short[][] byteTable;
    /**
     * Groups of four-short records, indexed as quads[group][record][0..3].
     */
    static short[][][] quads;
    /**
     * Groups of fourteen-short records; field 4 is normalized while reading.
     */
    static short[][][] objects;
    /**
     * Groups of three-short records.
     */
    static short[][][] triples;

    public static void load() {
        try {
            InputStream is = GameUtils.getResourceStream("/bin/flyer.bin");
            DataInputStream dis = new DataInputStream(is);
            FlyerData.quads = FlyerData.readQuads(dis);
            FlyerData.objects = FlyerData.readObjects(dis);
            // Still called so the stream moves past the extras section before the byte table is
            // read.
            FlyerData.readExtras(dis);
            FlyerData.byteTable = FlyerData.readByteTable(dis);
            FlyerData.triples = FlyerData.readTriples(dis);
            dis.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static short[][] readByteTable(DataInputStream is) throws IOException {
        // A negative count makes the array allocation throw, and load catches that.
        int rowCount = is.readShort();
        short[][] rows = new short[rowCount][];
        int i = 0;
        while (i < rowCount) {
            // The stored column count is doubled, so a stored 3 gives a row of 6 entries.
            int cols = is.readShort() << 1;
            short[] row = new short[cols];
            int j = 0;
            while (j < cols) {
                // Each entry comes from one signed byte, so values lie in -128..127.
                row[j] = is.readByte();
                rows[i] = row;
                ++j;
            }
            ++i;
        }
        return rows;
    }

    private static short[][][] readQuads(DataInputStream is) throws IOException {
        int outerCount =  is.readShort();
        short[][][] result = new short[outerCount][][];
        int i = 0;
        while (i < outerCount) {
            int midCount =  is.readShort();
            short[][] midArr = new short[midCount][];
            int j = 0;
            while (j < midCount) {
                // The four shorts are read left to right, so record order in the file is kept.
                midArr[j] = new short[]{is.readShort(), is.readShort(), is.readShort(), is.readShort()};
                ++j;
            }
            result[i] = midArr;
            ++i;
        }
        return result;
    }

    private static short[][][] readObjects(DataInputStream is) throws IOException {
        int outerCount =  is.readShort();
        short[][][] result = new short[outerCount][][];
        int i = 0;
        while (i < outerCount) {
            int midCount =  is.readShort();
            short[][] midArr = new short[midCount][];
            int j = 0;
            while (j < midCount) {
                short[] entry = new short[14];
                entry[0] =  is.readShort();
                entry[1] =  is.readShort();
                entry[2] =  is.readShort();
                entry[3] =  is.readShort();
                entry[4] = is.readShort();
                // Normalize negative angles into 0..359
                if (entry[4] < 0) {
                    // For example, -30 is stored as 330.
                    entry[4] = (short)(entry[4] + 360);
                }
                entry[5] =  is.readShort();
                entry[6] =  is.readShort();
                entry[7] =  is.readShort();
                entry[8] =  is.readShort();
                entry[9] =  is.readShort();
                entry[10] =  is.readShort();
                entry[11] = is.readShort();
                entry[12] = is.readShort();
                entry[13] = is.readShort();
                midArr[j] = entry;
                ++j;
            }
            result[i] = midArr;
            ++i;
        }
        return result;
    }

    private static short[][][] readExtras(DataInputStream is) throws IOException {
        int outerCount =  is.readShort();
        short[][][] result = new short[outerCount][][];
        int i = 0;
        while (i < outerCount) {
            int midCount =  is.readShort();
            short[][] midArr = new short[midCount][];
            int j = 0;
            while (j < midCount) {
                // The five shorts are read and grouped like the quads, only wider.
                midArr[j] = new short[]{is.readShort(), is.readShort(), is.readShort(), is.readShort(), is.readShort()};
                ++j;
            }
            result[i] = midArr;
            ++i;
        }
        return result;
    }

    private static short[][][] readTriples(DataInputStream is) throws IOException {
        int outerCount =  is.readShort();
        short[][][] result = new short[outerCount][][];
        int i = 0;
        while (i < outerCount) {
            int midCount =  is.readShort();
            short[][] midArr = new short[midCount][];
            int j = 0;
            while (j < midCount) {
                System.out.println("");
                // Each entry is three shorts; the result is stored in triples.
                midArr[j] = new short[]{is.readShort(), is.readShort(), is.readShort()};
                ++j;
            }
            result[i] = midArr;
            ++i;
        }
        return result;
    }

}
