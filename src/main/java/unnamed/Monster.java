package unnamed;

import java.util.Vector;

/**
 * The level's Enemy actors: their slots in CGame.actors as decimal strings. Enemy's spawn trigger
 * type 2 reads it; the level loader clears it and lists every Enemy it places.
 */
public final class Monster {
    public static Vector entries = new Vector();
}
