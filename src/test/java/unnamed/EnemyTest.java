/*
 * Checks the placed enemies on levels 1 and 2. Each level is loaded as scene 4 and run through
 * PlayerTest.frames, whose first argument is the key mask and whose second is the frame count.
 * rolls pins random decisions by putting a Random into GameUtils whose nextInt returns the given
 * values and then 100. start installs an empty sequence before each test, and realRandom puts a
 * fresh Random back after it. enemy looks an actor up by level id through CGame.actorSlots, and
 * playerAt moves the player's feet and runs frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.PlayerTest.FIRE;
import static unnamed.PlayerTest.RIGHT;
import static unnamed.PlayerTest.ZERO;
import static unnamed.PlayerTest.frames;

import game.CGame;
import game.Emulator;
import game.GameUtils;
import java.lang.reflect.Field;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The enemies the levels place (tools/levels), driven like the level scene. Level 1: spikes 80
 * (27) on the step, melee enemy 81 (52) at x 460 facing left, turret 82 (201) on the block. Level 2:
 * ghost 80 (28), turret 82, melee 83 (52), 84 and 85 (301, spawn triggers 3 and 2).
 */
public class EnemyTest {

    /** GameUtils.randomInt(0, 100) returns these rolls in order, then 100 (a melee enemy stands). */
    static void rolls(final int... r) throws Exception {
        // Only the no-argument nextInt is overridden; each call takes the next roll, and 100 once
        // the rolls run out.
        Field f = GameUtils.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(null, new Random() {
            int i;

            @Override
            public int nextInt() {
                return i < r.length ? r[i++] : 100;
            }
        });
    }

    static Enemy enemy(int id) {
        // actorSlots maps a level id to an index in CGame.actors, and the cast holds for the ids
        // placed as enemies.
        return (Enemy) CGame.actors[CGame.actorSlots[id]];
    }

    static void load(int level) {
        CGame.levelId = level;
        CGame.sceneId = 4;
        KeyInput.reset();
        LevelMap.load(level);
        // One frame without keys lets the freshly loaded level settle before a test moves the
        // player.
        frames(0, 1);
    }

    /** Puts the player's feet at (x, y) and runs n frames. */
    static void playerAt(int x, int y, int n) {
        CGame.player.posX = x << 8;
        CGame.player.posY = y << 8;
        frames(0, n);
    }

    @Before
    public void start() throws Exception {
        Emulator.start();
        // With no rolls, every roll is 100, so an enemy stands unless a test sets rolls.
        rolls();
    }

    @After
    public void realRandom() throws Exception {
        Field f = GameUtils.class.getDeclaredField("random");
        f.setAccessible(true);
        // A fresh Random ends the pinning, so later tests and classes get unpinned rolls.
        f.set(null, new Random());
    }

    @Test
    public void aMeleeEnemyWalksToThePlayer() throws Exception {
        load(1);
        // Rolls of 70 choose walking, state 2. After 40 frames, enemy 81 faces right, has passed x
        // 490 toward the player at 560, is still on the ground and has a box 1 with right greater
        // than left.
        rolls(70, 70, 70, 70);
        playerAt(560, 223, 3);
        Enemy e = enemy(81);
        assertTrue(e.spawnReady);
        assertEquals(2, e.state);
        frames(0, 40);
        assertEquals(1, e.facing());
        assertTrue(e.posX >> 8 > 490);
        assertEquals(223, e.posY >> 8);
        e.fillBox(1, Actor.scratchBox);
        assertTrue(Actor.scratchBox[2] > Actor.scratchBox[0]);
    }

    @Test
    public void itAttacksThePlayerInReachAndTheBlowHurts() throws Exception {
        load(1);
        // Roll 10 with the player at 440 within reach starts the attack, state 3 with action 5,
        // and within 8 frames the blow takes the player's health to 90.
        rolls(10);
        playerAt(440, 223, 3);
        Enemy e = enemy(81);
        assertEquals(3, e.state);
        assertEquals(5, e.actionId);
        frames(0, 8);
        assertEquals(90, CGame.player.stats[1]);
    }

    @Test
    public void thePlayersBlowHurtsItAndKnocksItBack() {
        load(1);
        playerAt(440, 223, 3);
        Enemy e = enemy(81);
        int x = e.posX;
        // One FIRE frame and then six more: the player's blow leaves the enemy at 35 health in
        // state 5, pushed more than 4 px right, and it is back in state 0 after 12 more frames.
        frames(FIRE, 1);
        frames(0, 6);
        assertEquals(35, e.stats[1]);
        assertEquals(5, e.state);
        assertTrue(e.posX > x + (4 << 8));
        frames(0, 12);
        assertEquals(0, e.state);
    }

