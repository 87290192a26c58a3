package unnamed;

import game.CGame;

/**
 * The view (400x240) in world pixels: follows `target` (the player when null), honours the trigger
 * locks in Actor.linkFlags (0x2000000 x at Actor.linkX, 0x4000000 y at Actor.linkY, 0x8000000 both),
 * stays inside `box` while `locked` and always inside the map. viewRect = {x, y, x + 400, y + 240}.
 */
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

    public static void update() {
        Actor t = target != null ? target : CGame.player;
        if (t != null) {
            x = (t.posX >> 8) - 200;
            y = (t.posY >> 8) - 150;
        }
        int link = Actor.linkFlags;
        if ((link & 0xA000000) != 0) {
            x = Actor.linkX - 200;
        }
        if ((link & 0xC000000) != 0) {
            y = Actor.linkY - 120;
        }
        if (locked) {
            x = clamp(x, box[0], box[2] - 400);
            y = clamp(y, box[1], box[3] - 240);
        }
        if (CGame.map != null) {
            x = clamp(x, 0, CGame.map.tiles.width - 400);
            y = clamp(y, 0, CGame.map.tiles.height - 240);
        }
        fillView();
    }

    /** Keeps viewRect equal to the view at (x, y). */
    public static void fillView() {
        viewRect[0] = (short) x;
        viewRect[1] = (short) y;
        viewRect[2] = (short) (x + 400);
        viewRect[3] = (short) (y + 240);
    }

    /** lo, or hi when lo > hi (a map smaller than the view stays at its top-left). */
    private static int clamp(int v, int lo, int hi) {
        if (v > hi) {
            v = hi;
        }
        return v < lo ? lo : v;
    }
}
