/*
 * Runs the per-kind behaviour of many level objects. tick first requires the base tick to succeed,
 * then switches on Config.actorKinds[typeId]. Each kind loads its params from readParam once,
 * guarded by the 0x40080000 bits that onEnter sets, and then drives a small state machine over
 * state, stateTimer and actionId. Most kinds read or write fields of CGame.player, Camera or
 * Actor's static link and focus fields directly. Beams go from castTowards into raycastActor,
 * which walks tiles and actor hit boxes; castTowards then queues the drawn lines on UiManager.
 * paint replaces the base drawing only for kind 32, whose link count and angle the kind-32 tick
 * branch sets up.
 */
package unnamed;

import game.CGame;
import game.Debug;
import game.GameUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Adds no per-kind fields of its own. Each kind keeps its settings in the inherited params array
 * and, for kind 26, in stats. Positions and velocities here are in 1/256-pixel fixed point, so <<
 * 8 converts pixels to fixed and >> 8 converts back.
 */
public final class ActorBehaviour extends Actor {

    /**
     * Static, so one value is shared by every kind-29 instance: true from the key press that
     * attaches the player until the lift animation ends at actionId 4. Initialising any kind-29
     * actor resets it to false.
     */
    private static boolean linkerAttached = false;
    /**
     * Extra cursor speed for kind 33 in fixed point, shared by all instances. It changes by 256
     * per tick while an axis is held, is capped at ±2304, and returns to 0 on any tick the axis is
     * not pressed.
     */
    private static int rampX = 0;
    private static int rampY = 0;
    /**
     * Frame per state for kind 26, read as stateTable[state][0]: state 0 uses frame 0, hurt state
     * 3 uses frame 2 and death state 4 uses frame 4.
     */
    private static final byte[][] stateTable = {{0}, {1}, {1}, {2}, {4}, {3}};

    private static boolean sceneReady = false;

    /**
     * End point of the most recent raycastActor walk, in fixed point. castTowards reads it right
     * after the call to place the far end of the beam lines.
     */
    private int traceX, traceY;
    /**
     * Counter for tickEvery. The starting value -1 is turned into 0 on the first call, so the
     * first period is counted in full.
     */
    private int tickCounter = -1;
    /**
     * Row 1 holds the base pickup frame 10. Kind 34 adds three per sub-type in params[0] to pick
     * the resting frame.
     */
    private byte[][] stateFrames = {new byte[0], {10}};

    // Walks the line in 2-pixel steps; returns the index of the actor hit, -1 when a solid tile
    // or the view edge is reached, -2 when the end is reached without a hit.
    @Override
    public final int raycastActor(int curX, int curY, int endX, int endY, boolean checkActors) {
        int stepX = 0;
        int stepY = 0;
        int lastCellX = -1;
        int lastCellY = -1;

        // The step count is half the larger axis distance, taken in whole pixels. For a 100-pixel
        // horizontal run, 25600 / 2 >> 8 gives 50 steps of stepX = 512, i.e. 2 pixels each.
        // Distances under 2 pixels give 0 steps.
        int steps = Math.max(Math.abs(endX - curX), Math.abs(endY - curY)) / 2 >> 8;
        // Camera.y is read once here, and the bottom-edge test below reads Camera.y again. Both
        // values are the same unless something moves the camera during the walk.
        int cameraY = Camera.y;

        // With zero steps the stride stays 0, and the loop returns -2 immediately with the trace
        // left at the start point.
        if (steps > 0) {
            stepX = (endX - curX) / steps;
            stepY = (endY - curY) / steps;
        }

        int step = 0;
        int result;
        while (true) {
            if (step >= steps) {
                result = -2;
                break;
            }
            // Tiles are 16 pixels square. The fixed-point coordinate is reduced to pixels first,
            // then divided into a cell index.
            int cellX = (curX >> 8) / 16;
            int cellY = (curY >> 8) / 16;
            // The tile and view tests run only when the walk enters a new cell. A 16-pixel cell is
            // crossed in about 8 steps, so most steps skip the map lookup.
            if (cellX != lastCellX || cellY != lastCellY) {
                // The walk stops with -1 at any tile value of 10 or more, or when the point
                // reaches or passes the 400 by 240 view rectangle anchored at the camera. The edge
                // pixels themselves count as outside.
                if (CGame.map.tiles.getTile(cellX, cellY) >= 10 || CGame.map.tiles.getTile(cellX, cellY) >= 17 || curX >> 8 <= Camera.x || curX >> 8 >= Camera.x + 400 || curY >> 8 <= cameraY || curY >> 8 >= Camera.y + 240) {
                    result = -1;
                    break;
                }
                lastCellY = cellY;
                lastCellX = cellX;
            }
            // The actor test runs at every step, not only on cell changes. The cost of a cast
            // therefore grows with both its length and the number of active actors.
            if (checkActors) {
                // Walks the active-actor linked list, from CGame.firstActiveActor through
                // nextActorIndex until a negative index. The first actor whose box contains the
                // point wins, so list order decides between overlapping actors.
                for (int slot = CGame.firstActiveActor; slot >= 0; slot = CGame.nextActorIndex[slot]) {
                    Actor other = CGame.actors[slot];
                    // Hit box offsets are in pixels relative to the actor's fixed-point position.
                    // The bottom edge gets one extra pixel, so a point on the row just below
                    // hitBox[3] still hits. Actors without an animation player, and this actor
                    // itself, are skipped.
                    if (other.animPlayer != null && other != this && curX >= other.posX + (other.animPlayer.hitBox[0] << 8) && curX <= other.posX + (other.animPlayer.hitBox[2] << 8) && curY >= other.posY + (other.animPlayer.hitBox[1] << 8) && curY <= other.posY + (other.animPlayer.hitBox[3] + 1 << 8)) {
                        result = other.index;
                        // The trace is set to the hit point before returning, so castTowards draws
                        // the beam ending at the struck actor.
                        this.traceX = curX;
                        this.traceY = curY;
                        return result;
                    }
                }
            }
            curX += stepX;
            curY += stepY;
            step++;
        }
        // Reached on a tile or view block (-1) or on running out of steps (-2). In both cases the
        // trace records where the walk stopped.
        this.traceX = curX;
        this.traceY = curY;
        return result;
    }

