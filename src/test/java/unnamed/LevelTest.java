/*
 * Exercises level 1 with only the player loaded: tile lookups and edits, collision boxes, the
 * active-actor chain, camera limits, shots in the effects list, animation end flags, painting and
 * the angle helpers. Every test loads through PlayerTest.loadAlone, steps frames with
 * PlayerTest.frames and unloads afterwards, because CGame's statics are shared.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.PlayerTest.frames;

import game.CGame;
import game.GameUtils;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules the player's jobs rest on: tiles, boxes, the active chain, camera, flyers, animation end, paint. */
public class LevelTest {

    @Before
    public void loadLevel() {
        PlayerTest.loadAlone(1);
    }

    @After
    public void unload() {
        PlayerTest.unloadLevel();
    }

    @Test
    public void tilesOutsideTheMapAreWallsAtTheSidesAndAirAboveAndBelow() {
        TileLayer t = CGame.map.tiles;
        // getTile takes tile indices; at 16 pixels a tile the map is 60 by 15 of them (960 / 16,
        // 240 / 16), so column 60 and row 15 lie just outside.
        assertEquals(960, t.width);
        assertEquals(240, t.height);
        assertEquals(10, t.getTile(-1, 5));
        assertEquals(10, t.getTile(60, 5));
        assertEquals(10, t.getTile(5, -1));
        assertEquals(0, t.getTile(5, 15));
        assertEquals(17, t.getTile(6, 12));
        short[] box = {96, 200, 100, 204};
        // The pixel box 96..100 by 200..204 falls in tile (6, 12); filling it with 10 replaces the
        // 17, and -1 with false brings the 17 back.
        t.setTileRect(box, 10, true);
        assertEquals(10, t.getTile(6, 12));
        t.setTileRect(box, -1, false);
        assertEquals(17, t.getTile(6, 12));
    }

    @Test
    public void aWallStopsWalking() {
        Player p = CGame.player;
        p.posX = 380 << 8;
        frames(8, 40);
        p.fillBox(1, Actor.scratchBox);
        // Box 1's right edge stops at 415, one pixel short of tile column 26 at x 416, and the
        // feet stay on the floor at 223.
        assertEquals(415, Actor.scratchBox[2]);
        assertEquals(223, p.posY >> 8);
    }

    @Test
    public void boxesFollowThePositionAndMirrorWithTheFacing() {
        Player p = CGame.player;
        p.fillBox(1, Actor.scratchBox);
        assertArrayEquals(new short[]{34, 196, 45, 223}, Actor.scratchBox);
        p.setDir(-1);
        p.fillBox(1, Actor.scratchBox);
        // Facing left swaps the box's left and right offsets, so the 11-pixel-wide box moves one
        // pixel right.
        assertArrayEquals(new short[]{35, 196, 46, 223}, Actor.scratchBox);
        assertEquals(6, p.animPlayer.hitBox[2]);
    }

    @Test
    public void actorsJoinTheActiveChainNearTheViewAndLeaveOnUnload() {
        Actor a = Actor.spawnActor(0, 900 << 8, 223 << 8, false);
        assertTrue(LevelMap.isActive(a));
        a.removeFlags(0x40080000);
        a.unload(true);
        frames(0, 1);
        assertFalse(LevelMap.isActive(a));
        for (int i = CGame.firstActiveActor; i != -1; i = CGame.nextActorIndex[i]) {
            assertTrue(CGame.actors[i] != a);
        }
        CGame.player.posX = 850 << 8;
        // With the player at 850 the view covers x 900 again; two frames bring the actor back with
        // its flags set.
        frames(0, 2);
        assertTrue(LevelMap.isActive(a));
        assertTrue(a.hasAllFlags(0x40080000));
        a.unload(false);
        assertFalse(LevelMap.isActive(a));
    }

    @Test
    public void theCameraStaysInTheMapAndInsideItsLockBox() {
        assertArrayEquals(new short[]{0, 0, 400, 240}, Camera.viewRect);
        CGame.player.posX = 950 << 8;
        frames(0, 1);
        // The view is clamped to the map's right edge: 960 - 400 = 560.
        assertArrayEquals(new short[]{560, 0, 960, 240}, Camera.viewRect);
        Camera.locked = true;
        Camera.box = new short[]{100, 0, 700, 240};
        frames(0, 1);
        // Locked into 100..700, the view's left edge stops at 700 - 400 = 300.
        assertEquals(300, Camera.x);
    }

    @Test
    public void enemyShotsHurtThePlayerAndWallsStopShots() {
        Player p = CGame.player;
        CGame.effects.spawn(new short[][]{{-4, 0, 20, 10}}, (p.posX >> 8) + 30, (p.posY >> 8) - 10, false, (short) 2);
        frames(0, 10);
        // A type 2 shot 30 pixels ahead takes 10 of the player's 100 health.
        assertEquals(90, p.stats[1]);
        CGame.effects.spawn(new short[][]{{-8, 0, 60, 10}}, 10, 100, false, (short) 1);
        frames(0, 3);
        assertEquals(0, CGame.effects.count());
    }

    @Test
    public void aOnceOnlyAnimationRaisesItsEndOnce() {
        AnimationPlayer a = new AnimationPlayer(Config.animData[0], 0, 0, 1);
        for (int i = 0; i < 3; i++) {
            a.advance();
        }
        assertFalse(a.hasFlag(4));
        a.advance();
        assertTrue(a.hasFlag(4));
        a.clearFlag(4);
        for (int i = 0; i < 10; i++) {
            a.advance();
        }
        assertFalse(a.hasFlag(4));
        // A looping animation ends each pass.
        a.setFrame(0);
        assertFalse(a.hasFlag(4));
        for (int i = 0; i < 40; i++) {
            a.advance();
        }
        assertTrue(a.hasFlag(4));
    }

    private static int[] paintLevel() {
        Image image = Image.createImage(400, 240);
        LevelMap.paint(image.getGraphics());
        int[] rgb = new int[400 * 240];
        // The image matches the 400 by 240 view, so pixel (x, y) sits at index y * 400 + x; alpha
        // is masked off.
        image.getRGB(rgb, 0, 400, 0, 0, 400, 240);
        return rgb;
    }

    @Test
    public void theLevelPaintsTilesAndThePlayerMirroredWhenFacingLeft() {
        int[] rgb = paintLevel();
        assertEquals(0x6E6E78, rgb[230 * 400 + 100] & 0xFFFFFF);
        assertEquals(0x2850DC, rgb[215 * 400 + 40] & 0xFFFFFF);
        // Column 46 lies past the right-facing box (34..45) but inside the left-facing one
        // (35..46).
        assertTrue((rgb[215 * 400 + 46] & 0xFFFFFF) != 0x2850DC);
        CGame.player.setDir(-1);
        rgb = paintLevel();
        assertEquals(0x2850DC, rgb[215 * 400 + 46] & 0xFFFFFF);
    }

    @Test
    public void distancesAndAnglesAsTheLevelUsesThem() {
        // approxDistance gives 51 where the true length is 50; angleOf counts 256 steps per turn,
        // so a quarter turn is 64 and three quarters 192.
        assertEquals(51, GameUtils.approxDistance(30, -40));
        assertEquals(64, GameUtils.angleOf(0, 10));
        assertEquals(0, GameUtils.angleOf(10, 0));
        assertEquals(192, GameUtils.angleOf(0, -10));
    }
}
