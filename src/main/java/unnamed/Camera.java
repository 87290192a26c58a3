package unnamed;

/** STUB (owner: base developer). */
public final class Camera {
    public static int x;
    public static int y;
    public static boolean locked;
    public static short[] box = new short[4];
    public static short[] viewRect = new short[4];
    public static Actor target;
    public static boolean pendingMove;
    public static int moveDir;
    public static boolean shaking;
    public static int shakeAmount;

    public static void update() { }
}