    /**
     * Casts a beam from this actor along the direction (dirX, dirY) and returns the actor hit, or
     * null. A zero vector returns null before anything is cast, which also keeps approxDistance's
     * result out of the divisions. With color below 0 nothing is drawn; this is how kind 24 makes
     * a beam flicker.
     */
    @Override
    public final Actor castTowards(int dirX, int dirY, boolean checkActors, int color) {
        Actor hit;
        if (dirX == 0 && dirY == 0) {
            hit = null;
        } else {
            fillBox(1, Actor.scratchBox);
            // The start x is the centre of frame box 1: the sum of the two pixel edges << 7 equals
            // their average << 8. The start y is the same centre raised by 13568 fixed units,
            // which is 53 pixels.
            int sx = Actor.scratchBox[0] + Actor.scratchBox[2] << 7;
            int sy = (Actor.scratchBox[1] + Actor.scratchBox[3] << 7) - 13568;
            int dist = GameUtils.approxDistance(dirX, dirY);
            // The direction is normalised to 256 by dividing by dist, then << 9 scales it. If dist
            // matches the vector length, the end point lies about 512 pixels from the start.
            int stepX = (dirX << 8) / dist << 9;
            int stepY = (dirY << 8) / dist << 9;
            int hitIndex = raycastActor(sx, sy, sx + stepX, sy + stepY, checkActors);
            // The recorded end is moved back down by the same 53 pixels that were taken off the
            // start y. The drawn beam therefore ends that far below the point where the walk
            // stopped.
            traceY += 13568;
            // Lines are queued only when the walk hit an actor or was blocked (-1), not when it
            // ran its full length. The five lines fan out by up to 2 pixels diagonally around the
            // end point to thicken the beam.
            if (hitIndex != -2 && color >= 0) {
                UiManager.queueLine(color, sx >> 8, sy >> 8, traceX >> 8, traceY >> 8);
                UiManager.queueLine(color, sx >> 8, sy >> 8, (traceX >> 8) - 1, (traceY >> 8) - 1);
                UiManager.queueLine(color, sx >> 8, sy >> 8, (traceX >> 8) + 1, (traceY >> 8) + 1);
                UiManager.queueLine(color, sx >> 8, sy >> 8, (traceX >> 8) - 2, (traceY >> 8) - 2);
                UiManager.queueLine(color, sx >> 8, sy >> 8, (traceX >> 8) + 2, (traceY >> 8) + 2);
                // The last line is nudged by one fixed-point unit on an axis chosen by the beam's
                // direction: x for a vertical beam, y for a horizontal one, and both for a
                // diagonal beam.
                if (stepX == 0) {
                    sx--;
                    UiManager.queueLine(color, sx >> 8, sy >> 8, traceX - 1 >> 8, traceY >> 8);
                } else if (stepY == 0) {
                    sy--;
                    UiManager.queueLine(color, sx >> 8, sy >> 8, traceX >> 8, traceY - 1 >> 8);
                } else {
                    sx--;
                    sy--;
                    UiManager.queueLine(color, sx >> 8, sy >> 8, traceX - 1 >> 8, traceY - 1 >> 8);
                }
            }
            // raycastActor returns the actor's index field, which is translated through
            // CGame.actorSlots into CGame.actors. The negative results -1 and -2 both map to null.
            hit = hitIndex >= 0 ? CGame.actors[CGame.actorSlots[hitIndex]] : null;
        }
        return hit;
    }

    @Override
    public final void onEnter() {
        // Flag 8 restarts the animation and sets bits 0x1000001 before the base onEnter runs.
        if (isFlagSet(8)) {
            resetAnim();
            flags |= 0x1000001;
        }
        super.onEnter();
        // Sets 0x40080000, the bit pair that tick branches read as "parameters not yet
        // loaded". Each branch clears it once it has read them.
        addFlags(1074266112);
    }

    @Override
    public final void paint(Graphics graphics) {
        // Kind 32 is drawn as a chain of params[1] + 1 copies of one animation frame. Any other
        // kind uses the base paint.
        if (Config.actorKinds[typeId] == 32) {
            if (animPlayer != null) {
                // While the player rides this chain (phase 26), the angle and the count of angled
                // links follow the player's rope. With depth 48 and a link height of 16,
                // three links are angled.
                if (CGame.player.state == 26 && CGame.player.chainIndex == index) {
                    params[0] = CGame.player.swingRadius;
                    params[2] = CGame.player.depth / params[3];
                } else if (!CGame.player.swingIdle && CGame.player.state != 26) {
                    if (CGame.player.chainIndex == index) {
                        CGame.player.updateSwing();
                        params[0] = CGame.player.swingRadius;
                    }
                } else {
                    // Reached when the player is in phase 26 on another chain, or when the swing
                    // is idle outside phase 26. The angle returns to its initial value 64.
                    params[0] = 64;
                }
                // Chain links are drawn with the colour set to green (0x00FF00).
                graphics.setColor(65280);
                int drawX = this.posX;
                int drawY = this.posY;
                // The first link sits at the anchor. The next params[2] links each step params[3]
                // pixels along angle params[0], and the rest hang straight down. With 5 links and
                // params[2] = 3, three links are angled and two are vertical.
                for (int i = 0; i <= params[1]; i++) {
                    if (i != 0) {
                        if (i <= params[2]) {
                            drawX += GameUtils.cosScaled(params[3] << 8, params[0]);
                            drawY += GameUtils.sinScaled(params[3] << 8, params[0]);
                        } else {
                            drawY += params[3] << 8;
                        }
                    }
                    animPlayer.setPosition(drawX >> 8, drawY >> 8);
                    animPlayer.draw(graphics, null);
                }
            }
        } else {
            super.paint(graphics);
        }
    }

