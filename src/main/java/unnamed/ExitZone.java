package unnamed;

/** STUB (owner: base developer): the level's exit area. */
public final class ExitZone {
    public short[] bounds = new short[4];
}
