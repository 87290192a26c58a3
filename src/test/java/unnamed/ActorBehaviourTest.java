/*
 * Exercises level objects on levels 1 and 2 with a cut-down frame loop. load resets the keys and
 * loads a level. on looks up an actor by id and adds it to the list that gets ticked. frames
 * queues a key mask, updates KeyInput, ticks the player and then each listed actor that is still
 * active, and updates the camera. dropOn and standAt place the player, either falling just above
 * an actor's top edge or standing on the ground facing right. Each test then checks positions,
 * states, flags or drawn pixels after a number of frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.CGame;
import game.Emulator;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level objects as tools/levels/level1.txt and level2.txt place them (ids 60-68). Each test loads
 * the level, activates the objects it needs and runs frames of the player and those objects in the
 * order LevelMap.update runs them (other actors, e.g. enemies, stay out of the way).
 */
public class ActorBehaviourTest {
    /**
     * Key masks for KeyInput.enqueueKey; LEFT and FIRE are combined for a sideways jump.
     */
    static final int UP = 524289, RIGHT = 4194312, LEFT = 2097156, FIRE = 16512, HASH = 2048;
    /**
     * The loaded level's player, and the actors ticked after it each frame in list order; load
     * takes a new player and empties the list.
     */
    Player p;
    final List<Actor> objs = new ArrayList<>();

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    void load(int level) {
        // Keys are reset before loading so that no mask queued by an earlier test reaches the
        // first frame.
        KeyInput.reset();
        LevelMap.load(level);
        p = CGame.player;
        objs.clear();
    }

    Actor on(int id) {
        // From now on frames ticks this actor as well; an actor only looked up, as in the lift
        // tests, is added to objs by hand.
        Actor a = Actor.findActor(id, true);
        objs.add(a);
        return a;
    }

    void frames(int n, int keys) {
        for (int i = 0; i < n; i++) {
            // A mask is queued only when it is non-zero, so frames(n, RIGHT) holds RIGHT for all n
            // frames, while frames(n, 0) queues nothing.
            if (keys != 0) {
                KeyInput.enqueueKey(keys);
            }
            KeyInput.update();
            AnimationLoader.frames = Config.frames;
            p.tick();
            for (Actor a : objs) {
                // An actor that has deactivated itself, such as a broken crate or a spent pickup,
                // stays in the list but is no longer ticked.
                if (LevelMap.isActive(a)) {
                    a.tick();
                }
            }
            Camera.update();
        }
    }

    int top(Actor a) {
        // Entry 1 of box 1 is taken as the top edge; fillBox writes into the shared
        // Actor.scratchBox, so the value has to be read before any other fillBox call.
        a.fillBox(1, Actor.scratchBox);
        return Actor.scratchBox[1];
    }

    /** The player falling slowly with the feet dy px above a's top. */
    void dropOn(Actor a, int dy) {
        // State 6 on the third frame of its action, with velY 0, starts a slow fall. Subtraction
        // binds tighter than the shift, so (top - dy) << 8 is the 8.8 fixed-point y: with dy 2 the
        // feet start 2 px above the top.
        p.setState(6, -1, true);
        p.setFrame(ActionIds.actions[6][2]);
        p.airborne = true;
        p.velY = 0;
        p.posX = a.posX;
        p.posY = top(a) - dy << 8;
    }

    /** The player standing at x, facing right. */
    void standAt(int x) {
        // x is given in pixels and shifted into fixed point; one frame without keys lets the
        // player settle there.
        p.posX = x << 8;
        p.setDir(1);
        frames(1, 0);
    }

    @Test
    public void arenaTriggerHoldsTheViewUntilTheWatchedCrateBreaks() {
        load(1);
        // Crate 64 gets a frame of its own before trigger 65 is activated, so the crate is in
        // place when the trigger starts. Standing at 650 then locks the camera with its left edge
        // at 620 - 400 = 220.
        Actor crate = on(64);
        frames(1, 0);
        Actor trigger = on(65);
        standAt(650);
        frames(1, 0);
        assertTrue(Camera.locked);
        assertEquals(620 - 400, Camera.box[0]);
        // Three damage breaks the crate, since 1 leaves it in state 3 and 2 more take it to 4. Two
        // frames later the lock is released and the trigger is inactive.
        crate.takeDamage(3);
        frames(2, 0);
        assertFalse(Camera.locked);
        assertFalse(LevelMap.isActive(trigger));
    }