    @Test
    public void grenadesKillItAndTheKillCounts() {
        load(1);
        playerAt(440, 223, 3);
        Enemy e = enemy(81);
        // Each grenade is a ZERO frame followed by 16 frames; after three the enemy is dead, one
        // kill is counted and stats[38] is 100. Twenty frames later it is in state 4 and inactive,
        // and the kill count is still 1, so the death is counted once.
        for (int i = 0; i < 3; i++) {
            frames(ZERO, 1);
            frames(0, 16);
        }
        assertTrue(e.stats[1] <= 0);
        assertEquals(1, CGame.kills);
        assertEquals(100, CGame.player.stats[38]);
        frames(0, 20);
        assertEquals(4, e.state);
        assertFalse(LevelMap.isActive(e));
        assertEquals(1, CGame.kills);
    }

    /** The second grenade kills; the throw takes a roll (100), the hurt enemy's counter roll 0 would succeed. */
    @Test
    public void aKilledEnemyDiesOnceAndDoesNotFightOn() throws Exception {
        load(1);
        playerAt(440, 223, 3);
        Enemy e = enemy(81);
        frames(ZERO, 1);
        frames(0, 16);
        // The rolls are set just before the throw that kills; the 0 meant for the counter must go
        // unused, so the player's health stays 100.
        rolls(100, 0);
        frames(ZERO, 1);
        frames(0, 16);
        assertEquals(4, e.state);
        frames(0, 10);
        assertFalse(LevelMap.isActive(e));
        assertEquals(1, CGame.kills);
        assertEquals(100, CGame.player.stats[1]);
    }

    @Test
    public void theTurretsDyingShotsFlyThroughTheEffectsAndHurtThePlayer() {
        load(1);
        // The player stands on the block near turret 82. Thirty damage puts the turret in state 4,
        // and within six frames its dying shots have hurt the player; it then deactivates and
        // counts as one kill.
        playerAt(710, 175, 3);
        Enemy t = enemy(82);
        assertTrue(t.spawnReady);
        assertEquals(100, CGame.player.stats[1]);
        t.takeDamage(30);
        frames(0, 1);
        assertEquals(4, t.state);
        frames(0, 6);
        assertTrue(CGame.player.stats[1] < 100);
        frames(0, 10);
        assertFalse(LevelMap.isActive(t));
        assertEquals(1, CGame.kills);
    }

    @Test
    public void itsBlowDropsThePlayerFromTheRopeAndHeLands() throws Exception {
        load(1);
        // Rolls 70, 70 bring the enemy over and 10 attacks. A RIGHT | FIRE jump followed by RIGHT
        // for four frames catches the rope (state 26). The loop waits up to 80 frames for the
        // blow, which leaves 90 health; the player then falls, lands in state 0 and stands at 223.
        rolls(70, 70, 10);
        playerAt(500, 223, 1);
        frames(RIGHT | FIRE, 1);
        frames(RIGHT, 4);
        assertEquals(26, CGame.player.state);
        for (int i = 0; i < 80 && CGame.player.stats[1] == 100; i++) {
            frames(0, 1);
        }
        assertEquals(90, CGame.player.stats[1]);
        frames(0, 10);
        assertEquals(0, CGame.player.state);
        assertEquals(223, CGame.player.posY >> 8);
    }

    @Test
    public void theBouncerRisesAgainAfterItLands() {
        load(2);
        playerAt(480, 223, 1);
        Enemy b = enemy(81);
        // Enemy 81 on level 2 comes down to y 111, the loop stopping there or after 40 frames;
        // within 15 more frames it rises above 90.
        for (int i = 0; i < 40 && b.posY >> 8 < 111; i++) {
            frames(0, 1);
        }
        assertEquals(111, b.posY >> 8);
        frames(0, 15);
        assertTrue(b.posY >> 8 < 90);
    }

    @Test
    public void spikesHurtThePlayerWhoTouchesThemFromTheFront() {
        load(1);
        // At (418, 191) the player meets spikes 80 on the step from the front and loses health
        // within three frames.
        playerAt(418, 191, 3);
        assertTrue(CGame.player.stats[1] < 100);
    }

    @Test
    public void theGhostAppearsAtThePlayerThenChasesWhereItWasAndLeaves() {
        // Ghost 80 stays at x 240 while the player is at 150. With the player at 220 it appears at
        // x 220, y 175, switches to action 1 within 30 frames and is inactive 40 frames after
        // that.
        load(2);
        playerAt(150, 223, 3);
        Enemy g = enemy(80);
        assertEquals(240, g.posX >> 8);
        playerAt(220, 223, 2);
        assertEquals(220, g.posX >> 8);
        assertEquals(175, g.posY >> 8);
        frames(0, 30);
        assertEquals(1, g.actionId);
        frames(0, 40);
        assertFalse(LevelMap.isActive(g));
    }

