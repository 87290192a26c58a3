package unnamed;

/**
 * The game runs at a fixed tick rate, so one tick advances every timer by one.
 */
public final class FrameClock {

    public static int rate() {
        return 1;
    }
}