    @Test
    public void axisTriggerSetsLinkFlagsOnlyWhileThePlayerIsInItsBox() {
        load(1);
        on(64);
        frames(1, 0);
        Actor trigger = on(65);
        frames(1, 0);
        // With params 4 and 5 zeroed and params 0 set to 1, standing at 650 sets bit 0x2000000 of
        // linkFlags and linkX to 700; standing at 500, outside the box, leaves linkFlags at 0.
        trigger.params[4] = trigger.params[5] = 0;
        trigger.params[0] = 1;
        standAt(650);
        assertEquals(0x2000000, Actor.linkFlags & 0x2000000);
        assertEquals(700, Actor.linkX);
        standAt(500);
        assertEquals(0, Actor.linkFlags);
    }

    @Test
    public void platformCarriesThePlayerAndWaitsAtItsBound() {
        load(2);
        Actor platform = on(62);
        frames(1, 0);
        // After 60 frames on the platform the player is its target, with feet on its top, and it
        // has risen above 223 - 30.
        dropOn(platform, 2);
        frames(60, 0);
        assertSame(platform, p.target);
        assertEquals(top(platform), p.posY >> 8);
        assertTrue(platform.posY >> 8 < 223 - 30);
        // posY grows downward, so Math.min tracks the highest point. Over 110 frames that point
        // must be 223 - 100 = 123, and the platform must sit there for exactly 22 frames before
        // going back down.
        int highest = platform.posY;
        int atTop = 0;
        for (int i = 0; i < 110; i++) {
            frames(1, 0);
            highest = Math.min(highest, platform.posY);
            atTop += platform.posY >> 8 == 223 - 100 ? 1 : 0;
        }
        assertEquals(223 - 100, highest >> 8);
        // The arrival and the start tick, and the wait p4 = 20 between them.
        assertEquals(2 + 20, atTop);
        assertTrue(platform.posY > highest);
    }

    @Test
    public void trapBlocksUntilThePlayerWaitsAtIt() {
        load(2);
        Actor trap = on(61);
        frames(1, 0);
        // Tile (428/16, 200/16) = (26, 12) holds 10 while the trap blocks and 0 once it has
        // opened.
        assertEquals(10, CGame.map.tiles.getTile(428 / 16, 200 / 16));
        standAt(380);
        // Twenty frames of walking right do not get past x 416; 80 more at the trap open it, put
        // it in state 3 and let the player through.
        frames(20, RIGHT);
        assertTrue(p.posX >> 8 < 416);
        frames(80, RIGHT);
        assertEquals(0, CGame.map.tiles.getTile(428 / 16, 200 / 16));
        assertEquals(3, trap.state);
        assertTrue(p.posX >> 8 > 416);
    }

    @Test
    public void springLaunchesThePlayer() {
        load(1);
        Actor spring = on(67);
        frames(1, 0);
        dropOn(spring, 2);
        // Three frames after landing on spring 67, the player is airborne in state 6, rising
        // faster than velY -6000 and above y 180; 60 frames later it is back on the ground at 223.
        frames(3, 0);
        assertEquals(6, p.state);
        assertTrue(p.velY < -6000);
        assertTrue(p.posY >> 8 < 180);
        frames(60, 0);
        assertEquals(223, p.posY >> 8);
        standAt(692);
        // The landing at full falling speed keeps the gravity: the next jump comes down as a normal one.
        frames(1, PlayerTest.FIRE);
        assertEquals(6, p.state);
        // Thirty-eight frames are enough for a whole normal jump, ending in state 0 on the ground
        // at 223.
        frames(38, 0);
        assertEquals(0, p.state);
        assertEquals(223, p.posY >> 8);
    }

