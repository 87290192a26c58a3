package unnamed;

import java.util.Vector;

/** STUB (owner: enemy developer). */
public final class Monster {
    public static Vector entries = new Vector();
}