    @Test
    public void spawnTriggersBringEnemiesInWhenTheirConditionHolds() {
        // On level 1, turret 82 is active but not spawnReady until the player reaches 560.
        load(1);
        playerAt(500, 223, 3);
        assertTrue(enemy(81).spawnReady);
        Enemy turret = enemy(82);
        assertTrue(LevelMap.isActive(turret));
        assertFalse(turret.spawnReady);
        playerAt(560, 223, 2);
        assertTrue(turret.spawnReady);

        // On level 2 with the player at 740, enemy 84 becomes ready only after turret 82 is
        // destroyed, and 85 only after melee 83 has reached state 4.
        load(2);
        playerAt(740, 223, 3);
        Enemy byTurret = enemy(84), byDeath = enemy(85);
        frames(0, 2);
        assertFalse(byTurret.spawnReady);
        assertFalse(byDeath.spawnReady);
        enemy(82).takeDamage(30);
        frames(0, 2);
        assertTrue(byTurret.spawnReady);
        assertFalse(byDeath.spawnReady);
        enemy(83).takeDamage(60);
        frames(0, 10);
        assertEquals(4, enemy(83).state);
        assertTrue(byDeath.spawnReady);
    }

    @Test
    public void decisionsFollowTheCumulativeChances() throws Exception {
        // Rows give a roll, the resulting state and the action id, with -1 meaning any action. In
        // rising order: 10, 20 and 30 attack in state 3 with actions 5, 7 and 8; 45 gives state 1;
        // 70 walks; 85 gives state 10; and 95 gives state 0 with action 4.
        int[][] rollStateAction = {{10, 3, 5}, {20, 3, 7}, {30, 3, 8}, {45, 1, 6}, {70, 2, -1}, {85, 10, 6},
            {95, 0, 4}};
        for (int[] c : rollStateAction) {
            load(1);
            rolls(c[0]);
            playerAt(440, 223, 3);
            assertEquals("roll " + c[0], c[1], enemy(81).state);
            assertTrue("roll " + c[0], c[2] < 0 || c[2] == enemy(81).actionId);
        }
    }

    /** Attacks need the player in front, within reach and under 63 px higher; walking a clear line. */
    @Test
    public void itReachesOnlyWhatItFacesWithinRangeHeightAndSight() throws Exception {
        // Rows give the player's x, one roll and the expected state. At 440 roll 10 attacks, while
        // 439 and 482 leave the enemy at 0. Roll 70 walks at 500 but not at 400. With the enemy
        // raised onto the block at (706, 175), a player on the ground at 690 is not attacked.
        int[][] xRollState = {{440, 10, 3}, {439, 10, 0}, {482, 10, 0}, {500, 70, 2}, {400, 70, 0}, {690, 10, 0}};
        for (int[] c : xRollState) {
            load(1);
            rolls(c[1]);
            Enemy e = enemy(81);
            if (c[0] == 690) {
                e.posX = 706 << 8;
                e.posY = 175 << 8;
            }
            playerAt(c[0], 223, 3);
            assertEquals("x " + c[0], c[2], e.state);
        }
    }

    @Test
    public void itLocksOnPlatformsItStandsOnAndCratesItPushes() {
        load(1);
        playerAt(560, 223, 3);
        Enemy e = enemy(81);
        // With its feet 1 px above spring 67's top, the enemy locks onto the spring with
        // targetMask 2; moved to x 400 it loses it. Placed 12 px left of crate 64 at the crate's
        // height, it locks the crate with mask 4, and a later canTarget on the player returns true
        // yet keeps the crate as target.
        Actor spring = CGame.actors[CGame.actorSlots[67]], crate = CGame.actors[CGame.actorSlots[64]];
        spring.fillBox(1, Actor.scratchBox);
        e.posX = 660 << 8;
        e.posY = (Actor.scratchBox[1] - 1) << 8;
        assertTrue(e.canTarget(spring));
        assertSame(spring, e.target);
        assertEquals(2, e.targetMask);
        e.posX = 400 << 8;
        assertFalse(e.canTarget(spring));
        assertNull(e.target);
        e.posX = (crate.posX >> 8) - 12 << 8;
        e.posY = crate.posY;
        assertTrue(e.canTarget(crate));
        assertSame(crate, e.target);
        assertEquals(4, e.targetMask);
        assertTrue(e.canTarget(CGame.player));
        assertSame(crate, e.target);
    }
}