    @Test
    public void searchLightFindsThePlayerAndDrawsItsRay() throws Exception {
        // Standing at 834 in front of light 68 sets its params[10] to 0. After the whole UI is
        // painted, a 40 px row at world (800, 120), moved to the screen by subtracting Camera.x
        // and Camera.y, must hold at least one pure white pixel.
        load(1);
        Actor light = on(68);
        frames(1, 0);
        standAt(834);
        frames(1, 0);
        assertEquals(0, light.params[10]);
        Image image = Image.createImage(400, 240);
        UiManager.paint(image.getGraphics());
        int[] rgb = new int[40];
        image.getRGB(rgb, 0, 40, 800 - Camera.x, 120 - Camera.y, 40, 1);
        boolean white = false;
        for (int c : rgb) {
            white |= (c & 0xFFFFFF) == 0xFFFFFF;
        }
        assertTrue(white);
    }

    @Test
    public void aBeamFiresTheWayTheLightFaces() {
        load(1);
        Actor light = on(68);
        frames(1, 0);
        standAt(834);
        // With params 0 = 3 and params 2 = 1, for each facing the leftmost pure red pixel on
        // screen is found two frames later. Facing left it must lie more than 30 px left of the
        // light; facing right it must lie no more than 5 px left of it and on screen.
        light.params[0] = 3;
        light.params[2] = 1;
        for (int dir : new int[] {-1, 1}) {
            light.setDir(dir);
            frames(2, 0);
            Image image = Image.createImage(400, 240);
            UiManager.paint(image.getGraphics());
            int[] rgb = new int[400 * 240];
            image.getRGB(rgb, 0, 400, 0, 0, 400, 240);
            int leftmost = 400;
            for (int i = 0; i < rgb.length; i++) {
                if ((rgb[i] & 0xFFFFFF) == 0xFF0000) {
                    leftmost = Math.min(leftmost, i % 400);
                }
            }
            // If no red pixel is found, leftmost stays 400, which fails the right-facing check.
            int lightX = (light.posX >> 8) - Camera.x;
            assertTrue(dir < 0 ? leftmost < lightX - 30 : leftmost > lightX - 5 && leftmost < 400);
        }
    }

    @Test
    public void rayStopsAtTilesAndAtActors() {
        load(1);
        ActorBehaviour light = (ActorBehaviour) on(68);
        standAt(600);
        // Points are in 8.8 fixed point. The vertical ray at x 820 gives -1. The ray along y 210
        // through the player at 600 gives 0 when the last argument is true and -2 when it is
        // false, so that flag decides whether actors stop the ray.
        assertEquals(-1, light.raycastActor(820 << 8, 100 << 8, 820 << 8, 300 << 8, true));
        assertEquals(0, light.raycastActor(560 << 8, 210 << 8, 640 << 8, 210 << 8, true));
        assertEquals(-2, light.raycastActor(560 << 8, 210 << 8, 640 << 8, 210 << 8, false));
    }

    @Test
    public void hangZonePinsTheJumpingPlayer() {
        load(1);
        on(62);
        // A player falling at (300, 180) into zone 62 is caught within two frames: state 18, with
        // the feet pinned at y 175.
        dropOn(p, 0);
        p.posX = 300 << 8;
        p.posY = 180 << 8;
        frames(2, 0);
        assertEquals(18, p.state);
        assertEquals(175, p.posY >> 8);
        // Hand over hand along the zone, then down lets go for good.
        frames(10, RIGHT);
        assertTrue(p.posX >> 8 > 305);
        frames(1, 0);
        // One frame of mask 1048578 lets go; 12 frames later the player has left state 18 and
        // fallen below 190.
        frames(1, 1048578);
        frames(12, 0);
        assertTrue(p.state != 18 && p.posY >> 8 > 190);
    }