    @Override
    public final boolean tick() {
        int handled = 0;
        // All per-kind logic runs only when the base tick returns true. The result of this method
        // is exactly that base result, whatever branch runs.
        if (super.tick()) {
            kindSwitch : switch (Config.actorKinds[typeId]) {
                // Kind 3 acts as a trigger zone. It can lock the camera, release itself once the
                // actors it watches are dead, or publish link bits and coordinates into
                // Actor.linkFlags while the player overlaps it.
                case 3:
                    if (hasAllFlags(1074266112)) {
                        // Parameters 16399 to 16408 fill params[0..9] in order. params[6..9] hold
                        // up to four actor ids to watch, and a negative id leaves that slot empty.
                        this.params[0] = readParam(16399);
                        this.params[1] = readParam(16400);
                        this.params[2] = readParam(16401);
                        this.params[3] = readParam(16402);
                        this.params[4] = readParam(16403);
                        this.params[5] = readParam(16404);
                        this.params[6] = readParam(16405);
                        this.params[7] = readParam(16406);
                        this.params[8] = readParam(16407);
                        this.params[9] = readParam(16408);
                        removeFlags(1074266112);
                    }
                    // With params[5] set, the zone watches the actors in params[6..9]. Once none
                    // of them is found with stats[1] above 0, it unlocks the camera, clears
                    // linkFlags and unloads itself. Ids that findActor cannot resolve count as
                    // clear, so a watch list of only negative ids releases on the first tick.
                    if (this.params[5] != 0) {
                        int j = 0;
                        int allClear;
                        while (true) {
                            if (j >= 4) {
                                allClear = 1;
                                break;
                            }
                            if (this.params[j + 6] >= 0) {
                                Actor other = Actor.findActor(this.params[j + 6], false);
                                if (other != null && other.stats[1] > 0) {
                                    allClear = 0;
                                    break;
                                }
                            }
                            j++;
                        }
                        if (allClear != 0) {
                            Camera.locked = false;
                            unload(false);
                            Actor.linkFlags = 0;
                            this.params[0] = 0;
                            this.params[1] = 0;
                            break;
                        }
                    }
                    // With params[4] set, the zone locks the camera as soon as its box overlaps
                    // the view. The camera box is copied and widened by 400 pixels on each side
                    // only on the unlocked-to-locked transition, so a camera that is already
                    // locked keeps its bounds.
                    if (this.params[4] != 0) {
                        if (GameUtils.intersects(Camera.viewRect, Actor.getBoxOf(index, Actor.scratchBox))) {
                            if (!Camera.locked) {
                                System.arraycopy(Actor.scratchBox, 0, Camera.box, 0, 4);
                                Camera.box[0] -= 400;
                                Camera.box[2] += 400;
                            }
                            Camera.locked = true;
                            break;
                        }
                    } else {
                        Actor.getBoxOf(index, Actor.scratchBox);
                        CGame.player.fillBox(1, Actor.scratchBox2);
                        // When the player leaves the zone, linkFlags is cleared only by a zone
                        // that has a fixed axis and no watch list. All other zones leave the bits
                        // as they were.
                        if (!GameUtils.intersects(Actor.scratchBox, Actor.scratchBox2)) {
                            if (this.params[5] == 0 && (this.params[0] != 0 || this.params[1] != 0)) {
                                Actor.linkFlags = 0;
                            }
                            break;
                        }
                        // With neither axis flag, the low nibbles of params[2] and params[3] are
                        // ORed into bits 8-11 and 0-3. For example, params[2] = 3 and params[3] =
                        // 5 add 0x305. With axis flags, the zone's pixel x and/or y is published
                        // and bit 0x8000000, 0x2000000 or 0x4000000 marks which of them.
                        if (this.params[0] == 0 && this.params[1] == 0) {
                            Actor.linkFlags = (Actor.linkFlags |= (this.params[2] & 0xF) << 8) | this.params[3] & 0xF;
                        } else if (this.params[0] != 0 && this.params[1] != 0) {
                            Actor.linkX = posX >> 8;
                            Actor.linkY = posY >> 8;
                            Actor.linkFlags |= 0x8000000;
                        } else if (this.params[0] != 0) {
                            Actor.linkFlags |= 0x2000000;
                            Actor.linkX = posX >> 8;
                        } else if (this.params[1] != 0) {
                            Actor.linkFlags |= 0x4000000;
                            Actor.linkY = posY >> 8;
                        }
                    }
                    // actionId is ORed into the top byte. This also runs when params[4] is set but
                    // the zone is off-screen.
                    Actor.linkFlags |= actionId << 24;
                    break;
                // Kind 21 is a platform that shuttles along one axis between two pixel bounds.
                // params[5] is the bound reached while moving in the +1 direction (params[7] == 1)
                // and params[6] the bound for the -1 direction. params[3] values 0 and 1 are
                // vertical, 2 and 3 horizontal.
                case 21:
                    {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            this.params[0] = readParam(16399);
                            this.params[1] = readParam(16400);
                            this.params[2] = readParam(16401);
                            this.params[3] = readParam(16402);
                            this.params[4] = readParam(16403);
                            // The start position is one bound and the other lies params[2] pixels
                            // away in the first travel direction. For direction 0, start y 100 and
                            // distance 48: params[7] = -1, params[5] = 100, params[6] = 52, so the
                            // platform first rises to 52.
                            if (this.params[3] == 0) {
                                this.params[7] = -1;
                                this.params[5] = startY >> 8;
                                this.params[6] = (startY >> 8) + this.params[2] * this.params[7];
                            } else if (this.params[3] == 1) {
                                this.params[7] = 1;
                                this.params[6] = startY >> 8;
                                this.params[5] = (startY >> 8) + this.params[2] * this.params[7];
                            } else if (this.params[3] == 2) {
                                this.params[7] = -1;
                                this.params[5] = startX >> 8;
                                this.params[6] = (startX >> 8) + this.params[2] * this.params[7];
                            } else if (this.params[3] == 3) {
                                this.params[7] = 1;
                                this.params[6] = startX >> 8;
                                this.params[5] = (startX >> 8) + this.params[2] * this.params[7];
                            }
                            setState(0);
                            break;
                        }
                        CGame.player.canTarget(this);
                        fillBox(1, Actor.scratchBox);
                        CGame.player.fillBox(1, Actor.scratchBox2);
                        int touchingPlayer = GameUtils.intersects(Actor.scratchBox, Actor.scratchBox2) ? 1 : 0;
                        // The timer advances every tick in every state, before the state switch
                        // reads it.
                        stateTimer += tickRate();
                        switch (state) {
                            case 0:
                                // Mode 1 waits for stateTimer to pass params[4] times tickRate,
                                // then departs. The speed is |params[1]| pixels, signed by the
                                // current direction and placed on velX for horizontal or velY for
                                // vertical platforms.
                                if (this.params[0] == 1) {
                                    if (stateTimer > this.params[4] * tickRate()) {
                                        setState(1);
                                        if (this.params[3] != 1 && this.params[3] != 0) {
                                            velX = Math.abs(this.params[1]) * this.params[7] << 8;
                                            break;
                                        }
                                        velY = Math.abs(this.params[1]) * this.params[7] << 8;
                                    }
                                    break;
                                }

                                // Mode 0 departs when the player targets the platform, or whenever
                                // it is not at its start position. It therefore goes straight back
                                // from the far bound, but waits at the start until targeted again.
                                if (this.params[0] == 0 && (CGame.player.target == this || startY != posY || startX != posX)) {
                                    setState(1);
                                    if (this.params[3] != 1 && this.params[3] != 0) {
                                        velX = Math.abs(this.params[1]) * this.params[7] << 8;
                                        break;
                                    }
                                    velY = Math.abs(this.params[1]) * this.params[7] << 8;
                                }
                                break;
                            case 1:
                                // In motion, the platform compares its position with the bound for
                                // its current direction. When it reaches the bound it snaps
                                // exactly onto it, reverses params[7] and waits in state 0. The
                                // velocity is left as it was; the next departure overwrites it.
                                moveStep();
                                if (this.params[7] == 1) {
                                    if (this.params[3] != 1 && this.params[3] != 0) {
                                        if (posX >= this.params[5] << 8) {
                                            posX = this.params[5] << 8;
                                            this.params[7] = -this.params[7];
                                            setState(0);
                                        }
                                        break;
                                    }
                                    // A descending vertical platform carrying the player turns
                                    // back early when it passes the bottom of the view, unless the
                                    // player's box overlaps the exit zone. break kindSwitch also
                                    // skips the rider update below for that tick.
                                    if (touchingPlayer != 0 && !GameUtils.intersects(Actor.scratchBox2, CGame.exitZone.bounds) && posY >= Camera.y + 240 << 8) {
                                        this.params[7] = -this.params[7];
                                        setState(0);
                                        break kindSwitch;
                                    }

                                    if (posY >= this.params[5] << 8) {
                                        posY = this.params[5] << 8;
                                        this.params[7] = -this.params[7];
                                        setState(0);
                                    }
                                    break;
                                }
                                if (this.params[3] != 1 && this.params[3] != 0) {
                                    if (posX <= this.params[6] << 8) {
                                        posX = this.params[6] << 8;
                                        this.params[7] = -this.params[7];
                                        setState(0);
                                    }
                                    break;
                                }
                                if (posY <= this.params[6] << 8) {
                                    posY = this.params[6] << 8;
                                    this.params[7] = -this.params[7];
                                    setState(0);
                                }
                                break;
                            default:
                                break;
                        }
                        // While the player targets the platform, the player's y is pinned to the
                        // top of the platform's hit box. Horizontal platforms hand their velX to
                        // player.carry, and a waiting platform sets carry to 0.
                        if (CGame.player.target != null && CGame.player.target == this) {
                            CGame.player.posY = posY + (animPlayer.hitBox[1] << 8);
                            if (this.params[3] == 2 || this.params[3] == 3) {
                                CGame.player.carry = velX;
                            }
                            if (state == 0) {
                                CGame.player.carry = 0;
                            }
                        }
                        break;
                    }
                // Kind 22 is a block that becomes solid at load and crumbles after the player
                // stays in range. The tiles under frame box 1 are set to value 10, which
                // raycastActor also treats as blocking. The block then goes through warning (1),
                // breaking (2) and fallen (3) states.
                case 22:
                    {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            this.params[0] = readParam(16400);
                            this.params[1] = readParam(16401);
                            this.params[2] = 20;
                            fillBox(1, Actor.scratchBox2);
                            CGame.map.tiles.setTileRect(Actor.scratchBox2, 10, true);
                            setState(0);
                            break;
                        }

                        Player player = CGame.player;
                        switch (state) {
                            case 0:
                                // In state 0 the timer counts only while the player is in range
                                // and is not reset when the player leaves. Short visits therefore
                                // add up toward params[0] times tickRate.
                                if (inRange(player)) {
                                    stateTimer += tickRate();
                                    if (stateTimer > this.params[0] * tickRate()) {
                                        setState(1);
                                        setFrame(1);
                                    }
                                }
                                break;
                            case 1:
                                // State 1 waits for its animation to end, then needs a fresh
                                // in-range count. Leaving range here resets the timer, unlike
                                // state 0.
                                if (animPlayer.hasFlag(4)) {
                                    if (inRange(player)) {
                                        stateTimer += tickRate();
                                        if (stateTimer > this.params[0] * tickRate()) {
                                            setState(2);
                                            setFrame(1);
                                            animPlayer.setFlag(8);
                                        }
                                    } else {
                                        stateTimer = 0;
                                    }
                                }
                                break;
                            case 2:
                                stateTimer += tickRate();
                                // After about 10 ticks' worth of tickRate in state 2, the tiles
                                // under the block are cleared to -1. From then on the block no
                                // longer stops movement or beams.
                                if (stateTimer > tickRate() * 10) {
                                    fillBox(1, Actor.scratchBox2);
                                    CGame.map.tiles.setTileRect(Actor.scratchBox2, -1, false);
                                    setState(3);
                                    setFrame(2);
                                }
                                break;
                            case 3:
                                stateTimer += tickRate();
                                advanceFrame();
                                if (animPlayer.hasFlag(4)) {
                                    animPlayer.setFlag(8);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                // Kind 23 launches the player. When the player is in range and targets it, the
                // player is put in state 6 with velY -7936, i.e. 31 pixels per tick upward. The
                // actor returns to frame 0 after the player's animation ends.
                case 23:
                    {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            break;
                        }
                        Player player = CGame.player;
                        CGame.player.canTarget(this);
                        switch (state) {
                            case 0:
                                if (actionId == 1 && animPlayer.hasFlag(4)) {
                                    setState(1);
                                }
                                if (inRange(player) && player.target == this) {
                                    setFrame(1);
                                    player.setState(6, -1, true);
                                    player.animPlayer.setFlag(8);
                                    player.velY = -7936;
                                }
                                break;
                            case 1:
                                if (player.animPlayer.hasFlag(4)) {
                                    setState(0);
                                    setFrame(0);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                // Kind 24 emits beams. Modes 0/1 sweep one beam, mode 2 rotates params[5] evenly
                // spaced beams, and modes 3/4 pulse a horizontal or vertical beam on a timed
                // cycle. The parameters are not read in index order: 16402 goes to params[5] and
                // 16403 to params[7].
                case 24:
                    if (hasAllFlags(1074266112)) {
                        removeFlags(1074266112);
                        this.params[0] = readParam(16399);
                        this.params[1] = readParam(16400);
                        this.params[2] = readParam(16401);
                        this.params[5] = readParam(16402);
                        this.params[7] = readParam(16403);
                        this.params[6] = readParam(16404);
                        this.params[8] = readParam(16405);
                        this.params[9] = readParam(16406);
                        this.params[10] = readParam(16407);
                        setFrame(3);
                        break;
                    }

                    // params[4] sweeps between -params[1] and +params[1] by params[6] per tick.
                    // params[3] = 1 means decreasing. For range 100 and step 20, the value climbs
                    // 0, 20, ..., 100, then falls to -100. The direction flips only when params[4]
                    // lands exactly on one of the ends.
                    if (this.params[0] == 0 || this.params[0] == 1) {
                        if (this.params[4] == -this.params[1] || this.params[4] == this.params[1]) {
                            this.params[3] = (short) (this.params[4] > 0 ? 1 : 0);
                        }
                        // Actors are tested only while params[10] is positive and the player's
                        // actionId is not 9.
                        boolean checkActors = this.params[10] > 0 && CGame.player.actionId != 9;
                        // When a sweep beam returns the player, params[10] drops to zero, so later
                        // casts from this emitter ignore actors.
                        if (castTowards(this.params[4], this.params[7], checkActors, 0xffffff) == CGame.player) {
                            this.params[10] -= this.params[10];
                        }
                        if (this.params[3] == 1) {
                            this.params[4] -= this.params[6];
                        } else {
                            this.params[4] += this.params[6];
                        }
                    } else if (this.params[0] == 2) {
                        if (this.params[5] > 0) {
                            // The beams are spaced 360 / params[5] apart; params[5] = 4 gives
                            // beams at a, a+90, a+180 and a+270. Each direction is built from the
                            // two arcScaled components, with the second negated. A count of 0 or
                            // less skips this block, which also avoids dividing by zero.
                            int angleStep = 360 / this.params[5];
                            for (int shot = 0; shot < this.params[5]; shot++) {
                                castTowards(GameUtils.arcScaled(1, this.params[4] + angleStep * shot), -GameUtils.arcScaled(0, this.params[4] + angleStep * shot), true, 0xffffff);
                            }
                            this.params[4] += this.params[6];
                            // The two checks keep the angle in 0..359. An angle that reaches
                            // exactly 0 is first raised to 360 and then brought back to 0 by the
                            // second check.
                            if (this.params[4] <= 0) {
                                this.params[4] += 360;
                            }
                            if (this.params[4] >= 360) {
                                this.params[4] -= 360;
                            }
                        }
                    } else if (this.params[0] == 3 || this.params[0] == 4) {
                        stateTimer++;
                        // Cycle: actionId 1 lasts params[8] ticks, 2 until its animation ends, 3
                        // lasts params[9] ticks. Subphases 1 and 2 leave before casting, so the
                        // beam fires only during 3 or when params[2] is nonzero.
                        if (this.params[2] == 0) {
                            if (actionId == 1) {
                                if (stateTimer > this.params[8]) {
                                    setFrame(2);
                                }
                                break;
                            } else if (actionId == 2) {
                                if (animPlayer.hasFlag(4)) {
                                    stateTimer = 0;
                                    setFrame(3);
                                }
                                break;
                            } else if (actionId == 3 && stateTimer > this.params[9]) {
                                stateTimer = 0;
                                setFrame(1);
                            }
                        }
                        // Mode 3 fires along x and mode 4 along y. When both bits of 0x80000001
                        // are set, the beam points in the negative direction.
                        int dx;
                        int dy = 0;
                        if (this.params[0] == 3) {
                            if (hasAllFlags(-2147483647)) {
                                dx = -256;
                            } else {
                                dx = 256;
                            }
                        } else if (this.params[0] == 4) {
                            if (hasAllFlags(-2147483647)) {
                                dx = 0;
                                dy = -256;
                            } else {
                                dx = 0;
                                dy = 256;
                            }
                        } else {
                            dx = 0;
                        }
                        // The colour alternates with stateTimer's parity: on even ticks it is -1,
                        // so castTowards draws nothing, and on odd ticks it is red. The hit test
                        // runs on every tick either way.
                        castTowards(dx, dy, true, (stateTimer & 1) == 0 ? -1 : 0xff0000);
                    }
                    break;
                // Kind 25 constrains the player. While their boxes overlap, the player is locked
                // to this actor's y, with x limited to its box edges. The whole branch, including
                // the one-time flag clear, is skipped while the player is already locked, so this
                // kind never releases a lock it set.
                case 25:
                    if (!CGame.player.lockPosition) {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                        }

                        Player player = CGame.player;
                        Actor.getBoxOf(index, Actor.scratchBox);
                        player.fillBox(1, Actor.scratchBox2);
                        if (GameUtils.intersects(Actor.scratchBox, Actor.scratchBox2)) {
                            player.lockPosition = true;
                            player.lockY = posY;
                            player.minX = Actor.scratchBox[0] << 8;
                            player.maxX = Actor.scratchBox[2] << 8;
                        } else {
                            player.lockPosition = false;
                        }
                    }
                    break;
                // Kind 26 has health and a death sequence. stats[1] and stats[2] both start at
                // parameter 16399. params[0] = 1 makes it unload when the death animation ends,
                // params[1] = 1 makes it fire during death, and params[2..4] describe one actor to
                // spawn.
                case 26:
                    if (hasAllFlags(1074266112)) {
                        removeFlags(1074266112);
                        stats[2] = stats[1] = readParam(16399);
                        stats[5] = readParam(16401);
                        this.params[2] = readParam(16403);
                        this.params[3] = readParam(16404);
                        this.params[4] = readParam(16405);
                        if (readParam(16400) == 1) {
                            this.params[0] = 1;
                        }

                        if (readParam(16402) == 1) {
                            this.params[1] = 1;
                        }

                        if (isFlagSet(8)) {
                            clearMotion();
                        }

                        setState(0);
                    } else {
                        // When both bits of 0x40100000 are set, the actor plays its hurt frame if
                        // it still has health and is not already in it. At zero or less health it
                        // plays sound 7 and switches to the death frame. The bits are cleared
                        // afterwards, so one signal is handled once.
                        if (hasAllFlags(1074790400)) {
                            if (actionId != stateTable[3][0] && stats[1] > 0) {
                                setState(3);
                                setFrame(stateTable[3][0]);
                            } else if (stats[1] <= 0) {
                                SoundManager.play(7, 1);
                                setState(4);
                                setFrame(stateTable[4][0]);
                            }
                            removeFlags(1074790400);
                        }
                        switch (state) {
                            case 3:
                                if (animPlayer.hasFlag(4)) {
                                    setState(0);
                                    setFrame(stateTable[0][0]);
                                }
                                break;
                            case 4:
                                // During the death animation, a FlyerData quad (index
                                // getAnimIndex() + 16) is spawned at the corner of frame box 2. A
                                // box whose corners coincide spawns nothing. The bits 0x80000001
                                // go to the spawn as its flip argument.
                                if (actionId == stateTable[4][0] && !animPlayer.hasFlag(4)) {
                                    int frame = getAnimIndex() + 16;
                                    computeFrameBox(2, Actor.scratchBox);
                                    if (Actor.scratchBox[0] != Actor.scratchBox[2] || Actor.scratchBox[1] != Actor.scratchBox[3]) {
                                        CGame.effects.spawn(FlyerData.quads[frame], (posX >> 8) + Actor.scratchBox[2], (posY >> 8) + Actor.scratchBox[3], hasAllFlags(-2147483647), (short) 2);
                                    }
                                }
                                // With params[0] set, the actor unloads when the death animation
                                // ends. break kindSwitch also skips the advanceFrame call below.
                                // Otherwise animation flag 8 is set on every death tick.
                                if (this.params[0] == 1) {
                                    if (animPlayer.hasFlag(4)) {
                                        unload(false);
                                        break kindSwitch;
                                    }
                                } else {
                                    animPlayer.setFlag(8);
                                }

                                updateMovement();
                                if (this.params[1] == 1) {
                                    fire();
                                }
                                // The spawn is made 5 pixels (1280 fixed) above the actor and put
                                // in state 1, with params[4] and params[3] copied into its
                                // params[0] and params[1]. params[2] becomes -1 even if spawnActor
                                // returned null, so at most one attempt is made.
                                if (this.params[2] > 0) {
                                    int spawnType = this.params[2];
                                    int spawnSub = this.params[4];
                                    int spawnDir = this.params[3];
                                    Actor spawned = Actor.spawnActor(spawnType, posX, posY - 1280, false);
                                    if (spawned != null) {
                                        spawned.params[1] = spawnDir;
                                        spawned.params[0] = spawnSub;
                                        spawned.setState(1);
                                    }
                                    this.params[2] = -1;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    advanceFrame();
                    break;
                // Kind 29 is a lift that carries the player and moves a linked actor, found
                // through params[0], along the edge of its frame box 2. The attached state lives
                // in the static linkerAttached, so all kind-29 actors share it.
                case 29:
                    {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            this.params[0] = readParam(16399);
                            linkerAttached = false;
                            setState(0);
                            break;
                        }
                        Player player = CGame.player;
                        switch (state) {
                            case 0:
                                {
                                    // When entering state 1 at actionId 0, the linked actor is
                                    // centred on box 2 and placed on its bottom edge when facing()
                                    // is -1, or its top edge otherwise. A missing linked actor is
                                    // reported through Debug.check, and the actor stays in state
                                    // 0.
                                    if (actionId == 0) {
                                        Actor linked = findLinkedActor(this.params[0]);
                                        if (linked == null) {
                                            Debug.check(false, "linkerActor is null");
                                            break;
                                        }
                                        fillBox(2, Actor.scratchBox);
                                        linked.posX = Actor.scratchBox[2] + Actor.scratchBox[0] << 7;
                                        linked.posY = (facing() == -1 ? Actor.scratchBox[3] : Actor.scratchBox[1]) << 8;
                                        linkerAttached = false;
                                    }
                                    setState(1);
                                    break;
                                }
                            case 1:
                                // The animation tick is advanced by hand every tick. The timed
                                // steps below compare against it.
                                animPlayer.tick++;
                                if (linkerAttached) {
                                    if (animPlayer.hasFlag(4) && actionId == 4) {
                                        linkerAttached = false;
                                        setFrame(0);
                                        player.setState(6);
                                        player.airborne = true;
                                        player.setFrame(ActionIds.actions[6][3]);
                                        player.animPlayer.setFlag(8);
                                    }
                                } else if (CGame.player.inReach(this) && KeyInput.isPressed(524289)) {
                                    fillBox(1, Actor.scratchBox);
                                    player.setX((Actor.scratchBox[0] + Actor.scratchBox[2]) / 2 << 8);
                                    animPlayer.setFlag(8);
                                    setFrame(0);
                                    player.setState(20);
                                    player.setFrame(ActionIds.actions[20][0]);
                                    linkerAttached = true;
                                }
                                if (linkerAttached) {
                                    // While attached, actionId moves to the next frame each time
                                    // an animation ends. actionId 2 instead advances once its tick
                                    // passes 5. The player's frame follows: entries 1 and 2 of
                                    // ActionIds.actions[20] for the actionId read after setFrame.
                                    if (animPlayer.hasFlag(4) && actionId != 2 || actionId == 2 && animPlayer.tick > 5) {
                                        animPlayer.setFlag(8);
                                        setFrame(actionId + 1);
                                        if (actionId == 2) {
                                            player.setFrame(ActionIds.actions[20][1]);
                                        } else if (actionId == 3) {
                                            player.setFrame(ActionIds.actions[20][2]);
                                        }
                                    }
                                    // Every attached tick, the player is glued one pixel above the
                                    // top of the hit box, with velocity zeroed, so gravity or
                                    // input cannot drift them.
                                    player.posY = posY + (animPlayer.hitBox[1] - 1 << 8);
                                    player.velX = 0;
                                    player.velY = 0;
                                    Actor linked = findLinkedActor(this.params[0]);
                                    if (linked == null) {
                                        Debug.check(false, "linkerActor is null");
                                    } else {
                                        fillBox(2, Actor.scratchBox);
                                        // During actionId 2 after tick 2, the linked actor moves
                                        // by (tick - 7) * 10 pixels per tick. At tick 3 that is 40
                                        // pixels up, at tick 7 it is 0, and later ticks move it
                                        // down. Otherwise it snaps back to the box edge.
                                        if (actionId == 2 && animPlayer.tick > 2) {
                                            linked.posY += (animPlayer.tick - 7) * 10 << 8;
                                            linked.animPlayer.setY(linked.posY >> 8);
                                        } else {
                                            linked.posY = (facing() == -1 ? Actor.scratchBox[3] : Actor.scratchBox[1]) << 8;
                                            linked.animPlayer.setY(linked.posY >> 8);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                // Kind 30 is a switch the player works with the key mask 524289. The player is set
                // to this x, faces params[1] and plays state 21. When the actor's animation ends,
                // its frame steps back by one and a player still in state 21 returns to state 0.
                case 30:
                    {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            // params[1] is the facing given to the player: -1 for actionId 0, 1
                            // for actionId 2, and 0 for actionId 4 or 6. Any other actionId leaves
                            // params unchanged.
                            if (actionId == 0) {
                                this.params[0] = ActionIds.actions[21][1];
                                this.params[1] = -1;
                            } else if (actionId == 2) {
                                this.params[0] = ActionIds.actions[21][1];
                                this.params[1] = 1;
                            } else if (actionId == 4 || actionId == 6) {
                                this.params[0] = ActionIds.actions[21][0];
                                this.params[1] = 0;
                            }
                            setState(0);
                            break;
                        }

                        Player player = CGame.player;
                        switch (state) {
                            case 0:
                                if (CGame.player.inReach(this) && KeyInput.isPressed(524289)) {
                                    player.setX(posX);
                                    player.setDir(this.params[1]);
                                    // Direction 0 is replaced by -1 when both bits of 0x80000001
                                    // are set on this actor, so the player faces negative with it.
                                    if (this.params[1] == 0 && hasAllFlags(-2147483647)) {
                                        player.setDir(-1);
                                    }

                                    player.setState(21);
                                    player.animPlayer.setFlag(8);
                                    player.setFrame(ActionIds.actions[21][3]);
                                    setFrame(actionId + 1);
                                    setState(1);
                                }
                                break;
                            case 1:
                                if (animPlayer.hasFlag(4)) {
                                    setFrame(actionId - 1);
                                    setState(0);
                                    if (player.state == 21) player.setState(0, -1, true);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                // Kind 31 is a pole. On first tick its x is moved to the centre of its box, so the
                // poleX stored later is the box centre.
                case 31:
                    {
                        if (hasAllFlags(1074266112)) {
                            Actor.getBoxOf(index, Actor.scratchBox);
                            posX = (Actor.scratchBox[2] + Actor.scratchBox[0]) / 2 << 8;
                            removeFlags(1074266112);
                        }
                        Player player = CGame.player;
                        player.fillBox(1, Actor.scratchBox);
                        Actor.getBoxOf(index, Actor.scratchBox2);
                        // Only the first pole touched while unlatched is stored. poleFacing receives
                        // facing().
                        if (!player.wantsPole && GameUtils.intersects(Actor.scratchBox, Actor.scratchBox2)) {
                            player.wantsPole = true;
                            player.topY = Actor.scratchBox2[1];
                            player.bottomY = Actor.scratchBox2[3];
                            player.poleX = posX;
                            player.poleFacing = facing();
                        }
                        break;
                    }

                // Kind 32 is a swing chain. params[3] is the link height from frame box 1,
                // params[1] the link count (actor box height divided by link height) and params[0]
                // the angle used by paint. For example, an 80-pixel box with 16-pixel links gives
                // 5 links.
                case 32:
                    {
                        if (hasAllFlags(1074266112)) {
                            fillBox(1, Actor.scratchBox);
                            this.params[3] = Actor.scratchBox[3] - Actor.scratchBox[1];
                            Actor.getBoxOf(index, Actor.scratchBox);
                            int span = Actor.scratchBox[3] - Actor.scratchBox[1];
                            this.params[1] = span / this.params[3];
                            this.params[0] = 64;
                            removeFlags(1074266112);
                        }

                        Player player = CGame.player;
                        if (player.state != 26 && player.swingIdle) {
                            // Flags 0x80000100 are cleared while the player's swing is idle
                            // outside phase 26, and set otherwise.
                            removeFlags(-2147483392);
                        } else {
                            addFlags(-2147483392);
                        }

                        // Grabbing requires the player not already wanting a swing, in range and
                        // in state 6. The chain records its index and anchor on the player.
                        // Parameter 16399 = 1 makes the chain climbable, and maxDepth is the full
                        // chain length.
                        if (!player.wantsSwing && inRange(player) && player.state == 6) {
                            player.wantsSwing = true;
                            player.chainIndex = index;
                            boolean climbable = false;
                            if (readParam(16399) == 1) {
                                climbable = true;
                            }
                            player.canClimb = climbable;
                            player.maxDepth = this.params[1] * this.params[3];
                            player.anchorX = posX;
                            player.anchorY = posY;
                            // The depth is reset only when the player is not in phase 26, and
                            // either came from another phase or has spent at least 15 timer units
                            // since. This keeps a quick regrab right after phase 26 from
                            // overwriting the current depth.
                            if (player.state != 26 && (player.prevState != 26 || player.stateTimer >= 15)) {
                                if (readParam(16399) == 0) {
                                    // On a non-climbable chain the player always hangs at the full
                                    // chain length.
                                    player.depth = player.maxDepth;
                                } else {
                                    player.fillBox(1, Actor.scratchBox);
                                    int dy = Actor.scratchBox[1] - (posY >> 8);
                                    // Rounds the player's top offset down to whole links. An
                                    // offset of 50 with 16-pixel links gives 3 links and
                                    // depth 48.
                                    this.params[2] = dy / this.params[3];
                                    player.depth = this.params[2] * this.params[3];
                                }
                            }
                        }
                        break;
                    }
                    // Kind 68 bounces and then expires. It holds frame 76, bouncing and losing
                    // half its horizontal speed on the ground, then switches to frame 77 after 15
                    // tickEvery calls and unloads after 10 more.
                    case 68:
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            setFrame(76);
                            break;
                        }

                        if (actionId == 76) {
                            if (onGround) {
                                bounce();
                                velX /= 2;
                            }
                            // A falling hit with horizontal speed reverses velY, scaled by a
                            // random third or quarter; a fall speed of 1200 becomes -400 or -300.
                            // Horizontal speed halves on each bounce.
                            if (velY > 0 && blockedY) {
                                if (velX != 0) {
                                    if (GameUtils.randomInt(0, 1) == 1) {
                                        velY /= -3;
                                        velX /= 2;
                                    } else {
                                        velY /= -4;
                                        velX /= 2;
                                    }
                                }
                            } else if (!blockedY) {
                                clearMotion();
                            }
                            // tickEvery shares one counter for both frames. It resets when it
                            // fires, so frame 77's 10 calls are counted from the switch.
                            if (tickEvery(15)) {
                                setFrame(77);
                            }
                            advanceFrame();
                        } else if (actionId == 77 && tickEvery(10)) {
                            unload(false);
                        }
                        break;
                    // Kind 33 is a cursor moved by held keys. The first tick makes it both
                    // Camera.target and Actor.lockTarget and sets bits 0x80000020 on the player.
                    // Later ticks move lockTarget and report the actor under it in Actor.focus.
                    case 33:
                    {
                        if (hasAllFlags(1074266112)) {
                            removeFlags(1074266112);
                            Actor.lockTarget = Camera.target = this;
                            CGame.player.addFlags(-2147483616);
                            break;
                        }
                        // Scans active actors for the first one, other than this actor and the
                        // player, with flag 1 and bits 0x80000008 set, whose box 1 contains the
                        // cursor's pixel position. If none matches, found ends as null and clears
                        // the focus.
                        int candidate = CGame.firstActiveActor;
                        Actor found;
                        while (true) {
                            if (candidate < 0) {
                                found = null;
                                break;
                            }
                            found = CGame.actors[candidate];
                            if (found.isFlagSet(1) && found != this && found != CGame.player && found.hasAllFlags(-2147483640)) {
                                found.fillBox(1, Actor.scratchBox2);
                                if (GameUtils.containsPoint(Actor.scratchBox2, posX >> 8, posY >> 8)) {
                                    break;
                                }
                            }
                            candidate = CGame.nextActorIndex[candidate];
                        }

                        Actor.focus = found;

                        boolean left = KeyInput.isHeld(2097156);
                        boolean right = KeyInput.isHeld(4194312);
                        boolean up = KeyInput.isHeld(524289);
                        boolean down = KeyInput.isHeld(1048578);

                        int dx;
                        // The base step is 1280 (5 pixels) per tick, plus the ramp. Holding right
                        // for three ticks gives 1536, 1792 and 2048. When both keys on an axis are
                        // held, the second one sets the step, while the ramp is nudged both ways.
                        if (left) {
                            dx = -1280;
                            if (rampX > -2304) {
                                rampX -= 256;
                            }
                        } else {
                            dx = 0;
                        }

                        if (right) {
                            dx = 1280;
                            if (rampX < 2304) {
                                rampX += 256;
                            }
                        }

                        int dy;
                        if (up) {
                            dy = -1280;
                            if (rampY > -2304) {
                                rampY -= 256;
                            }
                        } else {
                            dy = 0;
                        }

                        if (down) {
                            dy = 1280;
                            if (rampY < 2304) {
                                rampY += 256;
                            }
                        }

                        if (dx == 0) {
                            rampX = 0;
                        } else {
                            dx += rampX;
                        }

                        if (dy == 0) {
                            rampY = 0;
                        } else {
                            dy += rampY;
                        }

                        // Movement is applied to lockTarget, the actor set at initialisation, not
                        // directly to this actor.
                        int nx = dx + Actor.lockTarget.posX;
                        int ny = dy + Actor.lockTarget.posY;
                        Actor.lockTarget.posX = nx;
                        Actor.lockTarget.posY = ny;

                        // The pixel position is clamped to the range 0 to tiles.width and 0 to
                        // tiles.height, inclusive of the upper value.
                        if (Actor.lockTarget.posX >> 8 >= CGame.map.tiles.width) {
                            Actor.lockTarget.posX = CGame.map.tiles.width << 8;
                        }

                        if (Actor.lockTarget.posX >> 8 < 0) {
                            Actor.lockTarget.posX = 0;
                        }

                        if (Actor.lockTarget.posY >> 8 >= CGame.map.tiles.height) {
                            Actor.lockTarget.posY = CGame.map.tiles.height << 8;
                        }

                        if (Actor.lockTarget.posY >> 8 < 0) {
                            Actor.lockTarget.posY = 0;
                        }

                        // Key mask 2048 ends cursor mode. The player returns to state 0 and loses
                        // the 0x80000020 bits, the camera target is cleared, input is reset and
                        // lockTarget is unloaded and set to null.
                        if (KeyInput.isPressed(2048)) {
                            CGame.player.setState(0, -1, true);
                            CGame.player.removeFlags(-2147483616);
                            Camera.target = null;
                            KeyInput.reset();
                            Actor.lockTarget.unload(false);
                            Actor.lockTarget = null;
                        }

                        moveStep();
                        break;
                    }
                    // Kind 34 is a pickup. After its appear animation (state 0), it rests on frame
                    // 10 + 3 × sub-type. Frames 10, 13, 16, 19 and 22 give 50 score, 10 grenades,
                    // full health, 100 score and 200 score.
                    case 34:
                    {
                        if (hasAllFlags(1074266112)) {
                            this.params[2] = readParam(16399);
                            removeFlags(1074266112);
                            // One spawned straight into state 1 (a broken crate's) is collectable and
                            // shows its sub-type, as a placed one does from state 0.
                            if (state == 1) {
                                this.params[2] = -1;
                                setFrame(stateFrames[1][0] + this.params[0] * 3);
                            }
                            break;
                        }
                        switch (state) {
                            case 0:
                                if (animPlayer.hasFlag(4)) {
                                    setState(1);
                                    setFrame(stateFrames[1][0] + this.params[0] * 3);
                                }
                                break;
                            case 1:
                                // Collection needs contact with the player and params[2] equal to
                                // -1, which the state-1 spawn path sets. The next frame (actionId
                                // + 1) plays the collect animation. State 2 unloads when it ends,
                                // so each pickup pays out once.
                                if (touches(CGame.player) && this.params[2] == -1) {
                                    switch (actionId) {
                                        case 10:
                                            CGame.player.stats[38] += 50;
                                            setFrame(11);
                                            CGame.player.showMessage(50, new StringBuffer().append(TextStrings.scoresLabel).append(50).toString(), (byte) 0);
                                            break;
                                        case 13:
                                            CGame.player.stats[37] += 10;
                                            CGame.displayGrenades = CGame.player.stats[37];
                                            setFrame(14);
                                            CGame.player.showMessage(10, new StringBuffer().append(TextStrings.grenadesLabel).append(10).toString(), (byte) 0);
                                            break;
                                        case 16:
                                            // Health is refilled to stats[2], the value kind 26
                                            // also uses as the starting health. The message shows
                                            // the new health value.
                                            CGame.player.stats[1] = CGame.player.stats[2];
                                            setFrame(17);
                                            CGame.player.showMessage(CGame.player.stats[1], new StringBuffer().append(TextStrings.bloodLabel).append(CGame.player.stats[1]).toString(), (byte) 0);
                                            break;
                                        case 19:
                                            CGame.player.stats[38] += 100;
                                            setFrame(20);
                                            CGame.player.showMessage(100, new StringBuffer().append(TextStrings.scoresLabel).append(100).toString(), (byte) 0);
                                            break;
                                        case 22:
                                            CGame.player.stats[38] += 200;
                                            setFrame(23);
                                            CGame.player.showMessage(200, new StringBuffer().append(TextStrings.scoresLabel).append(200).toString(), (byte) 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    setState(2);
                                }
                                break;
                            case 2:
                                if (animPlayer.hasFlag(4)) {
                                    unload(false);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
            }
            // Set whenever the base tick succeeded, including when a branch unloaded the actor.
            handled = 1;
        }
        return handled != 0;
    }

    /**
     * Returns true on every period-th call and restarts the count. With period 15, calls 1 to 14
     * return false and call 15 returns true. A period of 1 or less returns true on every call.
     */
    @Override
    public final boolean tickEvery(int period) {
        boolean ready = false;
        if (this.tickCounter < 0) {
            this.tickCounter = 0;
        }
        if (++this.tickCounter >= period) {
            this.tickCounter = 0;
            ready = true;
        }
        return ready;
    }

    /**
     * Builds a new two-row array on each call: Actor.frameTable followed by an empty row.
     */
    @Override
    public final byte[][] getFrameTables() {
        return new byte[][] {Actor.frameTable, new byte[0]};
    }

}
