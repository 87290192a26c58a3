/*
 * Runs the player's per-frame behaviour as a state machine over numbered states, whose frames come
 * mostly from ActionIds.actions[state][n] and partly from stateIds. tick lets Actor.tick decide
 * whether anything runs, applies a pending hit reaction and feeds the combo selector, then
 * switches on state. The try* helpers return true when they take the frame over, so a chain of
 * them stops at the first that fires; tryUseItem in state 9 is the exception. setState(int, int,
 * boolean) wraps setState(int) and picks each state's default frame; setState(int) also sets up
 * the hanging swing of state 26, which updateSwing then drives. Combo progress and state 11
 * steering live in static fields shared by every Player, while checkOverlaps picks the target that
 * handleTarget and followTarget keep in step with the player.
 */
package unnamed;

import game.CGame;
import game.GameUtils;
import game.Debug;

import javax.microedition.lcdui.Graphics;

/**
 * Units of the fields below: lockY, minX, maxX, poleX, anchorX and anchorY are fixed point, since
 * they are assigned to or compared with posX and posY directly. topY, bottomY and depth are whole
 * pixels, since the code shifts them by 8 before using them as positions.
 */
public final class Player extends Actor implements ActionIds {
    /**
     * Static, so the steering built up in state 11 carries over from frame to frame and from one
     * visit of state 11 to the next. The value ramps by 256 per frame while a direction is held.
     */
    private static int steerX;
    /**
     * Index of the current step inside a combo row. selectPendingCombo uses it on comboKeys[i];
     * playNextAttackStep uses it on comboSteps[pendingComboIndex] and then increments it.
     */
    private static byte comboStep;
    private static int steerY;
    /**
     * Bit i set means combo i can still continue. tryStartCombo loads 1, so only combo 0 starts as
     * a candidate. A bit is cleared when its key is not pressed in time or when its row runs out
     * of steps.
     */
    private static int pendingCombos;
    /**
     * -1 means no combo has been chosen for the next step. playNextAttackStep does nothing until
     * selectPendingCombo stores an index here, and it sets the field back to -1 after it uses it.
     */
    private static int pendingComboIndex;
    /**
     * Chooses the default frame of state 1 in setState: 1 gives actions[1][1], 3 gives
     * actions[1][2], and any other value gives actions[1][0]. The state 0 handlers set it just
     * before calling setState(1, -1, true).
     */
    private static int moveMode;
    /**
     * Key masks, indexed [combo][step], that must be pressed to pick a combo at a given step.
     */
    private static int[][] comboKeys;
    /**
     * Frame ids, indexed [combo][step]. playNextAttackStep sets the player's frame from the
     * selected row; a row's length decides when that combo's bit in pendingCombos is dropped.
     */
    private static int[][] comboSteps;
    private static int comboCount;
    private static short[][] stateIds;

    /**
     * One push per half swing in state 26. A push clears its flag; updateSwing sets both flags
     * again when the swing reverses or comes to rest.
     */
    private boolean swingLeftReady;
    private boolean swingRightReady;
    /**
     * Direction of the current half swing. updateSwing flips it when swingVelocity reaches zero or
     * changes sign against it, and the centre test uses it to decide which side of 64 counts as
     * having crossed.
     */
    private boolean swingReversed;
    /**
     * Set at each reversal and cleared when the swing next crosses the centre. This way a crossing
     * flips swingStep only once per half swing.
     */
    private boolean swingTurned;
    /**
     * Fixed-point Y that posY is pinned to while lockPosition applies and on every frame of state
     * 18.
     */
    int lockY;
    /**
     * lockPosition, wantsPole and wantsSwing are cleared at the end of each tick that runs.
     * Whatever sets them must therefore do so again on every frame in which a grab should still be
     * possible.
     */
    boolean lockPosition;
    /**
     * Frames left in which selectPendingCombo accepts a combo key. It is reloaded to 12 by
     * tryStartCombo and by each played step. It is set to -1 once a combo is chosen, which stops
     * selection until the next step reloads it.
     */
    private int comboTimer;
    /**
     * Added to swingRadius on each updateSwing call and clamped to ±swingLimit. Its sign gives the
     * direction of travel.
     */
    private int swingVelocity;
    /**
     * Fixed-point horizontal limits, applied when lockPosition catches the player and to the edges
     * of box 1 in state 18.
     */
    int minX;
    boolean wantsPole;
    int maxX;
    /**
     * Must be true for up and down to change depth while hanging in state 26.
     */
    boolean canClimb;
    /**
     * Pixel bounds of the pole. On a grab the player snaps to one of them; in state 25, climbing
     * stops above topY and sliding below bottomY leads to tryFall.
     */
    int topY;
    boolean wantsSwing;
    int bottomY;
    /**
     * Fixed-point X of the pole, shifted one pixel further when the player faces -1.
     */
    int poleX;
    int poleFacing;
    /**
     * depth is the hanging distance below the anchor, in pixels. In state 26, up reduces it by 2
     * down to 5 and down adds 5; reaching maxDepth drops the player.
     */
    int maxDepth;
    int depth;
    /**
     * Fixed-point pivot of the state 26 swing; the player's position is always computed as this
     * point plus an offset.
     */
    int anchorX;
    int anchorY;
    /**
     * Kept within 0..128 and centred on 64. It is passed, together with depth << 8, to cosScaled
     * and sinScaled to get the player's offset from the anchor.
     */
    int swingRadius;
    int chainIndex;
    /**
     * When set, holds four values: the player's index, actionId, animIndex and stats[1].
     * checkEnemyHit stores them before borrowing another actor's form, and state 4 restores them.
     */
    public int[] savedState = null;
    /**
     * swingStep (±swingAmplitude) is added to swingVelocity on each update. swingLimit caps the
     * magnitude of swingVelocity. swingIdle true means the swing is at rest and updateSwing does
     * nothing.
     */
    private int swingStep = 2;
    boolean swingIdle = true;
    private int swingLimit = 15;
    private int swingAmplitude = 2;

    static {
        moveMode = 0;
        // Every entry is the same mask. The row lengths are 2, 3 and 3.
        comboKeys = new int[][]{{16384, 16384}, {16384, 16384, 16384}, {16384, 16384, 16384}};
        comboSteps = new int[][]{{35, 36}, {-1, -1, -1}};
        // Set from comboKeys, so it is 3. The combo loops in selectPendingCombo test bits 0..2 of
        // pendingCombos.
        comboCount = comboKeys.length;
        // Lookups use stats[34] as the row and entries 0, 1 and 4, which need a row with at
        // least 5 entries. Rows 0 and 2 have 11 entries; row 1 has none.
        stateIds = new short[][]{{37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47}, new short[0],
                {60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70}};
    }

    // Key mask for the direction the player faces (mirrored = true) or the opposite one.
    private int inputMask(boolean mirrored) {
        // ^ binds tighter than ?:, so the flag is XOR-ed with mirrored before the choice. With the
        // flag clear, mirrored true gives 4194312 and false gives 2097156; with the flag set, the
        // results swap. The two results are the masks that state 6 uses to move posX by +2048 and
        // -2048.
        return hasAllFlags(-2147483647) ^ mirrored ? 4194312 : 2097156;
    }