    @Test
    public void crateTakesHitsBreaksAndSpawnsWhatItHolds() {
        load(1);
        // One damage puts crate 64 in state 3 and two more in state 4. This spawns an active type
        // 34 actor at the crate's x with params[0] = 1, and the crate deactivates within 12
        // frames.
        Actor crate = on(64);
        frames(1, 0);
        crate.takeDamage(1);
        frames(1, 0);
        assertEquals(3, crate.state);
        crate.takeDamage(2);
        frames(1, 0);
        assertEquals(4, crate.state);
        Actor spawned = null;
        for (Actor a : CGame.actors) {
            if (a != null && a.typeId == 34 && LevelMap.isActive(a) && a.posX == crate.posX) {
                spawned = a;
            }
        }
        assertNotNull(spawned);
        assertEquals(1, spawned.params[0]);
        frames(12, 0);
        assertFalse(LevelMap.isActive(crate));
        // It pays what it holds, +10 grenades, once, as a placed one does.
        objs.add(spawned);
        int grenades = p.stats[37];
        standAt(crate.posX >> 8);
        frames(12, 0);
        assertEquals(grenades + 10, p.stats[37]);
        // The on-screen grenade count must follow the stat.
        assertEquals(p.stats[37], CGame.displayGrenades);
    }

    @Test
    public void liftTakesThePlayerAndLetsGoAirborne() {
        load(2);
        // Part 65 of lift 64 is a GameMenuScreen that is looked up rather than activated and is
        // ticked by hand.
        Actor lift = on(64);
        Actor part = Actor.findActor(65, false);
        assertTrue(part instanceof GameMenuScreen);
        objs.add(part);
        frames(2, 0);
        standAt(660);
        // UP at 660 puts the player in state 20, within 2 px (2 << 8) of the lift's x. During the
        // ride the part must rise more than 20 px above the lift, and the ride ends in state 6,
        // airborne.
        frames(1, UP);
        assertEquals(20, p.state);
        assertTrue(Math.abs(p.posX - lift.posX) < 2 << 8);
        int highest = part.posY;
        // The loop stops as soon as the player leaves state 20, or after 60 frames.
        for (int i = 0; i < 60 && p.state == 20; i++) {
            frames(1, 0);
            highest = Math.min(highest, part.posY);
        }
        assertTrue(highest < lift.posY - (20 << 8));
        assertEquals(6, p.state);
        assertTrue(p.airborne);
    }

    @Test
    public void liftLeavesNoSpeedOnceThePlayerIsBackOnIt() {
        load(2);
        on(62); // a linkable ahead of the lift in the chain, as in play
        Actor lift = on(64);
        objs.add(Actor.findActor(65, false));
        frames(2, 0);
        standAt(660);
        frames(1, UP);
        // Seventy frames later the player is back on the lift with velY 0, and 24 frames of
        // walking right must never take the feet below the lift's top.
        frames(70, 0);
        assertEquals(0, p.velY);
        assertEquals(top(lift), p.posY >> 8);
        for (int i = 0; i < 24; i++) {
            frames(1, RIGHT);
            assertTrue(p.posY >> 8 >= top(lift));
        }
    }

    @Test
    public void switchPlaysThePlayersPoseAndLetsGo() {
        load(2);
        Actor sw = on(66);
        frames(1, 0);
        standAt(480);
        // UP at switch 66 puts the player in state 21 with its x snapped to the switch; 12 frames
        // later both the player and the switch are back in state 0.
        frames(1, UP);
        assertEquals(21, p.state);
        assertEquals(sw.posX, p.posX);
        frames(12, 0);
        assertEquals(0, p.state);
        assertEquals(0, sw.state);
    }

    @Test
    public void poleTakesTheFallingPlayer() {
        load(1);
        on(63);
        // A player falling at (384, 190) is taken by pole 63 into state 25 within two frames.
        dropOn(p, 0);
        p.posX = 384 << 8;
        p.posY = 190 << 8;
        frames(2, 0);
        assertEquals(25, p.state);
    }

