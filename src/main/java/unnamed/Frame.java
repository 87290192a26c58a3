package unnamed;

/** STUB (owner: base/animation developer). */
public final class Frame {
}
