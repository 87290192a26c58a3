package unnamed;

/** The level's exit area: touching it with the player's body box ends the level. */
public final class ExitZone {
    /** {x1, y1, x2, y2} in world pixels. */
    public short[] bounds = new short[4];
}