    @Test
    public void poleHoldsThePlayerWhoJumpsAtItSideways() {
        load(1);
        on(63);
        // From 438: five frames walking left, one with LEFT | FIRE to jump, then 20 more holding
        // LEFT, which end on the pole.
        standAt(438);
        frames(5, LEFT);
        frames(1, LEFT | FIRE);
        frames(20, LEFT);
        assertEquals(25, p.state);
        // The pole faces the ledge (left): the player holds on one pixel right of its x.
        assertEquals(384 + 1, p.posX >> 8);
    }

    @Test
    public void ropeTakesTheJumpingPlayerAtItsEnd() {
        load(1);
        // A player falling at (520, 176) is taken by rope 66 into state 26, anchored at the rope's
        // x with depth 46.
        Actor rope = on(66);
        frames(1, 0);
        dropOn(p, 0);
        p.posX = 520 << 8;
        p.posY = 176 << 8;
        frames(2, 0);
        assertEquals(26, p.state);
        assertEquals(rope.posX, p.anchorX);
        assertEquals(46, p.depth);
    }

    @Test
    public void freeLookMovesTheViewAndHashLeavesIt() {
        load(2);
        // Cursor 67 becomes the camera target, and the view starts at its right end, tiles.width -
        // 400.
        Actor cursor = on(67);
        frames(1, 0);
        assertSame(cursor, Camera.target);
        assertEquals(CGame.map.tiles.width - 400, Camera.x);
        // The player stands still while the arrows move the view.
        int x = p.posX;
        // Ten frames of the LEFT mask move the cursor left past 950 while Camera.x follows it at
        // cursor - 200. HASH then clears both targets, deactivates the cursor and leaves the
        // player in state 0.
        frames(10, 2097156);
        assertEquals(x, p.posX);
        assertTrue(cursor.posX >> 8 < 1000 - 50);
        assertEquals((cursor.posX >> 8) - 200, Camera.x);
        frames(1, HASH);
        assertNull(Camera.target);
        assertNull(Actor.lockTarget);
        assertFalse(LevelMap.isActive(cursor));
        assertEquals(0, p.state);
    }

    @Test
    public void pickupsGiveScoresGrenadesAndHealth() {
        int[] before = new int[3];
        // Each kind gets a freshly loaded level, with pickup 60 at 72 where the player stands and
        // stats[1] at 1 so that a health gain shows. Kind 0 adds 50 to stats[38], kind 1 adds 10
        // to stats[37] and kind 2 raises stats[1] to stats[2]; the other two checked values are
        // unchanged. The pickup reaches state 2 and then deactivates.
        for (int kind = 0; kind < 3; kind++) {
            load(1);
            Actor pickup = on(60);
            pickup.params[0] = kind;
            p.stats[1] = 1;
            before[0] = p.stats[38];
            before[1] = p.stats[37];
            standAt(72);
            frames(14, 0);
            assertEquals(2, pickup.state);
            assertEquals(kind == 0 ? before[0] + 50 : before[0], p.stats[38]);
            assertEquals(kind == 1 ? before[1] + 10 : before[1], p.stats[37]);
            assertEquals(kind == 2 ? p.stats[2] : 1, p.stats[1]);
            frames(10, 0);
            assertFalse(LevelMap.isActive(pickup));
        }
        assertEquals(CGame.displayGrenades, p.stats[37]);
    }

    @Test
    public void debrisFallsStopsAndDisappears() {
        load(2);
        // Debris 60 on level 2 starts with action 76 and, within 200 frames, falls below y 100 and
        // deactivates.
        Actor debris = on(60);
        frames(1, 0);
        assertEquals(76, debris.actionId);
        for (int i = 0; i < 200 && LevelMap.isActive(debris); i++) {
            frames(1, 0);
        }
        assertFalse(LevelMap.isActive(debris));
        assertTrue(debris.posY >> 8 > 100);
    }

    @Test
    public void typeTwoActorIsAGameMenuScreenThatTicks() {
        load(1);
        // Actor 61 on level 1 is a GameMenuScreen whose tick returns true.
        Actor screen = on(61);
        assertTrue(screen instanceof GameMenuScreen);
        assertTrue(screen.tick());
    }
}
