/*
 * Drives the player through level 1, and level 2 for hanging, one frame at a time with fixed key
 * states. The static helpers here are also used by LevelTest: loadAlone leaves the player as the
 * only actor, and unloadLevel resets the shared CGame, KeyInput and Camera state after each test.
 * Positions are fixed point with 8 fraction bits, so >> 8 gives pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.CGame;
import game.Emulator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The player's jobs on level 1, driven like the level scene: KeyInput.update, then LevelMap.update. */
public class PlayerTest {
    /**
     * Bits as KeyInput reports them; FIRE is the mask keyCodeToMask gives for key codes 5 and -5.
     */
    static final int LEFT = 4, RIGHT = 8, UP = 1, DOWN = 2, FIRE = 16384, ZERO = 16;

    /** n frames with the key state `keys` held. */
    static void frames(int keys, int n) {
        // The loop stops once CGame.player is null, so frames does nothing when no player is
        // loaded.
        for (int i = 0; i < n && CGame.player != null; i++) {
            KeyInput.enqueueKey(keys);
            KeyInput.update();
            LevelMap.update();
        }
    }

    static Player player() {
        return CGame.player;
    }

    /** Puts the player's feet at pixel (x, y) and lets it settle. */
    static void standAt(int x, int y) {
        player().posX = x << 8;
        player().posY = y << 8;
        // Two idle frames let the level update settle the player at the new spot.
        frames(0, 2);
    }

    /** The level with only the player in it (the placed objects and enemies are unloaded). */
    static void loadAlone(int level) {
        Emulator.start();
        CGame.levelId = level;
        CGame.sceneId = 4;
        KeyInput.reset();
        Camera.locked = false;
        LevelMap.load(level);
        for (int i = 0; i < CGame.actors.length; i++) {
            Actor a = CGame.actors[i];
            if (a != null && a != CGame.player) {
                Actor.findActor(a.index, true);
                a.unload(false);
            }
        }
        frames(0, 2);
    }

    /** Leaves no level behind for other tests (CGame's statics are shared). */
    static void unloadLevel() {
        LevelMap.unload();
        KeyInput.reset();
        Camera.locked = false;
    }

    @Before
    public void loadLevel() {
        loadAlone(1);
    }

    @After
    public void unload() {
        unloadLevel();
    }

    @Test
    public void walksAndTurns() {
        frames(RIGHT, 12);
        assertEquals(1, player().state);
        assertTrue(player().posX >> 8 > 55);
        frames(0, 2);
        int x = player().posX;
        frames(LEFT, 16);
        assertEquals(-1, player().facing());
        assertTrue(player().posX < x);
    }

    @Test
    public void jumpsFallsAndLands() {
        frames(FIRE, 1);
        // One FIRE frame starts the jump in state 6; within the next 38 frames the player rises
        // above y 200 and lands back on the floor at 223 in state 0.
        assertEquals(6, player().state);
        frames(0, 8);
        assertTrue(player().posY >> 8 < 200);
        frames(0, 30);
        assertEquals(0, player().state);
        assertEquals(223, player().posY >> 8);
    }

    @Test
    public void crouchesAndDropsThroughAPlatform() {
        standAt(120, 191);
        assertTrue(player().onGround);
        frames(DOWN, 8);
        assertEquals(9, player().state);
        frames(0, 1);
        // Eight DOWN frames leave the player in state 9; releasing and pressing DOWN again drops
        // it through the platform at y 191 into state 6.
        frames(DOWN, 1);
        assertEquals(6, player().state);
        frames(0, 30);
        assertEquals(223, player().posY >> 8);
    }

    @Test
    public void attackHurtsWhatIsInFront() {
        short tags = Config.flags[0];
        // Bits 4 and 64 go into type 0's flags for this test only; finally restores them because
        // Config is static and shared by later tests.
        Config.flags[0] |= 4 | 64;
        try {
            Actor target = Actor.spawnActor(0, 58 << 8, 223 << 8, false);
            target.stats[1] = 10;
            frames(0, 3);
            frames(FIRE, 1);
            assertEquals(3, player().state);
            frames(0, 6);
            assertTrue(target.stats[1] < 0);
            assertTrue(target.hasAllFlags(0x40100000));
            assertEquals(1, CGame.kills);
        } finally {
            Config.flags[0] = tags;
        }
    }

    @Test
    public void throwsAGrenade() {
        assertEquals(5, CGame.displayGrenades);
        frames(ZERO, 1);
        assertEquals(28, player().state);
        // The ZERO key gives state 28 and spends one of five grenades; effects appear a few frames
        // later.
        assertEquals(4, CGame.displayGrenades);
        frames(0, 5);
        assertTrue(CGame.effects.count() > 0);
        frames(0, 10);
        assertEquals(0, player().state);
    }

    @Test
    public void climbsTheLadderToTheLedge() {
        standAt(232, 223);
        assertTrue(player().onLadder);
        frames(UP, 4);
        assertEquals(24, player().state);
        frames(UP, 60);
        frames(0, 20);
        assertEquals(0, player().state);
        assertEquals(127, player().posY >> 8);
    }

    @Test
    public void hangsFromAnEdgeThenDropsOrClimbsOn() {
        // Reloads with level 2, replacing the level 1 from @Before.
        loadAlone(2);
        standAt(740, 223);
        frames(RIGHT, 16);
        frames(0, 2);
        // The block at x 768 is three tiles high (top 176): a jump reaches its edge, not its top.
        frames(FIRE, 1);
        frames(0, 20);
        assertEquals(14, player().state);
        // While in state 14 the feet sit 27 pixels below the block's top at 176; climbing on puts
        // them at 175, one pixel above it.
        assertEquals(176 + 27, player().posY >> 8);
        frames(DOWN, 1);
        frames(0, 20);
        assertEquals(223, player().posY >> 8);
        frames(FIRE, 1);
        frames(0, 20);
        frames(UP, 1);
        frames(0, 20);
        assertEquals(0, player().state);
        assertEquals(175, player().posY >> 8);
    }

    @Test
    public void runsAndJumpsToTheExit() {
        for (int i = 0; i < 600 && !LevelMap.exited; i++) {
            // Every 12th frame adds FIRE to RIGHT so the run jumps; 600 frames is the cap.
            frames(i % 12 == 0 ? RIGHT | FIRE : RIGHT, 1);
        }
        assertTrue(LevelMap.exited);
        assertTrue(player().posX >> 8 > 880);
    }

    @Test
    public void diesAndTheGameIsOver() {
        assertTrue(player().takeDamage(30));
        frames(0, 1);
        assertEquals(5, player().state);
        // 30 damage from 100 leaves 70 and state 5; 100 more gives state 4, and 30 frames later
        // the scene is 23.
        assertEquals(70, player().stats[1]);
        frames(0, 20);
        player().takeDamage(100);
        frames(0, 1);
        assertEquals(4, player().state);
        frames(0, 30);
        assertEquals(23, CGame.sceneId);
    }
}
