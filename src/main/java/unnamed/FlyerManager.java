/*
 * A fixed pool of 64 projectile slots is held in parallel arrays, and a slot is in use while its
 * life is above zero. Positions and speeds are fixed point with 8 fraction bits: spawn shifts
 * pixel values left by 8, and update and paint shift them right by 8. Each update tick moves a
 * flyer, spends one unit of life, removes it on a solid tile, and then tests its small box against
 * the player or the tagged actors.
 */
package unnamed;

import game.CGame;
import game.GameUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Projectiles and effects. A spawn row (FlyerData.quads[i][k]) is {speedX, speedY, life, damage}:
 * speeds in px per tick (speedX towards the facing; mirrored = facing left), life in ticks, damage
 * given through Actor.takeDamage on a body-box hit. Side 1 (the player's) hits actors that can be
 * hit (tag 4), side 2 hits the player; damage 0 hits nothing. Solid tiles (10) stop flyers.
 */
public final class FlyerManager {
    private static final int MAX = 64;
    private final int[] x = new int[MAX], y = new int[MAX], vx = new int[MAX], vy = new int[MAX];
    private final int[] life = new int[MAX], damage = new int[MAX], side = new int[MAX];
    private final short[] box = new short[4], body = new short[4];

    /**
     * Each row takes the first free slot. Rows that find no free slot are dropped without a sign.
     */
    public void spawn(short[][] rows, int xPx, int yPx, boolean mirrored, short side) {
        if (rows == null) {
            return;
        }
        for (int r = 0; r < rows.length; r++) {
            short[] row = rows[r];
            for (int i = 0; i < MAX; i++) {
                if (life[i] <= 0) {
                    x[i] = xPx << 8;
                    y[i] = yPx << 8;
                    // Example: row {3, 0, 20, 5} with mirrored set gives vx = -768, so the flyer
                    // moves 3 px left per tick for 20 ticks.
                    vx[i] = (mirrored ? -row[0] : row[0]) << 8;
                    vy[i] = row[1] << 8;
                    life[i] = row[2];
                    damage[i] = row[3];
                    this.side[i] = side;
                    break;
                }
            }
        }
    }

    /** Number of flyers in the air. */
    public int count() {
        int n = 0;
        for (int i = 0; i < MAX; i++) {
            if (life[i] > 0) {
                n++;
            }
        }
        return n;
    }

    public void update() {
        for (int i = 0; i < MAX; i++) {
            if (life[i] <= 0) {
                continue;
            }
            x[i] += vx[i];
            y[i] += vy[i];
            life[i]--;
            int px = x[i] >> 8;
            int py = y[i] >> 8;
            // Tiles are 16 px. floorDiv rounds down, so px = -1 lands in tile -1 rather than tile
            // 0.
            if (CGame.map != null && CGame.map.tiles.getTile(Math.floorDiv(px, 16), Math.floorDiv(py, 16)) >= 10) {
                life[i] = 0;
                continue;
            }
            if (damage[i] == 0) {
                continue;
            }
            // The hit box is 5x5 px, from px - 2 to px + 2 inclusive.
            box[0] = (short) (px - 2);
            box[1] = (short) (py - 2);
            box[2] = (short) (px + 2);
            box[3] = (short) (py + 2);
            if (side[i] == 2) {
                if (CGame.player != null && hits(CGame.player)) {
                    CGame.player.takeDamage(damage[i]);
                    life[i] = 0;
                }
            } else if (CGame.nextActorIndex != null) {
                for (int s = CGame.firstActiveActor; s != -1; s = CGame.nextActorIndex[s]) {
                    Actor a = CGame.actors[s];
                    if (a != CGame.player && a.hasTag(4) && hits(a)) {
                        a.takeDamage(damage[i]);
                        life[i] = 0;
                        break;
                    }
                }
            }
        }
    }

    private boolean hits(Actor a) {
        // Box 1 of the actor is written into the shared body array, which is reused on each call.
        a.fillBox(1, body);
        return GameUtils.intersects(box, body);
    }

    public void paint(Graphics g) {
        for (int i = 0; i < MAX; i++) {
            if (life[i] > 0) {
                g.setColor(side[i] == 1 ? 0xFFFF40 : 0xFF4040);
                // The 5x3 rect is drawn from 2 px left of and 1 px above the point, in screen
                // pixels.
                g.fillRect((x[i] >> 8) - Camera.x - 2, (y[i] >> 8) - Camera.y - 1, 5, 3);
            }
        }
    }
}
