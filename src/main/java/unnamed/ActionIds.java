package unnamed;

/** STUB (owner: base developer): action ids per [player state][k]. */
public interface ActionIds {
    short[][] actions = new short[30][12];
}