    /**
     * Action 1 takes other as the target and may start the push state 19. Action 2 releases other
     * if it is the current target. Any other action value is ignored.
     */
    private void handleTarget(int action, Actor other) {
        switch(action) {
            case 1:
                // The target is not replaced while the push-start frame actions[19][0] is playing.
                // This keeps the current push attached to the same actor.
                if ((this.target == null || !this.target.equals(other)) && super.actionId != ActionIds.actions[19][0]) {
                    this.target = other;
                }

                // Starting a push needs all of the following: other in reach, state 1 or 2, other
                // tagged 16, the player on ground, and the player neither locked nor busy.
                if (other != null && this.inReach(other) && (state == 1 || state == 2)) {
                    if (other.hasTag(16) && this.onGround && !this.locked && !this.busy) {
                        this.setState(19);
                        this.setFrame(ActionIds.actions[19][0]);
                        // Called right away, so the player snaps flush to the box on the same
                        // frame the push starts.
                        this.followTarget();
                    }
                }
                break;
            case 2:
                // Release only affects the current target. Zeroing its velX stops the motion
                // copied from the player.
                if (this.target != null && this.target.equals(other)) {
                    this.target.velX = 0;
                    this.target = null;
                    if (state == 19) {
                        this.setState(0, -1, true);
                        this.targetMask = 0;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the player flush against the target box each frame and makes the target move with the
     * player's velX. With no target it only reports and leaves the position as it is.
     */
    private void followTarget() {
        if (this.target == null) {
            Debug.check(false, "m_relativeMisc is null(in followBox())");
        } else {
            this.target.velX = this.velX;
            this.target.computeFrameBox(1, scratchBox);
            this.computeFrameBox(1, scratchBox2);
            // With this flag set, the player's left box edge (scratchBox2[0]) is placed on the
            // target's right edge (scratchBox[2]); otherwise right edge meets left edge. For
            // example, a target right edge of 10 and a player left edge of -6 give posX =
            // target.posX + 16 * 256.
            if (this.hasAllFlags(-2147483647)) {
                if (!this.locked || super.actionId == ActionIds.actions[19][0] || super.actionId == ActionIds.actions[19][1]) {
                    super.posX = this.target.posX + ((scratchBox[2] - scratchBox2[0]) * 256);
                    if (this.velX != 0) {
                        // After the snap, posX is pulled back by velX. This is the same velX that
                        // was copied to the target above.
                        super.posX -= this.velX;
                    }
                    return;
                }

                // A locked player whose frame is not one of the push frames lets go.
                // handleTarget(2) also zeroes the target's velX and leaves state 19.
                this.handleTarget(2, this.target);
            } else if (!this.locked || super.actionId == ActionIds.actions[19][0] || super.actionId == ActionIds.actions[19][1]) {
                super.posX = this.target.posX + ((scratchBox[0] - scratchBox2[2]) * 256);
                if (this.velX != 0) {
                    super.posX -= this.velX;
                }
            } else {
                this.handleTarget(2, this.target);
            }
        }

    }

    /**
     * Sets flag bits 0 and 24 (16777217) before init. Clearing savedState means a later state 4
     * cannot restore a borrowed form from an earlier life.
     */
    @Override
    public final void onEnter() {
        super.onEnter();
        flags |= 1 | 1 << 24;
        init();
        setState(0, -1, true);
        this.savedState = null;
        setStage(CGame.levelId);
    }

    /**
     * Shared exit for the state 15 climb-up and the state 9 stand-up frames. It picks the next
     * frame first, because the box 1 used for alignment depends on the frame.
     */
    private void returnToIdle() {
        if (this.state == 15) {
            this.playAnim(ActionIds.actions[0][0], 8, -1);
        }

        // Frame actions[9][7] maps to actions[22][0], so the branch below enters state 22.
        // setState(9) does the reverse mapping when it sees actions[22][0].
        if (super.actionId == ActionIds.actions[9][7]) {
            this.setFrame(ActionIds.actions[22][0]);
        } else {
            this.setFrame(ActionIds.actions[0][0]);
        }

        this.fillBox(1, scratchBox);
        this.alignTo(scratchBox, this.facing());
        // If blockedY is set after aligning, the player stays in state 9 instead of standing.
        if (this.blockedY) {
            this.setState(9, -1, true);
        } else if (super.actionId == ActionIds.actions[22][0]) {
            this.setState(22, -1, true);
            this.setAnimation(super.actionId, 1, 1);
        } else {
            this.setState(0, -1, true);
        }

    }

    /**
     * Spawns an effect and a thrown actor from box 2 of the current frame. A box whose two corners
     * coincide means this frame emits nothing. Because most states call this every tick, the
     * frames alone decide when throws happen.
     */
    private void spawnProjectile() {
        int index;
        this.computeFrameBox(2, scratchBox);
        if (scratchBox[0] != scratchBox[2] || scratchBox[1] != scratchBox[3]) {
            // The animation index selects the effect quad in FlyerData.quads.
            index = this.getAnimIndex() + 0;
            // computeFrameBox gives offsets from the actor, so adding them to posX >> 8 yields
            // world pixels for the effect.
            CGame.effects.spawn(FlyerData.quads[index], (super.posX >> 8) + scratchBox[2], (super.posY >> 8) + scratchBox[3], this.hasAllFlags(-2147483647), (short)1);
            short typeId = readParam(16400);
            this.fillBox(2, scratchBox);
            // fillBox gives world pixels, so the centre of the box is shifted back to fixed point.
            // For example, a box (100, 40)-(110, 50) puts the spawn at (105 << 8, 45 << 8) =
            // (26880, 11520).
            Actor projectile = Actor.spawnActor(typeId, (scratchBox[0] + scratchBox[2]) / 2 << 8, (scratchBox[1] + scratchBox[3]) / 2 << 8, false);
            projectile.lifetime = 100;
            // A result of 1 gives speed 256, 2 gives 512, and anything else gives 180. The speed
            // is negated when the facing flag is clear.
            index = GameUtils.randomInt(0, 2);
            if (this.hasAllFlags(-2147483647)) {
                if (index == 1) {
                    projectile.velX = 256;
                } else if (index == 2) {
                    projectile.velX = 512;
                } else {
                    projectile.velX = 180;
                }
            } else if (index == 1) {
                projectile.velX = -256;
            } else if (index == 2) {
                projectile.velX = -512;
            } else {
                projectile.velX = -180;
            }

            // Starts moving up at 768 (3 pixels per frame), with gravity 512 pulling it back.
            projectile.velY = -768;
            projectile.gravity = 512;
        }

    }

    /**
     * Positions are fixed point, so value >> 8 gives pixels. The body is drawn relative to Camera,
     * while the animation player gets world pixels. While cooldown is positive, only even ticks
     * draw the animation.
     */
    @Override
    public final void paint(Graphics g) {
        if (this.animPlayer != null) {
            this.drawAt(g, (super.posX >> 8) - Camera.x, (super.posY >> 8) - Camera.y);
            this.drawExtras(g);
            if (super.cooldown <= 0 || super.cooldown % 2 == 0) {
                this.animPlayer.setPosition(super.posX >> 8, super.posY >> 8);
                this.animPlayer.draw(g, null);
            }
        }

    }

    /**
     * Counts comboTimer down. It stops at the first candidate combo whose key for comboStep is
     * pressed. For example, with pendingCombos = 1 and comboStep 0, pressing comboKeys[0][0]
     * selects index 0.
     */
    private void selectPendingCombo() {
        if (this.comboTimer > 0) {
            --this.comboTimer;

            for(int i = 0; i < comboCount; ++i) {
                if ((pendingCombos & 1 << i) != 0 && KeyInput.isPressed(comboKeys[i][comboStep])) {
                    pendingComboIndex = i;
                    System.out.println(new StringBuffer().append("index = ").append(pendingComboIndex).toString());

                    for(int k = 0; k < comboCount; ++k) {
                        // Once a combo is chosen, every other candidate is dropped if its own key
                        // is not pressed or it has no step after this one.
                        if (i != k && (pendingCombos & 1 << k) != 0 && (!KeyInput.isPressed(comboKeys[k][comboStep]) || comboStep >= comboKeys[k].length - 1)) {
                            pendingCombos &= ~(1 << k);
                        }
                    }

                    // -1 ends selection for this step; only playNextAttackStep reloads the timer.
                    this.comboTimer = -1;
                    break;
                }
            }

        }
    }

    /**
     * From states 0 and 1 the jump is vertical: moveMode 1, velX 0 and the default jump frame.
     * From state 2, velX and the current frame are kept.
     */
    private boolean tryStartJump() {
        if (this.state == 0) {
            if (KeyInput.isPressed(16512) || KeyInput.isHeld(16512)) {
                moveMode = 1;
                this.setState(6, -1, true);
                this.velX = 0;
                return true;
            }
        } else if (this.state == 1) {
            if (KeyInput.isPressed(16512) || KeyInput.isHeld(16512)) {
                moveMode = 1;
                this.setState(6, -1, true);
                this.velX = 0;
                return true;
            }
        } else if (this.state == 2 && (KeyInput.isPressed(16512) || KeyInput.isHeld(16512))) {
            this.setState(6, -1, false);
            return true;
        }

        return false;
    }

    /**
     * Holding the mask is enough, not just pressing it. Through setState, the frame becomes
     * actions[9][2], or actions[9][7] when coming from actions[22][0].
     */
    private boolean tryCrouch() {
        boolean result = false;
        if (KeyInput.isPressed(1048578) || KeyInput.isHeld(1048578)) {
            moveMode = 0;
            this.setState(9, -1, true);
            result = true;
        }

        return result;
    }

    /**
     * Returns true when it sent the player into state 6 on the fall frame actions[6][10]. airborne
     * is set before the one-argument setState, which leaves it untouched; the three-argument
     * setState would clear it.
     */
    private boolean tryFall() {
        boolean result = true;
        if (!this.onGround) {
            this.airborne = true;
            this.setState(6);
            this.setFrame(ActionIds.actions[6][10]);
        } else {
            // Converts to 16-pixel tiles. The row is taken one pixel below posY, which is the tile
            // under the feet. For example, posY 0x4F00 (79 px) reads tile row 80 / 16 = 5.
            int tileX = (super.posX >> 8) / 16;
            int tileY = ((super.posY >> 8) + 1) / 16;
            if (this.state == 9 && CGame.map.tiles.getTile(tileX, tileY) == 17 && KeyInput.isPressed(1048578)) {
                this.climbing = false;
                // 4096 is 16 << 8, so the player drops one full tile through a tile of type 17.
                super.posY += 4096;
                this.airborne = true;
                this.setState(6);
                this.setFrame(ActionIds.actions[6][10]);
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * stats[36] is reset to 30 on every call and used as the horizontal reach: |dx| < 30 << 8 =
     * 7680, under 30 pixels. The vertical test compares raw fixed-point values, so < 16 means
     * under 1/16 pixel.
     */
    private boolean tryStartCombo() {
        this.stats[36] = 30;
        if (this.state == 0 || this.state == 1) {
            // If a nearby actor qualifies and the jump mask is down, the player enters state 3.
            Actor other = this.findNearby(-1, 1, 400, 0, 0);
            if (other != null && !Actor.testBits(other.index, -2147483520) && this.inReach(other)
                    && Math.abs(super.posX - other.posX) < this.stats[36] << 8 && Math.abs(super.posY - other.posY) < 16
                    && (KeyInput.isPressed(16512) || KeyInput.isHeld(16512))) {
                this.setState(3);
                this.comboTimer = 12;
                pendingComboIndex = -1;
                pendingCombos = 1;
                comboStep = 0;
                // Selection runs before the first step, so a combo key pressed on this same frame
                // starts combo 0 at once. Otherwise pendingComboIndex stays -1, no step plays, and
                // state 3 returns to 0 when its animation ends.
                this.selectPendingCombo();
                this.playNextAttackStep();
                return true;
            }
        }

        return false;
    }

    /**
     * On landing, state 10 plays actions[10][1] after the frame actions[6][4] and actions[10][0]
     * after any other frame.
     */
    private boolean tryLanding() {
        boolean result = true;
        if (this.onGround) {
            this.airborne = false;
            this.setState(10, -1, true);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns true when it settled this frame's state (landing, edge grab, lock, pole, swing)
     * or stopped a rise at a wall. Otherwise it returns false, and it always returns false when
     * not airborne.
     */
    private boolean updateAirborne() {
        boolean result = true;
        boolean handled = false;
        if (this.airborne) {
            // Falling speed is capped at 4096 (16 pixels per frame), and gravity is zeroed at the
            // cap.
            if (super.velY >= 4096) {
                super.velY = 4096;
                super.gravity = 0;
            }

            // Because of short-circuiting, tryGrabEdge, and with it stateTimer, only advances on
            // frames when tryLanding fails.
            if (this.tryLanding() || this.tryGrabEdge()) {
                return result;
            }

            // lockPosition pins posY to lockY and clamps posX into minX..maxX (fixed point) before
            // state 18; like the grabs below, not again in the first 10 frames after letting go.
            if (this.lockPosition && (this.prevState != 18 || this.stateTimer > 10)) {
                super.posY = this.lockY;
                if (super.posX < this.minX) {
                    super.posX = this.minX;
                } else if (super.posX > this.maxX) {
                    super.posX = this.maxX;
                }

                this.setState(18, -1, true);
                handled = true;
            }

            if (handled) {
                return result;
            }

            handled = false;
            // A pole grab is refused for the first 10 frames after leaving state 25, so the player
            // is not caught again at once. The player snaps to topY or bottomY (pixels) and is
            // placed at poleX, one pixel further when facing −1.
            if (this.wantsPole && (this.prevState != 25 || this.stateTimer > 10)) {
                if (super.velY > 0 && Math.abs((super.posY >> 8) - this.bottomY) > Math.abs((super.posY >> 8) - this.topY)) {
                    super.posY = this.topY << 8;
                } else {
                    super.posY = this.bottomY << 8;
                }

                this.setDir(this.poleFacing);
                super.posX = ((this.facing() == -1 ? 1 : 0) << 8) + this.poleX;
                this.playAnim(ActionIds.actions[25][0], -1, 3);
                this.setState(25);
                this.animPlayer.setFlag(8);
                handled = true;
            }

            if (handled) {
                return result;
            }

            handled = false;
            // Likewise, a swing grab waits tickRate() × 5 frames after leaving state 26.
            if (this.wantsSwing && (this.prevState != 26 || this.stateTimer > this.tickRate() * 5)) {
                this.playAnim(ActionIds.actions[26][0], -1, 1);
                this.setState(26);
                this.animPlayer.setFlag(8);
                handled = true;
            }

            if (handled) {
                return result;
            }

            // Pressing the opposite mask turns the player in the air, except during frame
            // actions[3][3].
            if (KeyInput.isPressed(this.inputMask(false)) && super.actionId != ActionIds.actions[3][3]) {
                this.turnAround();
            }

            if (KeyInput.isPressed(this.inputMask(true)) || KeyInput.isHeld(this.inputMask(true))) {
                // facing() << 11 gives ±2048, 8 pixels, as velX while the facing key is pressed
                // or held.
                this.velX = this.facing() << 11;
            }

            if (super.velY > 0) {
                // While falling, any gravity other than 256 grows by 256 per frame. 256 itself is
                // kept. So after the cap zeroes it, gravity comes back as 256 on the next falling
                // frame and stays there.
                super.gravity = super.gravity == 256 ? 256 : super.gravity + 256;
            }

            // For the first FrameClock.rate() * 4 frames of a rise on frames actions[6][1] or
            // actions[6][3], half the gravity is added again, which slows the rise. For example,
            // gravity 512 adds an extra 256 to velY.
            if (super.velY <= 0 && this.stateTimer < FrameClock.rate() * 4) {
                if (super.actionId == ActionIds.actions[6][1]) {
                    super.velY += super.gravity >> 1;
                } else if (super.actionId == ActionIds.actions[6][3]) {
                    super.velY += super.gravity >> 1;
                }
            }

            // Rising into a blocked ceiling cancels the rise and counts as handled.
            if (super.velY <= 0 && this.blockedY) {
                super.velY = 0;
                return result;
            }
        }

        return false;
    }

    /**
     * Plays the next frame of the chosen combo. This needs either all bits of 1073807360 set or
     * comboStep 0. For example, row {35, 36}: the first call sets frame 35 and comboStep 1, the
     * second sets 36 and comboStep 2, which reaches the row length and clears bit 0 of
     * pendingCombos.
     */
    private boolean playNextAttackStep() {
        boolean result = false;
        if (pendingComboIndex >= 0 && (this.hasAllFlags(1073807360) || comboStep == 0)) {
            this.setFrame(comboSteps[pendingComboIndex][comboStep]);
            // Reloading the timer lets selectPendingCombo accept the key for the following step
            // during this frame's animation.
            this.comboTimer = 12;
            ++comboStep;
            if (comboStep >= comboSteps[pendingComboIndex].length) {
                pendingCombos &= ~(1 << pendingComboIndex);
            }

            pendingComboIndex = -1;
            result = true;
        }

        return result;
    }

    /**
     * stateTimer advances on every call, even when nothing else happens; the air checks in
     * updateAirborne read this counter. When atEdge is set (an edge to hang from is in reach),
     * unless the last state was 14, the player moves to the edge at climbX/climbY and hangs in
     * state 14.
     */
    private boolean tryGrabEdge() {
        boolean result = true;
        ++this.stateTimer;
        if (atEdge && this.prevState != 14) {
            super.posX = this.climbX;
            super.posY = this.climbY;
            this.setState(14, -1, true);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Needs down pressed and onLadderTop (a ladder top under the feet). Warps to climbX/climbY and
     * enters the climb state 24, then sets frame actions[24][2].
     */
    private boolean tryClimbDown() {
        boolean result = false;
        if (KeyInput.isPressed(1048578) && onLadderTop) {
            super.posX = this.climbX;
            super.posY = this.climbY;
            this.setState(24, 10, false);
            this.setFrame(ActionIds.actions[24][2]);
            result = true;
        }

        return result;
    }

    /**
     * Spends one of stats[37] and mirrors the count to CGame.displayGrenades. In the air and in
     * state 9 the count drops once only, since the item frame itself blocks a second use.
     */
    private boolean tryUseItem() {
        boolean result = false;
        // 9 and 12 are compared as raw frame ids here, not as entries of ActionIds.actions. The
        // count must be positive, so stats[37] never goes below zero from this method.
        if (KeyInput.isPressed(16) && super.actionId != 9 && super.actionId != 12 && this.stats[37] > 0) {
            switch(this.state) {
                case 0:
                case 1:
                    this.setState(28, -1, true);
                    --this.stats[37];
                    CGame.displayGrenades = CGame.player.stats[37];
                    // State 6 reports true even when the item frame is already playing. State 9
                    // falls through with result false even after spending.
                    result = true;
                    break;
                case 6:
                    if (super.actionId != ActionIds.actions[6][11]) {
                        this.setState(28, -1, false);
                        this.setFrame(ActionIds.actions[6][11]);
                        --this.stats[37];
                        CGame.displayGrenades = CGame.player.stats[37];
                    }

                    result = true;
                    break;
                case 9:
                    if (super.actionId != ActionIds.actions[9][8]) {
                        this.setState(28, -1, false);
                        this.setFrame(ActionIds.actions[9][8]);
                        --this.stats[37];
                        CGame.displayGrenades = CGame.player.stats[37];
                    }
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Lets the player take another actor's form. Both dimensions of box 2 must be non-zero here,
     * while spawnProjectile needs only one. Active actors are walked through nextActorIndex until
     * -1.
     */
    private void checkEnemyHit() {
        this.fillBox(2, scratchBox);
        if (scratchBox[0] != scratchBox[2] && scratchBox[1] != scratchBox[3]) {
            for (int idx = CGame.firstActiveActor; idx != -1; idx = CGame.nextActorIndex[idx]) {
                Actor actor = CGame.actors[idx];
                // Only actors whose actorKinds entry is 34 are checked. The first overlapping one
                // wins, because the method returns right after switching.
                if (Config.actorKinds[actor.typeId] == 34) {
                    actor.fillBox(1, scratchBox);
                    this.fillBox(1, scratchBox2);
                    if (GameUtils.intersects(scratchBox, scratchBox2) && actor.params[2] != -1) {
                        // The touched actor is put into its own state 2.
                        actor.setState(2);
                        // Captured only when nothing is saved yet, so a second borrow keeps the
                        // player's first form for state 4 to restore.
                        if (this.savedState == null) {
                            this.savedState = new int[4];
                            // index is the player's own field. Its old value is stored here, and
                            // it is then overwritten with params[2] below.
                            this.savedState[0] = index;
                            this.savedState[1] = super.actionId;
                            this.savedState[2] = super.animIndex;
                            this.savedState[3] = this.stats[1];
                        }

                        // params[2] of the touching actor selects, through actorSlots, the actor
                        // whose actionId and animIndex are borrowed; -1 means it offers none.
                        // These must be copied before setState(29), which builds a new
                        // AnimationPlayer from animIndex.
                        index = actor.params[2];
                        short slot = CGame.actorSlots[index];
                        Actor source = CGame.actors[slot];
                        super.actionId = source.actionId;
                        super.animIndex = source.animIndex;
                        this.setState(29, -1, true);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Returns false only when the scene is 2 or 23 after the state step. Otherwise it returns
     * true, even when super.tick() is false, in which case nothing here runs.
     */
    @Override
    public final boolean tick() {
        boolean result = false;
        // When Actor.tick returns false, none of the state logic, bounds checks or scene changes
        // run this frame.
        if (super.tick()) {
            // The hit reaction runs once, because the flags are cleared below. With stats[1] at
            // 0 or below the player enters mode 4. States 6 and 9 take their own hit frames; any
            // other state goes to mode 5, keeping the pose when keepPose is set.
            if (this.hasAllFlags(1074790400)) {
                if (this.stats[1] <= 0) {
                    this.setState(4);
                    this.setFrame(ActionIds.actions[4][0]);
                } else if (this.state == 6) {
                    this.setFrame(ActionIds.actions[6][9]);
                } else if (this.state == 9) {
                    this.setFrame(ActionIds.actions[9][4]);
                } else {
                    this.setState(5);
                    if (!this.keepPose) {
                        this.setFrame(ActionIds.actions[5][0]);
                    }
                }

                this.removeFlags(1074790400);
                this.keepPose = false;
            }

            // Runs before the switch, so a combo key pressed this frame is already chosen when
            // state 3 checks whether its animation finished.
            this.selectPendingCombo();
            switch(this.state) {
                case 0: {
                    // State 0 has three frames: idle, turn and look-up. Any other frame is reset
                    // to idle.
                    int idleFrame = ActionIds.actions[0][0];
                    int turnFrame = ActionIds.actions[0][1];
                    int lookUpFrame = ActionIds.actions[0][2];
                    if (super.actionId != idleFrame && super.actionId != lookUpFrame && super.actionId != turnFrame) {
                        this.setFrame(idleFrame);
                    }

                    // Priority order: fall, combo, item, climb up a ladder, climb down. Each
                    // helper that fires skips the rest, though spawnProjectile and checkEnemyHit
                    // still run.
                    if (!this.tryFall() && !this.tryStartCombo() && !this.tryUseItem()) {
                        boolean climbed;
                        // Up (524289) on a ladder warps to climbX/climbY and starts climbing.
                        if (KeyInput.isPressed(524289) && this.onLadder) {
                            super.posX = this.climbX;
                            super.posY = this.climbY;
                            this.setState(24, -1, true);
                            climbed = true;
                        } else {
                            climbed = false;
                        }

                        if (!climbed && !this.tryClimbDown()) {
                            if (super.actionId != idleFrame && super.actionId != lookUpFrame) {
                                // The turn frame waits for anim flag 4. Then a repeated facing key
                                // starts state 2; without it the frame returns to idle.
                                if (super.actionId == turnFrame && this.animPlayer.hasFlag(4)) {
                                    boolean started;
                                    if (KeyInput.isRepeated(this.inputMask(true))) {
                                        this.setState(2, -1, true);
                                        started = true;
                                    } else {
                                        started = false;
                                    }

                                    if (!started) {
                                        this.setFrame(idleFrame);
                                    }
                                }
                            } else {
                                if (super.actionId == idleFrame) {
                                    moveMode = 0;
                                }

                                // While idle or looking up, stateTimer grows by tickRate each
                                // frame.
                                this.stateTimer += this.tickRate();
                                boolean attacked;
                                // attacked is true only when a turn happened. That skips
                                // crouching, walking and jumping for this frame.
                                if (!KeyInput.isHeld(this.inputMask(false)) && !KeyInput.isPressed(this.inputMask(false))) {
                                    attacked = false;
                                } else {
                                    this.turnAround();
                                    attacked = true;
                                }

                                if (!attacked && !this.tryCrouch()) {
                                    if (!KeyInput.isHeld(this.inputMask(true)) && !KeyInput.isPressed(this.inputMask(true))) {
                                        // With no facing key, holding the up mask shows the
                                        // look-up frame with moveMode 1, and releasing it returns
                                        // to idle. Masks 32 and 64 then start state 1 with
                                        // moveMode 1 (frame actions[1][1]); 256 and 512 start it
                                        // with moveMode 3 (frame actions[1][2]).
                                        if (KeyInput.isHeld(524289)) {
                                            if (super.actionId != ActionIds.actions[0][2]) {
                                                moveMode = 1;
                                                this.setFrame(ActionIds.actions[0][2]);
                                            }
                                        } else if (super.actionId == ActionIds.actions[0][2]) {
                                            this.setFrame(ActionIds.actions[0][0]);
                                        }

                                        if (KeyInput.isPressed(32)) {
                                            this.setDir(-1);
                                            moveMode = 1;
                                            this.setState(1, -1, true);
                                        } else if (KeyInput.isPressed(64)) {
                                            this.setDir(1);
                                            moveMode = 1;
                                            this.setState(1, -1, true);
                                        } else if (KeyInput.isPressed(256)) {
                                            this.setDir(-1);
                                            moveMode = 3;
                                            this.setState(1, -1, true);
                                        } else if (KeyInput.isPressed(512)) {
                                            this.setDir(1);
                                            moveMode = 3;
                                            this.setState(1, -1, true);
                                        }
                                    } else {
                                        // A held or pressed facing key walks with moveMode 0,
                                        // which gives frame actions[1][0].
                                        moveMode = 0;
                                        this.setState(1, -1, true);
                                    }

                                    // Runs after any switch to state 1, so a jump key on the same
                                    // frame leads to the vertical jump from state 1.
                                    this.tryStartJump();
                                }
                            }
                        }
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                }
                case 1: {
                    int walkFrame = ActionIds.actions[1][0];
                    int runFrame = ActionIds.actions[1][1];
                    walking: {
                        if (!this.tryFall() && !this.tryStartCombo() && !this.tryUseItem() && !this.tryCrouch()) {
                            // Frame 111 is a raw id. It keeps going only while mask 256 or 512 is
                            // held; otherwise the player returns to idle and the labelled break
                            // skips the other frame checks.
                            if (super.actionId == 111) {
                                boolean moving = KeyInput.isHeld(256);
                                if (!moving) {
                                    moving = KeyInput.isHeld(512);
                                }

                                if (!moving) {
                                    this.setState(0, -1, true);
                                    break walking;
                                }
                            }

                            // The run frame needs mask 32 or 64 held, and the walk frame needs the
                            // facing key held. From the walk frame, a jump can start.
                            if (super.actionId == runFrame) {
                                boolean moving = KeyInput.isHeld(32);
                                if (!moving) {
                                    moving = KeyInput.isHeld(64);
                                }

                                if (!moving) {
                                    this.setState(0, -1, true);
                                    break walking;
                                }
                            }

                            if (super.actionId == walkFrame) {
                                if (!KeyInput.isHeld(this.inputMask(true))) {
                                    this.setState(0, -1, true);
                                } else {
                                    this.tryStartJump();
                                }
                            }
                        }
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                }
                case 2: {
                    // On the turn frame, the jump mask switches to swingHold. Otherwise, after 10
                    // frames without a jump, the frame becomes swingStart and stateTimer restarts
                    // from 0.
                    this.stateTimer += this.tickRate();
                    int turnFrame = ActionIds.actions[2][0];
                    int swingStart = ActionIds.actions[2][1];
                    int swingHold = ActionIds.actions[2][2];
                    turning: {
                        if (!this.tryFall() && !this.tryStartCombo() && !this.tryCrouch()) {
                            if (super.actionId == turnFrame) {
                                if (KeyInput.isPressed(16512)) {
                                    this.setFrame(swingHold);
                                } else if (!this.tryStartJump() && this.stateTimer >= 10) {
                                    this.stateTimer = 0;
                                    this.setFrame(swingStart);
                                }
                            } else if (super.actionId == swingStart || super.actionId == swingHold) {
                                if (super.actionId == swingStart) {
                                    if (KeyInput.isPressed(16512)) {
                                        this.setFrame(swingHold);
                                        break turning;
                                    }

                                    if (this.tryStartJump()) {
                                        break turning;
                                    }
                                }

                                // State 0 resumes when the animation ends. swingHold is also
                                // stepped by hand with advanceFrame each tick.
                                if (this.animPlayer.hasFlag(4)) {
                                    this.setState(0, -1, true);
                                }

                                if (super.actionId == swingHold) {
                                    super.advanceFrame();
                                }
                            }
                        }
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                }
                case 3:
                    if (!this.tryFall()) {
                        // At the end of each attack animation, the next combo step plays if one
                        // was chosen; otherwise the player goes idle. The flags are cleared after
                        // that check, so the next step only chains if they are set again during
                        // the new animation.
                        if (this.animPlayer.hasFlag(4)) {
                            if (!this.playNextAttackStep()) {
                                this.setState(0, -1, true);
                            }

                            this.removeFlags(1073807360);
                        }

                        super.advanceFrame();
                    }

                    this.checkEnemyHit();
                    break;
                case 4:
                    if (super.actionId == ActionIds.actions[4][0] && this.animPlayer.hasFlag(4)) {
                        // When readParam(16402) yields 1, the player goes back to the state
                        // stored in savedState instead of leaving the level. With nothing saved it
                        // just stays in state 4 for this frame.
                        if (readParam(16402) == 1) {
                            if (this.savedState != null) {
                                index = this.savedState[0];
                                super.actionId = this.savedState[1];
                                super.animIndex = this.savedState[2];
                                this.stats[1] = (short)this.savedState[3];
                                this.setState(29, -1, true);
                            }
                            break;
                        }

                        // Leaves the level for scene 23 and clears key state. Because sceneId is
                        // then 23, the end of tick returns early.
                        CGame.unloadLevel(true);
                        CGame.changeScene(23);
                        KeyInput.reset();
                    }
                    break;
                case 5:
                    if (this.animPlayer.hasFlag(4)) {
                        this.setState(0, -1, true);
                    }

                    this.spawnProjectile();
                    break;
                case 6: {
                    int jumpFrame = ActionIds.actions[6][1];
                    int fallFrame = ActionIds.actions[6][2];
                    int hitFrame = ActionIds.actions[6][9];
                    // When updateAirborne settles the frame, only anim flag 8 is set. The nudges
                    // and frame changes below run only on frames it did not settle.
                    if (this.updateAirborne()) {
                        this.animPlayer.setFlag(8);
                    } else {
                        // A press of either mask moves posX directly by 2048 (8 pixels), apart
                        // from velX.
                        if (KeyInput.isPressed(2097156)) {
                            super.posX -= 2048;
                        }

                        if (KeyInput.isPressed(4194312)) {
                            super.posX += 2048;
                        }

                        this.tryUseItem();
                        if (super.actionId == jumpFrame) {
                            if (super.actionId != ActionIds.actions[6][0]) {
                                this.airborne = true;
                            }

                            // At the top of the jump (velY no longer negative), flags 1077936128
                            // and anim flag 8 are cleared and the fall frame starts.
                            if (super.velY >= 0) {
                                this.removeFlags(1077936128);
                                this.animPlayer.clearFlag(8);
                                this.setFrame(fallFrame);
                            }
                        } else if (super.actionId == hitFrame && this.animPlayer.hasFlag(4)) {
                            this.tryFall();
                        }
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                }
                case 9: {
                    int idleFrame = ActionIds.actions[9][0];
                    int standUpFrame = ActionIds.actions[9][1];
                    int stepFrame = ActionIds.actions[9][2];
                    int backFrame = ActionIds.actions[9][3];
                    int hitFrame = ActionIds.actions[9][4];
                    int idleFrame2 = ActionIds.actions[9][5];
                    int dodgeFrame = ActionIds.actions[9][6];
                    // Read from stateIds using stats[34] as the row, so the finisher frame depends
                    // on the row that reset() or setStage chose.
                    short finisherFrame = stateIds[this.stats[34]][4];
                    int throwFrame = ActionIds.actions[9][8];
                    if (!this.tryFall() && !this.tryClimbDown()) {
                        this.tryUseItem();
                        if (super.actionId == stepFrame) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.setFrame(idleFrame);
                            }
                        } else if (super.actionId == standUpFrame) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.returnToIdle();
                            }
                        } else if (super.actionId == idleFrame) {
                            if (super.actionId == idleFrame) {
                                this.animPlayer.setFlag(1);
                            }

                            boolean standingUp;
                            // The up mask makes the player stand up through actions[9][1].
                            // KeyInput.reset drops the rest of this frame's input, so the turn and
                            // dodge checks below see nothing.
                            if (KeyInput.isPressed(524289)) {
                                this.setFrame(ActionIds.actions[9][1]);
                                KeyInput.reset();
                                standingUp = true;
                            } else {
                                standingUp = false;
                            }

                            if (!standingUp) {
                                // The opposite mask turns around. A repeated facing key dodges,
                                // which returns to state 0 when done. A held facing key shows
                                // backFrame until it is released.
                                if (KeyInput.isPressed(this.inputMask(false))) {
                                    this.turnAround();
                                } else if (KeyInput.isRepeated(this.inputMask(true))) {
                                    this.animPlayer.setFlag(1);
                                    this.setFrame(dodgeFrame);
                                } else if (KeyInput.isHeld(this.inputMask(true))) {
                                    this.animPlayer.setFlag(1);
                                    this.setFrame(backFrame);
                                }
                            }
                        } else if (super.actionId == backFrame) {
                            if (!KeyInput.isHeld(this.inputMask(true))) {
                                this.setFrame(idleFrame);
                            }
                        } else if (super.actionId == hitFrame) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.setFrame(idleFrame);
                            }
                        } else if (super.actionId == idleFrame2) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.setFrame(idleFrame);
                            }

                            // idleFrame2 is stepped by hand each tick until its animation ends.
                            super.advanceFrame();
                        } else if (super.actionId == dodgeFrame) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.setState(0, -1, true);
                            }
                        } else if (super.actionId == finisherFrame) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.setFrame(idleFrame);
                            }
                        } else if (super.actionId == throwFrame && this.animPlayer.hasFlag(4)) {
                            this.setFrame(idleFrame);
                        }
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                }
                case 10:
                    // Landing returns to idle when its animation ends, unless the player has left
                    // the ground.
                    if (!this.tryFall() && this.animPlayer.hasFlag(4)) {
                        this.setState(0, -1, true);
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                case 11: {
                    int specialIdle = ActionIds.actions[11][0];
                    int specialReady = ActionIds.actions[11][1];
                    // The entry frame plays once and then switches to the ready frame, where
                    // steering starts.
                    if (super.actionId == specialIdle) {
                        if (this.animPlayer.hasFlag(4)) {
                            this.setFrame(specialReady);
                        }
                        break;
                    }

                    if (super.actionId == specialReady) {
                        if (KeyInput.isPressed(this.inputMask(false))) {
                            this.turnAround();
                        }

                        boolean leftHeld = KeyInput.isHeld(2097156);
                        boolean rightHeld = KeyInput.isHeld(4194312);
                        boolean upHeld = KeyInput.isHeld(524289);
                        boolean downHeld = KeyInput.isHeld(1048578);
                        int moveX;
                        if (leftHeld) {
                            moveX = -512;
                            // steerX ramps by 256 per frame up to ±2304 (9 × 256). With the ±512
                            // key push, velX can reach 2816.
                            if (steerX > -2304) {
                                steerX -= 256;
                            }
                        } else {
                            moveX = 0;
                        }

                        if (rightHeld) {
                            moveX = 512;
                            if (steerX < 2304) {
                                steerX += 256;
                            }
                        }

                        int moveY;
                        if (upHeld) {
                            moveY = -512;
                            if (steerY > -2304) {
                                steerY -= 256;
                            }
                        } else {
                            moveY = 0;
                        }

                        if (downHeld) {
                            moveY = 512;
                            if (steerY < 2304) {
                                steerY += 256;
                            }
                        }

                        // velY is clamped to ±2048, but velX is not. For example, holding 2097156
                        // for 9 frames gives steerX -2304 and velX -512 - 2304 = -2816.
                        this.velX = moveX + steerX;
                        super.velY = moveY + steerY;
                        if (super.velY >= 2048) {
                            super.velY = 2048;
                        } else if (super.velY <= -2048) {
                            super.velY = -2048;
                        }

                        // Movement only applies while a facing or vertical key is down. steerX and
                        // steerY keep their values, so they resume at full strength on the next
                        // press.
                        if (!KeyInput.isHeld(this.inputMask(true)) && !KeyInput.isPressed(this.inputMask(true))) {
                            this.velX = 0;
                        }

                        if (!KeyInput.isHeld(524289) && !KeyInput.isPressed(524289) && !KeyInput.isHeld(1048578) && !KeyInput.isPressed(1048578)) {
                            super.velY = 0;
                        }

                        // Mask 16 leaves state 11 for idle, unless tryFall fires first.
                        if (KeyInput.isPressed(16) && !this.tryFall()) {
                            this.setState(0, -1, true);
                        }
                    }
                    break;
                }
                case 12:
                    if (this.animPlayer.hasFlag(4)) {
                        this.setState(0, -1, true);
                    }

                    this.spawnProjectile();
                    this.checkEnemyHit();
                    break;
                case 13:
                    if (!this.tryFall()) {
                        if (this.animPlayer.hasFlag(4)) {
                            this.setState(0, -1, true);
                        }

                        super.advanceFrame();
                    }

                    this.checkEnemyHit();
                    break;
                case 14:
                    // From the edge hang, the up mask starts the climb-up frame in state 15. The
                    // down mask drops into state 6; airborne is set before the one-argument
                    // setState, which keeps it.
                    if (KeyInput.isPressed(524289)) {
                        this.setState(15);
                        this.setFrame(ActionIds.actions[15][0]);
                        this.animPlayer.clearFlag(8);
                    } else if (KeyInput.isPressed(1048578)) {
                        this.airborne = true;
                        this.setState(6);
                        this.playAnim(ActionIds.actions[6][2], 8, 1);
                        this.velX = 0;
                    }

                    this.spawnProjectile();
                    break;
                case 15:
                    // actions[15][1] returns to the hang in state 14. actions[15][0] finishes the
                    // climb through returnToIdle.
                    if (super.actionId == ActionIds.actions[15][1]) {
                        if (this.animPlayer.hasFlag(4)) {
                            this.setState(14, -1, true);
                            this.setDir(this.facing());
                        }
                    } else if (super.actionId == ActionIds.actions[15][0] && this.animPlayer.hasFlag(4)) {
                        this.returnToIdle();
                    }

                    this.spawnProjectile();
                    break;
                case 16:
                    if (super.actionId == ActionIds.actions[16][0]) {
                        // Frame order: actions[16][0], then [16][1], then [16][2], then [16][3].
                        // An edge grab is tried first on each frame of [16][0], and up skips ahead
                        // to [16][2].
                        if (!this.tryGrabEdge()) {
                            if (!KeyInput.isHeld(this.inputMask(true)) || this.animPlayer.hasFlag(4)) {
                                this.animPlayer.clearFlag(8);
                                this.setFrame(ActionIds.actions[16][1]);
                            }

                            if (KeyInput.isPressed(524289)) {
                                this.setFrame(ActionIds.actions[16][2]);
                            }
                        }
                    } else if (super.actionId == ActionIds.actions[16][1]) {
                        if (!this.tryLanding() && KeyInput.isPressed(524289)) {
                            this.setFrame(ActionIds.actions[16][2]);
                        }
                    } else if (super.actionId == ActionIds.actions[16][2]) {
                        // When [16][2] ends, the player becomes airborne on [16][3] facing the
                        // other way. Once [16][3] starts falling, tryFall takes over.
                        if (this.animPlayer.hasFlag(4)) {
                            this.airborne = true;
                            this.playAnim(ActionIds.actions[16][3], 8, -1);
                            this.turnAround();
                        }
                    } else if (super.actionId == ActionIds.actions[16][3] && super.velY >= 0) {
                        this.tryFall();
                    }

                    this.spawnProjectile();
                    break;
                case 18:
                    this.computeFrameBox(1, scratchBox);
                    // Keeps box 1 inside minX..maxX after this frame's velX, with box edges
                    // shifted to fixed point. When an edge would cross, velX is dropped.
                    if (super.posX + this.velX + (scratchBox[0] << 8) < this.minX) {
                        super.posX = this.minX - (scratchBox[0] << 8);
                        this.velX = 0;
                    } else if (super.posX + this.velX + (scratchBox[2] << 8) > this.maxX) {
                        super.posX = this.maxX - (scratchBox[2] << 8);
                        this.velX = 0;
                    }

                    super.posY = this.lockY;
                    // A held facing key moves to frame actions[18][1], and the opposite key turns
                    // around. The down mask, without the jump mask and off ground, drops into
                    // state 6; updateAirborne then refuses state 18 for 10 frames because
                    // prevState is 18.
                    if (super.actionId == ActionIds.actions[18][0]) {
                        if (KeyInput.isPressed(this.inputMask(true)) || KeyInput.isHeld(this.inputMask(true))) {
                            this.setFrame(ActionIds.actions[18][1]);
                        } else if (KeyInput.isPressed(this.inputMask(false)) || KeyInput.isPressed(this.inputMask(false))) {
                            this.turnAround();
                        } else if (!KeyInput.isPressed(16512) && KeyInput.isPressed(1048578) && !this.onGround) {
                            this.lockPosition = false;
                            this.airborne = true;
                            this.setState(6);
                            this.playAnim(ActionIds.actions[6][2], -1, 1);
                        }
                    } else if (super.actionId == ActionIds.actions[18][1]) {
                        if (!KeyInput.isHeld(this.inputMask(true))) {
                            this.setFrame(ActionIds.actions[18][0]);
                        } else if (KeyInput.isPressed(1048578) && !this.onGround) {
                            this.lockPosition = false;
                            this.airborne = true;
                            this.setState(6);
                            this.playAnim(ActionIds.actions[6][2], -1, 1);
                        }
                    } else if (super.actionId == ActionIds.actions[18][2]) {
                        if (this.animPlayer.hasFlag(4)) {
                            this.setFrame(ActionIds.actions[18][0]);
                        }

                        super.advanceFrame();
                    } else if (super.actionId == ActionIds.actions[18][3] && this.animPlayer.hasFlag(4)) {
                        this.setFrame(ActionIds.actions[18][0]);
                    }

                    this.spawnProjectile();
                    break;
                case 19:
                    if (super.actionId == ActionIds.actions[19][0]) {
                        // On the push-start frame with neither direction held, any key press
                        // returns to idle.
                        if (!KeyInput.isHeld(2097156) && !KeyInput.isHeld(4194312)) {
                            if (KeyInput.hasPressed()) {
                                this.setState(0, -1, true);
                            }
                            break;
                        }

                        boolean leftHeld = KeyInput.isHeld(2097156);
                        // The push continues only when the held direction points toward the
                        // target: left while the player is to its right, or right while to its
                        // left. Otherwise state 0. For example, posX greater than the target's
                        // posX with 2097156 held gives frame actions[19][2].
                        if (leftHeld && super.posX > this.target.posX || !leftHeld && super.posX < this.target.posX) {
                            this.setFrame(ActionIds.actions[19][2]);
                        } else {
                            this.setState(0, -1, true);
                        }

                        this.followTarget();
                        break;
                    }

                    if (super.actionId == ActionIds.actions[19][2]) {
                        this.followTarget();
                        // The push ends when the target's velX is zero or the key for the facing
                        // direction is released; snapTo then aligns box 1.
                        if (this.target != null && (this.velX == 0 || super.actionId == ActionIds.actions[19][2] && (this.facing() == -1 && !KeyInput.isHeld(2097156) || this.facing() == 1 && !KeyInput.isHeld(4194312)))) {
                            this.setState(0, -1, true);
                            this.fillBox(1, scratchBox);
                            this.snapTo(null, scratchBox);
                            this.velX = 0;
                        }
                    }
                    break;
                case 22:
                    // Returns to idle when the animation ends. spawnProjectile runs only on the
                    // frames stateIds[row][0] and stateIds[row][1].
                    if (this.animPlayer.hasFlag(4)) {
                        this.setState(0, -1, true);
                    }

                    if (super.actionId == stateIds[this.stats[34]][0]) {
                        this.spawnProjectile();
                        break;
                    }

                    if (super.actionId == stateIds[this.stats[34]][1]) {
                        this.spawnProjectile();
                    }
                    break;
                case 23:
                    // When the respawn frame ends, the position is reset and idle starts. posY is
                    // then moved down by 256 (one pixel). Anim flag 8 is set both before and after
                    // playAnim.
                    if (super.actionId == ActionIds.actions[23][0] && this.animPlayer.hasFlag(4)) {
                        this.animPlayer.setFlag(8);
                        this.resetPosition();
                        this.setState(0);
                        this.playAnim(ActionIds.actions[0][0], 8, 3);
                        super.posY += 256;
                        this.animPlayer.setFlag(8);
                    }

                    this.spawnProjectile();
                    break;
                case 24:
                    if (super.actionId == ActionIds.actions[24][0]) {
                        boolean up = KeyInput.isHeld(524289) | KeyInput.isPressed(524289);
                        boolean down = KeyInput.isHeld(1048578) | KeyInput.isPressed(1048578);
                        // Climbing up past the top of the ladder, when not blocked, snaps posY to
                        // the last pixel row of the tile holding the box top. For example, a top
                        // of 37 gives (2 << 4) + 15 = 47 and posY 47 << 8 = 12032. Then frame
                        // actions[24][2] plays.
                        if (super.velY < 0 && !this.onLadder && !this.blockedY) {
                            this.fillBox(1, scratchBox);
                            super.posY = (scratchBox[1] / 16 << 4) + 16 - 1 << 8;
                            this.animPlayer.setFlag(10);
                            this.setFrame(ActionIds.actions[24][2]);
                        } else {
                            // Moving down onto the ground counts as pressing down. Moving down off
                            // the ladder falls through tryFall.
                            if (super.velY > 0 && this.onGround) {
                                this.animPlayer.clearFlag(4);
                                down = true;
                            } else if (super.velY > 0 && !this.onLadder) {
                                this.tryFall();
                            }

                            this.animPlayer.setFlag(1);
                            // params[0] marks a fresh return to the climb frame. Clearing anim
                            // flag 4 once keeps the finish test below from firing on that same
                            // frame.
                            if (this.params[0] == 1) {
                                this.animPlayer.clearFlag(4);
                                this.params[0] = 0;
                            }

                            // A rung step only starts when anim flag 4 shows the last cycle ended.
                            // Up while not moving down, or down while not moving up, sets velY to
                            // ∓1024 (4 pixels per frame). animPlayer.phase chooses whether flag 2
                            // is set or cleared.
                            if (this.animPlayer.hasFlag(4)) {
                                if (up && super.velY <= 0 || down && super.velY >= 0) {
                                    if (!up || !this.blockedY) {
                                        if (this.animPlayer.phase == 0) {
                                            this.animPlayer.clearFlag(8);
                                            this.animPlayer.setFlag(2);
                                            this.setFrame(ActionIds.actions[24][0]);
                                        } else {
                                            this.animPlayer.clearFlag(8);
                                            this.animPlayer.clearFlag(2);
                                            this.setFrame(ActionIds.actions[24][0]);
                                        }

                                        super.velY = up ? -1024 : 1024;
                                    }

                                    // Reaching the ground while moving down snaps posY to the
                                    // bottom pixel row of the tile holding the box bottom, with
                                    // the same formula as above, and plays actions[24][1].
                                    if (down) {
                                        if (this.onGround) {
                                            this.fillBox(1, scratchBox);
                                            super.posY = (scratchBox[3] / 16 << 4) + 16 - 1 << 8;
                                            this.animPlayer.setFlag(10);
                                            this.animPlayer.clearFlag(8);
                                            this.setFrame(ActionIds.actions[24][1]);
                                        }
                                    } else if (up && !this.onLadder && !this.blockedY) {
                                        this.fillBox(1, scratchBox);
                                        super.posY = (scratchBox[1] / 16 << 4) + 16 - 1 << 8;
                                        this.animPlayer.setFlag(10);
                                        this.setFrame(ActionIds.actions[24][2]);
                                    }
                                } else {
                                    // With no matching key, the climb halts on the rung: velY is 0
                                    // and lastFrame is reset to -1.
                                    this.animPlayer.lastFrame = -1;
                                    super.velY = 0;
                                }
                            }
                        }
                    } else if (super.actionId == ActionIds.actions[24][1]) {
                        // At the end of actions[24][1], idle follows when anim flag 2 is clear.
                        // Otherwise the climb resumes and params[0] marks the fresh return to the
                        // climb frame.
                        if (this.animPlayer.hasFlag(4)) {
                            this.animPlayer.setFlag(8);
                            if (!this.animPlayer.hasFlag(2)) {
                                this.setState(0, -1, true);
                            } else {
                                this.animPlayer.setFlag(2);
                                this.animPlayer.clearFlag(1);
                                this.setFrame(ActionIds.actions[24][0]);
                                // Lifts the player by hitBox[3] + 1 pixels; the shift applies
                                // after the addition.
                                super.posY -= this.animPlayer.hitBox[3] + 1 << 8;
                                this.params[0] = 1;
                            }
                        }
                    } else if (super.actionId == ActionIds.actions[24][2]) {
                        // actions[24][2] resumes climbing if anim flag 2 is set, and returns to
                        // idle otherwise, in both cases once the animation ends.
                        if (this.animPlayer.hasFlag(2)) {
                            if (this.animPlayer.hasFlag(4)) {
                                this.animPlayer.clearFlag(1);
                                this.params[0] = 1;
                                this.setFrame(ActionIds.actions[24][0]);
                            }
                        } else if (this.animPlayer.hasFlag(4)) {
                            this.setState(0, -1, true);
                        }
                    } else if (super.actionId == ActionIds.actions[24][6]) {
                        // This slide frame steps by hand, falls off the ladder's end through
                        // tryFall, and lands in idle on the tile's bottom row.
                        super.advanceFrame();
                        if (super.velY > 0 && !this.onLadder) {
                            this.tryFall();
                        }

                        if (this.onGround) {
                            this.fillBox(1, scratchBox);
                            super.posY = (scratchBox[3] / 16 << 4) + 16 - 1 << 8;
                            this.setState(0, -1, true);
                        }
                    } else if (super.actionId == ActionIds.actions[24][7]) {
                        this.updateAirborne();
                        if (this.animPlayer.hasFlag(4)) {
                            // When the drop frame ends, posY moves down by hitBox[3] pixels before
                            // the fall frame starts.
                            super.posY += this.animPlayer.hitBox[3] << 8;
                            this.animPlayer.clearFlag(8);
                            this.setFrame(ActionIds.actions[6][2]);
                        }
                    } else if (super.actionId == ActionIds.actions[6][2]) {
                        // While falling from a ladder, anim end leads to tryFall, landing gives
                        // state 10, and touching a ladder grabs it again at climbX.
                        this.updateAirborne();
                        if (this.animPlayer.hasFlag(4)) {
                            this.removeFlags(1077936128);
                            this.tryFall();
                        } else {
                            if (this.onGround) {
                                this.animPlayer.setFlag(8);
                                this.setState(10, -1, true);
                            }

                            if (this.onLadder) {
                                this.setState(24);
                                this.animPlayer.clearFlag(1);
                                this.params[0] = 1;
                                this.setFrame(ActionIds.actions[24][0]);
                                super.posX = this.climbX;
                                // Climbing starts from climbY raised by the frame's hitBox[3] −
                                // hitBox[1] pixels.
                                super.posY = this.climbY - (this.animPlayer.hitBox[3] - this.animPlayer.hitBox[1] << 8);
                            }
                        }
                    } else if (super.actionId == ActionIds.actions[24][8]) {
                        if (this.animPlayer.hasFlag(4)) {
                            this.setFrame(ActionIds.actions[24][0]);
                        }
                    } else if (super.actionId == ActionIds.actions[24][5]) {
                        super.advanceFrame();
                        if (this.animPlayer.hasFlag(4)) {
                            this.setFrame(ActionIds.actions[24][0]);
                        }
                    }

                    this.spawnProjectile();
                    break;
                case 25:
                    // At an edge, up leaves for state 14 at climbX/climbY.
                    if (this.atEdge && (KeyInput.isPressed(524289) || KeyInput.isHeld(524289))) {
                        super.posX = this.climbX;
                        super.posY = this.climbY;
                        this.setState(14);
                        this.setFrame(ActionIds.actions[14][0]);
                        this.setDelay(8);
                    }

                    if (super.actionId == ActionIds.actions[25][0] && this.animPlayer.hasFlag(4)) {
                        this.setFrame(ActionIds.actions[25][1]);
                    }

                    // On the pole, up switches to the frame actions[25][2] and down to
                    // actions[25][3]. Releasing the key returns to actions[25][1].
                    if (super.actionId == ActionIds.actions[25][1]) {
                        if (KeyInput.isPressed(524289)) {
                            this.setFrame(ActionIds.actions[25][2]);
                        }

                        if (KeyInput.isPressed(1048578)) {
                            this.setFrame(ActionIds.actions[25][3]);
                        }
                    } else if (super.actionId == ActionIds.actions[25][2]) {
                        if (!KeyInput.isHeld(524289)) {
                            this.setFrame(ActionIds.actions[25][1]);
                        } else {
                            this.fillBox(1, scratchBox);
                            // fillBox gives world pixels, so climbing stops once the box bottom
                            // rises above topY. Sliding with the box bottom below bottomY leads to
                            // tryFall.
                            if (scratchBox[3] < this.topY) {
                                super.velY = 0;
                            }
                        }
                    } else if (super.actionId == ActionIds.actions[25][3]) {
                        if (!KeyInput.isHeld(1048578)) {
                            this.setFrame(ActionIds.actions[25][1]);
                        }

                        this.fillBox(1, scratchBox);
                        if (scratchBox[3] > this.bottomY) {
                            this.tryFall();
                        }
                    }

                    this.spawnProjectile();
                    break;
                case 26:
                    // A directional hanging frame returns to actions[26][0] at the end of its
                    // animation once its key is up.
                    if (this.animPlayer.hasFlag(4) && (super.actionId == ActionIds.actions[26][1] && !KeyInput.isHeld(2097156) || super.actionId == ActionIds.actions[26][2] && !KeyInput.isHeld(4194312) || super.actionId == ActionIds.actions[26][4] && !KeyInput.isHeld(1048578) || super.actionId == ActionIds.actions[26][3] && !KeyInput.isHeld(524289))) {
                        this.setFrame(ActionIds.actions[26][0]);
                    }

                    hanging: {
                        // The jump mask leaves the swing into state 6. It sets flag bit 24 and
                        // clears bit 5 (-33 is ~32), undoing what setState(26) did.
                        if (KeyInput.isPressed(16512)) {
                            this.setState(6);
                            this.playAnim(ActionIds.actions[6][3], 0, 1);
                            this.setDelay(8);
                            this.flags |= 1 << 24;
                            this.flags &= -33;
                        } else {
                            if (this.canClimb && (KeyInput.isPressed(524289) || KeyInput.isHeld(524289))) {
                                // For example, depth 10 held up for three frames goes 8, 6, then
                                // 5, because of the clamp.
                                this.depth -= 2;
                                if (this.depth < 5) {
                                    this.depth = 5;
                                }

                                if (super.actionId != ActionIds.actions[26][3]) {
                                    this.setFrame(ActionIds.actions[26][3]);
                                    this.animPlayer.setFlag(8);
                                }
                            }

                            if (this.canClimb && (KeyInput.isPressed(1048578) || KeyInput.isHeld(1048578))) {
                                this.depth += 5;
                                if (super.actionId != ActionIds.actions[26][4]) {
                                    this.setFrame(ActionIds.actions[26][4]);
                                    this.animPlayer.setFlag(8);
                                }

                                // Reaching maxDepth lets go, with the same flag changes as jumping
                                // off. The labelled break skips the swing update and the anchor
                                // placement.
                                if (this.depth >= this.maxDepth) {
                                    this.tryFall();
                                    this.playAnim(ActionIds.actions[6][2], -1, 3);
                                    this.flags |= 1 << 24;
                                    this.flags &= -33;
                                    break hanging;
                                }
                            }

                            if (KeyInput.isHeld(2097156) && this.swingLeftReady) {
                                if (super.actionId != ActionIds.actions[26][1]) {
                                    this.setFrame(ActionIds.actions[26][1]);
                                    this.setDelay(8);
                                }

                                // From rest, a left push starts velocity 8 with step
                                // -swingAmplitude. Otherwise a non-positive velocity grows by half
                                // its size (-6 becomes -9), and a positive one gains 4.
                                if (this.swingIdle) {
                                    this.swingVelocity = 8;
                                    this.swingIdle = false;
                                    this.swingReversed = true;
                                    this.swingTurned = false;
                                    this.swingStep = -this.swingAmplitude;
                                } else if (this.swingVelocity <= 0) {
                                    this.swingVelocity -= Math.abs(this.swingVelocity / 2);
                                } else {
                                    this.swingVelocity += 4;
                                }

                                this.swingLeftReady = false;
                            }

                            if (KeyInput.isHeld(4194312) && this.swingRightReady) {
                                if (super.actionId != ActionIds.actions[26][2]) {
                                    this.setFrame(ActionIds.actions[26][2]);
                                    this.setDelay(8);
                                }

                                // Mirror of the left push. From rest, velocity is -8 with step
                                // +swingAmplitude. A non-negative velocity grows by half its size,
                                // and a negative one loses 4.
                                if (this.swingIdle) {
                                    this.swingVelocity = -8;
                                    this.swingIdle = false;
                                    this.swingReversed = false;
                                    this.swingTurned = false;
                                    this.swingStep = this.swingAmplitude;
                                } else if (this.swingVelocity >= 0) {
                                    this.swingVelocity += Math.abs(this.swingVelocity / 2);
                                } else {
                                    this.swingVelocity -= 4;
                                }

                                this.swingRightReady = false;
                            }

                            // The swing is updated first, so the position set here uses this
                            // frame's swingRadius, with depth << 8 as the scale.
                            this.updateSwing();
                            int deltaX = GameUtils.cosScaled(this.depth << 8, this.swingRadius);
                            int deltaY = GameUtils.sinScaled(this.depth << 8, this.swingRadius);
                            super.posX = deltaX + this.anchorX;
                            super.posY = this.anchorY + deltaY;
                        }
                    }

                    this.spawnProjectile();
                    break;
                case 28:
                    // The item state returns to idle when its animation ends.
                    if (this.animPlayer.hasFlag(4)) {
                        this.setState(0, -1, true);
                    }

                    this.spawnProjectile();
                    break;
                case 29: {
                    // The borrowed form returns to idle when its animation ends, whichever frame
                    // is playing. state 4 can later bring back the saved form.
                    boolean finished = this.animPlayer.hasFlag(4);
                    if (super.actionId != ActionIds.actions[29][0]) {
                        if (finished) {
                            this.setState(0, -1, true);
                        }
                        break;
                    }

                    if (finished) {
                        this.setState(0, -1, true);
                    }
                    break;
                }
                default:
                    break;
            }

            this.lockPosition = false;
            this.wantsSwing = false;
            this.wantsPole = false;
            // In scenes 2 and 23, tick returns false and skips the bounds check, the finished test
            // and the camera shake. A level exit in state 4 lands here on the same frame.
            if (CGame.sceneId == 2 || CGame.sceneId == 23) {
                return result;
            }

            this.checkBounds();
            // A finished actor sends the game to scene 23.
            if (super.finished) {
                CGame.changeScene(23);
            }

            if (Camera.shaking) {
                this.applyShake(Camera.shakeAmount);
            }
        }

        return true;
    }

    /**
     * Always returns true. It clears airborne after the one-argument setState, so callers that
     * need airborne must set it after this call. clearFlag -1 clears no animation flag; with
     * setDefaultFrame false, the caller picks the frame.
     */
    public final boolean setState(int newState, int clearFlag, boolean setDefaultFrame) {
        this.setState(newState);
        this.airborne = false;
        if (clearFlag != -1) {
            this.animPlayer.clearFlag(clearFlag);
        }

        if (setDefaultFrame) {
            switch(newState) {
                case 0:
                    this.setFrame(ActionIds.actions[0][0]);
                    break;
                case 1:
                    if (moveMode == 1) {
                        this.setFrame(ActionIds.actions[1][1]);
                        break;
                    }

                    if (moveMode == 3) {
                        this.setFrame(ActionIds.actions[1][2]);
                        break;
                    }

                    this.setFrame(ActionIds.actions[1][0]);
                    break;
                case 2:
                    this.setFrame(ActionIds.actions[2][0]);
                    break;
                case 5:
                    this.setFrame(ActionIds.actions[5][0]);
                    break;
                case 6:
                    this.setFrame(ActionIds.actions[6][1]);
                    break;
                case 9:
                    if (super.actionId == ActionIds.actions[22][0]) {
                        this.setAnimation(ActionIds.actions[9][7], 1, 1);
                    } else {
                        this.setFrame(ActionIds.actions[9][2]);
                    }
                    break;
                case 10:
                    // Landing from frame actions[6][4] plays actions[10][1]; any other frame plays
                    // actions[10][0]. Both use anim flag 8.
                    if (super.actionId == ActionIds.actions[6][4]) {
                        this.playAnim(ActionIds.actions[10][1], 8, -1);
                    } else {
                        this.playAnim(ActionIds.actions[10][0], 8, -1);
                    }
                    break;
                case 11:
                    this.setFrame(ActionIds.actions[11][0]);
                    break;
                case 12:
                    this.setFrame(ActionIds.actions[12][0]);
                    break;
                case 13:
                    this.setFrame(ActionIds.actions[13][0]);
                    break;
                case 14:
                    this.setFrame(ActionIds.actions[14][0]);
                    break;
                case 18:
                    this.setFrame(ActionIds.actions[18][0]);
                    break;
                case 22:
                    this.setFrame(ActionIds.actions[22][0]);
                    break;
                case 24:
                    // Anim flag 10 is cleared before the ladder frame, and the climb snap code
                    // sets it again.
                    this.animPlayer.clearFlag(10);
                    this.setFrame(ActionIds.actions[24][1]);
                    break;
                case 28:
                    this.setFrame(ActionIds.actions[28][0]);
                    break;
                case 29:
                    // Replaces the animation player with one built from the current animIndex at
                    // the pixel position. That is why callers change animIndex before entering
                    // state 29.
                    this.animPlayer = new AnimationPlayer(Config.animData[super.animIndex], super.posX >> 8, super.posY >> 8);
                    this.setFrame(ActionIds.actions[29][0]);
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    @Override
    public final boolean setState(int mode) {
        super.setState(mode);
        // Bit 0 of flags is set only in states 0, 1 and 2 with no target. Any target, or any other
        // state, clears it.
        if (mode == 1 || mode == 0 || mode == 2) {
            if (this.target == null) {
                this.flags |= 1;
            } else {
                this.flags &= -2;
            }
        } else {
            this.flags &= -2;
        }

        // Reset on every state change.
        this.layerMask = 1548;
        switch(mode) {
            case 26:
                // Hangs straight below the anchor at depth pixels, with swingRadius at the centre
                // value 64. For example, facing -1 gives swingReversed true, velocity 8 and step
                // +swingAmplitude; facing 1 gives the mirror.
                super.posX = this.anchorX;
                super.posY = this.anchorY + (this.depth << 8);
                this.swingReversed = this.facing() == -1;
                this.swingRadius = 64;
                this.swingTurned = true;
                this.swingIdle = false;
                this.swingLeftReady = true;
                this.swingRightReady = true;
                this.swingVelocity = this.facing() == -1 ? 8 : -8;
                this.swingStep = this.facing() == -1 ? this.swingAmplitude : -this.swingAmplitude;
                // -16777217 is ~(1 << 24), so this clears the bit onEnter set. Leaving the swing
                // sets it again.
                this.flags &= -16777217;
                this.flags |= 32;
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final void advanceFrame() {
        super.advanceFrame();
    }

    /**
     * Damage that is taken starts 12 ticks of blinking in paint.
     */
    @Override
    public final boolean takeDamage(int amount) {
        boolean result;
        if (super.takeDamage(amount)) {
            super.cooldown = 12;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Kinds 21, 23, 29 and 30 are tested with checkTarget mask 2; kinds 26 and 201 with mask 12.
     * The current target is dropped, returning false, once the two box 1s stop intersecting. Every
     * other path returns true, including unknown kinds and a target that still overlaps.
     * checkOverlaps then calls resetPosition in those cases.
     */
    @Override
    public final boolean canTarget(Actor other) {
        switch(Config.actorKinds[other.typeId]) {
            case 21:
            case 23:
            case 29:
            case 30:
                if (this.target == other && this.target != null) {
                    this.target.fillBox(1, scratchBox);
                    this.fillBox(1, scratchBox2);
                    if (this.target == other && !GameUtils.intersects(scratchBox, scratchBox2)) {
                        this.targetMask = 0;
                        this.target = null;
                        return false;
                    }
                } else {
                    int mask = this.checkTarget(other, 2);
                    if ((mask & 2) != 0) {
                        this.targetMask = mask;
                        this.target = other;
                        return true;
                    }
                }
                break;
            case 26:
            case 201:
                if (this.target == other && this.target != null) {
                    this.target.fillBox(1, scratchBox);
                    this.fillBox(1, scratchBox2);
                    if (this.target == other && !GameUtils.intersects(scratchBox, scratchBox2)) {
                        this.targetMask = 0;
                        this.target = null;
                        return false;
                    }
                } else {
                    int mask = this.checkTarget(other, 12);
                    if ((mask & 12) != 0) {
                        this.targetMask = mask;
                        this.target = other;
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final void checkOverlaps() {
        // Actors tagged 32 go through canTarget and resetPosition. Other actors tagged 16 are held
        // when on ground and within range 10 of box 1, and released otherwise.
        for (int idx = CGame.firstActiveActor; idx != -1; idx = CGame.nextActorIndex[idx]) {
            Actor actor = CGame.actors[idx];
            if (actor.hasTag(32)) {
                // carry is added to velX only for the test and resolution against this actor and
                // taken back afterwards, so it never accumulates.
                if (this.carry != 0) {
                    this.velX += this.carry;
                }

                if (actor != this && this.canTarget(actor)) {
                    this.resetPosition();
                }

                if (this.carry != 0) {
                    this.velX -= this.carry;
                }
            } else if (actor != this && actor.hasTag(16)) {
                actor.computeFrameBox(1, scratchBox2);
                if (!actor.onGround) {
                    // An airborne pushable is released through CGame.player rather than this.
                    CGame.player.handleTarget(2, actor);
                } else if (this.inRange(actor.posX, actor.posY, scratchBox2, 10)) {
                    this.handleTarget(1, actor);
                    // After taking the pushable, targetMask is replaced by the checkTarget result
                    // for mask 6, before resetPosition.
                    this.targetMask = this.checkTarget(actor, 6);
                    this.resetPosition();
                } else {
                    this.handleTarget(2, actor);
                }
            }
        }

    }

    /**
     * Clears every counter, then sets stage 1, stats[33] to 1 and stats[34] to 0, which
     * selects stateIds row 0.
     */
    public final void reset() {
        for(int i = 0; i < this.stats.length; ++i) {
            this.stats[i] = 0;
        }

        setStage(1);
        this.stats[33] = 1;
        this.stats[34] = 0;
    }

    @Override
    public final byte[][] getFrameTables() {
        // Returns a new array on each call: frameTable, then an empty layer.
        return new byte[][]{frameTable, new byte[0]};
    }

    // Pendulum motion while hanging: swingRadius oscillates around 64 within 0..128.
    public final void updateSwing() {
        if (!this.swingIdle) {
            // Reverses when the velocity stops or turns against swingReversed. It flips direction,
            // zeroes velocity and re-arms both pushes.
            if (!this.swingReversed && this.swingVelocity >= 0 || this.swingReversed && this.swingVelocity <= 0) {
                this.swingReversed = !this.swingReversed;
                this.swingVelocity = 0;
                this.swingTurned = true;
                this.swingRightReady = true;
                this.swingLeftReady = true;
            } else if ((this.swingReversed && this.swingRadius >= 64 || !this.swingReversed && this.swingRadius <= 64) && this.swingTurned) {
                if (Math.abs(this.swingVelocity) <= 2) {
                    this.swingIdle = true;
                    this.swingVelocity = 0;
                    if (this.state == 26) {
                        super.posX = this.anchorX;
                    }

                    this.swingRightReady = true;
                    this.swingLeftReady = true;
                    return;
                }

                this.swingStep = -this.swingStep;
                this.swingTurned = false;
                this.swingRadius = 64;
            }

            // For example, after setState(26) facing -1, the first call flips step to -2, and the
            // radius then runs 70, 74, 76, 76 before reversing. Each pass shrinks until the speed
            // is at most 2 at the centre.
            this.swingVelocity += this.swingStep;
            if (Math.abs(this.swingVelocity) >= this.swingLimit) {
                this.swingVelocity = this.swingVelocity > 0 ? this.swingLimit : -this.swingLimit;
            }

            this.swingRadius += this.swingVelocity;
            // The radius is clamped to 0..128 even if velocity would carry it further.
            if (this.swingRadius < 0) {
                this.swingRadius = 0;
            } else if (this.swingRadius > 128) {
                this.swingRadius = 128;
            }
        }

    }

}
