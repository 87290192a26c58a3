/*
 * Runs the per-update behaviour of several enemy kinds, chosen in tick by
 * Config.actorKinds[typeId] once super.tick has accepted the update. Kinds 52 and 301 go through
 * updateAi. Its first update, marked by flag 1074266112, loads tuning values with readParam. Later
 * updates poll checkSpawnReady until a trigger fires, and from then on a numbered state machine
 * runs: decideAction picks the next state by a percentage roll and changeState sets its animation
 * from attackTable. Kind 53 follows the same pattern with aimAttack, applyFrame and animTable,
 * moving between target points with isWithin, while kinds 27, 28, 54, 55 and 201 are
 * self-contained branches of tick that share the instance scratch boxes and the static tables.
 */
package unnamed;

import game.CGame;
import game.GameUtils;

/**
 * One subclass serves every kind handled in tick, so many fields only mean something for some
 * kinds: the chance and window fields drive kinds 52, 301 and 53, frameIndex and recoil drive kind
 * 201, and params[0..7] drive kind 28.
 */
public final class Enemy extends Actor {
  /**
   * Rows are indexed by state and read by changeState; row 3 is indexed by variant, and row 5
   * lists the hurt-sequence animations that state 5 compares actionId against.
   */
  private static int[][] attackTable = { { 4, 4 }, { 6 }, { -1 }, { 5, 7, 8 }, { 23, 23, 23 }, { 0, 1, 2, 21, 20, 3 },
          new int[0], { -1 }, { -1 }, { 19 }, { 6 }, { -1 }, new int[0], new int[0] };
  /**
   * Kind 201 plays row 0 first, cycles rows 1 to 4 while alive and uses row 5 as its death
   * animation.
   */
  private static final byte[][] idleFrames = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 } };
  /**
   * Static, so one value is shared by every kind-201 enemy; tick moves each of them 1 px up per
   * update while it is above 2, and 1 px down while it is 1 or 2.
   */
  public static short recoil = 0;
  /**
   * Kind 27 only reads rows 0 and 1: its resting frame and the frame started when the player
   * overlaps it.
   */
  private static final byte[][] toggleFrames = { { 0 }, { 1 }, { -1 }, { -1 } };
  /**
   * Kind 28 reads rows 0, 1 and 3: waiting and teleporting, chasing, and the closing animation
   * after which it unloads.
   */
  private static final byte[][] chaseFrames = { { 0 }, { 1 }, { -1 }, { 2 } };
  /**
   * Frame per state for applyFrame, used by kind 53; row 13 is the frame of its state that flies
   * back above the player.
   */
  private static int[][] animTable = { { 0 }, { 1 }, { 1 }, { 4 }, { 6 }, { 6 }, new int[0], { -1 }, { -1 },
          { 1 }, { -1 }, new int[0], { 1 }, { 5 } };
  /**
   * Reach of the attack variant picked last by decideAction; canReach tests it with facing
   * required.
   */
  private short attackReach;
  private short reachA;
  private short reachB;
  private short reachC;
  private short rangeNear;
  private short rangeFar;
  private short hurtAnim;
  /**
   * Destination in 8.8 fixed point that kind 53 steers to through isWithin in its states 1, 2, 10
   * and 13.
   */
  private int targetX;
  private int targetY;
  private int randomRoll;
  /**
   * attackChanceA through rushChance are cumulative upper bounds tested in order against one roll;
   * for example with attackChanceA 10 and attackChanceB 25, a roll of 17 fails the first test and
   * picks variant 1. A roll above rushChance picks no action and leaves the state as it is.
   */
  private short attackChanceA;
  private short attackChanceB;
  private short attackChanceC;
  private short idleChance;
  private short walkChance;
  private short jumpChance;
  private short retreatChance;
  private short rushChance;
  private short dodgeChance;
  private short guardChance;
  private short lowHealth;
  private short counterChance;
  /**
   * Durations, counted in updates, of states 1 (strikeWindow), 10 (chargeWindow), 2 (lungeWindow)
   * and 0 (sweepWindow) before the next decision.
   */
  private short strikeWindow;
  private short chargeWindow;
  private short lungeWindow;
  private short sweepWindow;
  private short variant;
  /**
   * Percentage for turning toward the player and idling when walking or hopping finds nothing in
   * reach; 40 until the tuning values load.
   */
  private short turnChance = 40;
  /**
   * Row of idleFrames that kind 201 is playing.
   */
  private short frameIndex = 0;
  /**
   * Allows one counter-attack roll per hurt animation; cleared by the roll and set again when the
   * hurt animation finishes.
   */
  private boolean canRoll = true;
  /**
   * 8.8 offsets for the hover target of kind 53: 20480 is 80 px to the side of the player and
   * 30720 is 120 px above it.
   */
  private short hoverOffsetX = 20480;
  private short hoverOffsetY = 30720;
  /**
   * Flank target offsets for kind 53: 7680 puts the target 30 px from the player on the enemy's
   * side and 30 px above.
   */
  private short flankOffsetX = 7680;
  private short flankOffsetY = 7680;

  /**
   * Any index other than 0 to 2 leaves attackReach as it was.
   */
  private void chooseReach(int index) {
    if (index == 0) {
      attackReach = reachA;
    } else if (index == 1) {
      attackReach = reachB;
    } else if (index == 2) {
      attackReach = reachC;
    }
  }

  /**
   * With force false only the state changes and the current animation keeps playing, as state 5
   * uses before picking a death frame itself. States without a case here, such as 5, 6 and 13,
   * also only change state.
   */
  private boolean changeState(int state, boolean force) {
    setState(state);
    if (!force) {
      return true;
    }
    switch (Enemy.this.state) {
      case 0: {
        setFrame(attackTable[0][0]);
        break;
      }
      case 1: {
        setFrame(attackTable[1][0]);
        break;
      }
      case 2: {
        setFrame(attackTable[2][0]);
        break;
      }
      case 3: {
        // The variant stored by decideAction picks the attack animation; any other variant leaves
        // the frame unchanged.
        if (variant == 0)
          setFrame(attackTable[3][0]);
        else if (variant == 1)
          setFrame(attackTable[3][1]);
        else if (variant == 2)
          setFrame(attackTable[3][2]);
        break;
      }
      case 4: {
        setFrame(attackTable[4][0]);
        break;
      }
      case 7: {
        setFrame(attackTable[7][0]);
        break;
      }
      case 8: {
        setFrame(attackTable[8][0]);
        break;
      }
      case 9: {
        setFrame(attackTable[9][0]);
        break;
      }
      case 10: {
        setFrame(attackTable[10][0]);
        // Entering state 10 reverses the horizontal speed as well.
        velX = -velX;
        break;
      }
      case 11: {
        setFrame(attackTable[11][0]);
        break;
      }
      case 12: {
        setFrame(attackTable[12][0]);
        break;
      }
    }
    return true;
  }

  /**
   * Rolls once, maps the roll to an action through the cumulative chances, then checks distances
   * to the player before committing a state. Actions 2, 3 and 10 call decideAction again when
   * their checks fail, so each retry is a fresh roll.
   */
  private void decideAction() {
    int roll = GameUtils.randomInt(0, 100);
    int action;
    if (lessOrEqual(roll, attackChanceA)) {
      // variant is set before chooseReach so that attackReach holds the reach distance for the same
      // attack that state 3 will animate.
      variant = 0;
      chooseReach(variant);
      action = 3;
    } else if (lessOrEqual(roll, attackChanceB)) {
      variant = 1;
      chooseReach(variant);
      action = 3;
    } else if (lessOrEqual(roll, attackChanceC)) {
      variant = 2;
      chooseReach(variant);
      action = 3;
    } else if (lessOrEqual(roll, idleChance)) {
      action = 1;
    } else if (lessOrEqual(roll, walkChance)) {
      action = 2;
    } else if (lessOrEqual(roll, jumpChance)) {
      action = 10;
    } else if (lessOrEqual(roll, retreatChance)) {
      action = 0;
    } else if (lessOrEqual(roll, rushChance)) {
      action = 6;
    } else {
      action = -1;
    }

    switch (action) {
      case 0: {
        // Turns toward the player only when not already in range of it, yet reachable within
        // rangeNear.
        if (!inRange(CGame.player) && canReach(rangeNear, false))
          faceTarget();
        // A player reachable within rangeFar overrides actions 0 to 3 with state 10.
        if (canReach(rangeFar, false))
          changeState(10, true);
        else
          changeState(0, true);
        break;
      }

      case 1: {
        if (!inRange(CGame.player) && canReach(rangeNear, false))
          faceTarget();
        if (canReach(rangeFar, false))
          changeState(10, true);
        else
          changeState(1, true);
        break;
      }

      case 2: {
        if (!inRange(CGame.player) && canReach(rangeNear, false))
          faceTarget();
        if (canReach(rangeFar, false))
          changeState(10, true);
        else if (canReach(rangeNear, false))
          changeState(2, true);
        else if (rollChance(turnChance)) {
          faceTarget();
          changeState(1, true);
        } else
          decideAction();
        break;
      }

      case 3: {
        // Attacks need the player in front and within attackReach; otherwise the decision starts
        // over.
        if (canReach(rangeFar, false))
          changeState(10, true);
        else if (canReach(attackReach, true))
          changeState(3, true);
        else
          decideAction();
        break;
      }

      case 6: {
        // State 6 has no frame in changeState, so only the state changes.
        changeState(6, true);
        break;
      }

      case 10: {
        if (canReach(rangeNear, false))
          changeState(10, true);
        else if (rollChance(turnChance)) {
          faceTarget();
          changeState(1, true);
        } else
          decideAction();
      }
    }
  }

  private static boolean lessOrEqual(int value, int limit) {
    return value <= limit;
  }

  // Checks facing, vertical distance, line of sight and horizontal distance to the player.
  private boolean canReach(int maxDist, boolean requireFacing) {
    // The tests short-circuit in order, so the path checks run only after facing and the 63 px
    // vertical limit pass.
    Actor target = CGame.player;
    // Positions are 8.8 fixed point, so the shift gives pixels; the own Y includes the animPlayer's
    // vertical offset.
    int myX = posX >> 8;
    int myY = animPlayer.hitBox[1] + (posY >> 8);
    int otherX = target.posX >> 8;
    int otherY = target.posY >> 8;
    // With requireFacing, which side the player is on must match hasAllFlags(-2147483647). The path
    // test tries two heights on the target, and either clear line is enough.
    return ((!requireFacing || (myX > otherX) == hasAllFlags(-2147483647)) && Math.abs(otherY - myY) < 63
            && (GameUtils.isPathClear(myX, myY, otherX, target.readParam(3) + otherY)
                    || GameUtils.isPathClear(myX, myY, otherX, target.readParam(1) + otherY))
            && Math.abs(myX - otherX) <= maxDist);
  }

  /**
   * Unlike changeState, always sets the state's frame from animTable; forced is not read. States 6
   * and 9 fall to default and keep the current frame.
   */
  private boolean applyFrame(int state, boolean forced) {
    setState(state);
    switch (Enemy.this.state) {
      case 0: {
        setFrame(animTable[0][0]);
        break;
      }

      case 1: {
        setFrame(animTable[1][0]);
        break;
      }

      case 2: {
        setFrame(animTable[2][0]);
        break;
      }

      case 3: {
        setFrame(animTable[3][0]);
        break;
      }

      case 4: {
        setFrame(animTable[4][0]);
        break;
      }

      case 5: {
        setFrame(animTable[5][0]);
        break;
      }

      case 7: {
        setFrame(animTable[7][0]);
        break;
      }

      case 8: {
        setFrame(animTable[8][0]);
        break;
      }
      default:
        break;

      case 10: {
        setFrame(animTable[10][0]);
        break;
      }

      case 11: {
        setFrame(animTable[11][0]);
        break;
      }

      case 12: {
        setFrame(animTable[12][0]);
        break;
      }

      case 13:
        setFrame(animTable[13][0]);
        break;
    }

    return true;
  }

  /**
   * Called once per update for kinds 52 and 301. Each call does just one of: loading tuning,
   * polling the spawn trigger, or running hit handling, motion and the state machine.
   */
  private void updateAi() {
    // First update: load the tuning values
    if (hasAllFlags(1074266112)) {
      removeFlags(1074266112);
      // stats[1] and stats[2] start from the same parameter.
      stats[1] = stats[2] = readParam(16399);
      stats[5] = readParam(16400);
      attackChanceA = readParam(16401);
      attackChanceB = readParam(16402);
      attackChanceC = readParam(16403);
      idleChance = readParam(16404);
      walkChance = readParam(16405);
      jumpChance = readParam(16406);
      retreatChance = readParam(16407);
      rushChance = readParam(16408);
      guardChance = readParam(16412);
      turnChance = readParam(16413);
      dodgeChance = readParam(16411);
      counterChance = readParam(16410);
      strikeWindow = readParam(16415);
      chargeWindow = readParam(16416);
      lungeWindow = readParam(16417);
      sweepWindow = readParam(16418);
      lowHealth = readParam(16414);
      rangeNear = readParam(16419);
      reachA = readParam(16420);
      reachB = readParam(16421);
      reachC = readParam(16422);
      rangeFar = readParam(16423);
      stats[27] = readParam(16426);
      animCounters[0] = readParam(16425);
      dataFlags = readParam(16424);
      triggerId = readParam(16428);
      triggerType = readParam(16429);
      triggerValue = readParam(16430);
      targetIndex = readParam(16431);
      isPassive = readParam(16433) == 1;

      // A zero param 16424 turns the AI off: hits then skip state 5, and death is handled further
      // down.
      if (readParam(16424) == 0)
        aiEnabled = false;
      else
        aiEnabled = true;
      // The first state is chosen on this update, but state logic only runs from the next one
      // because of the return.
      decideAction();
      resetTimers();
      return;
    } else if (!spawnReady) {
      spawnReady = checkSpawnReady();
      return;
    } else {

      // Nothing else runs while testBits reports these bits for this actor's index.
      if (!testBits(index, 0x80000080)) {
        // Flag 1074790400 is removed below, so this handling runs once each time it is set.
        // setState leaves the frame alone; takeDamage is where the hurt animation starts.
        if (hasAllFlags(1074790400)) {
          if (aiEnabled) {
            // typeId 45 and 52 get no hurt sound.
            if (typeId != 45 && typeId != 52) {
              SoundManager.play(9, 1);
            }
            setState(5);
          }
          removeFlags(1074790400);
          // Clearing animation flag 4 makes the finished checks in the states start fresh for the
          // new animation.
          animPlayer.clearFlag(4);
          animPlayer.setFlag(8);
          if (!inRange(CGame.player))
            faceTarget();
        }
        // With AI disabled state 5 is never entered, so death is handled here. The actionId check
        // keeps the death animation from restarting every update.
        if (!aiEnabled && stats[1] <= 0 && actionId != 23) {
          SoundManager.play(10, 1);
          setState(4);
          setFrame(23);
        }

        // Velocity is set from the current state before updateMovement applies it.
        applyStateMotion(0);
        updateMovement();
        switch (Enemy.this.state) {
          case 0: {
            // stateTimer grows by tickRate, so comparing it to window * tickRate counts updates. For
            // example, sweepWindow 12 lasts 12 updates at any speed.
            stateTimer += tickRate();
            if (!inRange(CGame.player) && canReach(rangeNear, false))
              faceTarget();
            if (stateTimer >= sweepWindow * tickRate())
              decideAction();
            // States 0 and 9 alternate on blockedY: 9 returns to 0 once blockedY is set again.
            if (!blockedY)
              changeState(9, true);
            break;
          }

          case 1: {
            stateTimer += tickRate();
            // canAct is true when blocked horizontally or not facing right, and then the enemy
            // turns toward the player.
            if (canAct())
              faceTarget();
            if (stateTimer >= strikeWindow * tickRate())
              decideAction();
            break;
          }

          case 2: {
            stateTimer += tickRate();
            if (canAct())
              faceTarget();
            if (stateTimer >= lungeWindow * tickRate())
              decideAction();
            break;
          }

          case 3: {
            // Every variant sets direction 0 while attacking.
            if (variant == 0)
              setDirection((short) 0);
            else if (variant == 1)
              setDirection((short) 0);
            else if (variant == 2)
              setDirection((short) 0);
            // The next decision is made before advanceFrame, on the update the attack animation
            // reports finished.
            if (animPlayer.hasFlag(4))
              decideAction();
            advanceFrame();
            break;
          }

          case 4: {
            if (animPlayer.hasFlag(4))
              unload(false);
            break;
          }

          case 5: {
            // Only the two light hurt animations, attackTable[5][0] and [5][1], allow a counter
            // roll.
            if ((actionId == attackTable[5][0] || actionId == attackTable[5][1])) {
              int attackNow = 0;
              if (canRoll) {
                canRoll = false;
                // A successful roll counters with state 3, using the variant and attackReach already
                // stored.
                if (GameUtils.randomInt(0, 100) < counterChance) {
                  cooldown = 10;
                  attackNow = 1;
                }
              }
              if (attackNow != 0) {
                changeState(3, true);
                break;
              }
            }
            // When a hurt animation finishes, the light ones return to state 0. The others at
            // attackTable[5][2] and [5][5] record which one played in hurtAnim and start animation
            // attackTable[5][4], which in turn ends in state 8 on a dodgeChance roll, else in
            // state 0.
            if (animPlayer.hasFlag(4)) {
              canRoll = true;
              if (actionId == attackTable[5][0] || actionId == attackTable[5][1]) {
                changeState(0, true);
                animPlayer.clearFlag(8);
              } else if (actionId == attackTable[5][2] || actionId == attackTable[5][5]) {
                hurtAnim = (short) actionId;
                setFrame(attackTable[5][4]);
              } else if (actionId == attackTable[5][4]) {
                if (rollChance(dodgeChance))
                  changeState(8, true);
                else
                  changeState(0, true);
              }
              // A dead enemy leaves through state 4 on this same update, replacing any frame just
              // set. For example a fatal hit plays attackTable[5][2]; when it finishes, hurtAnim
              // becomes that value and the death frame comes from attackTable[4][1].
              if (stats[1] <= 0) {
                if (typeId != 45 && typeId != 52) {
                  SoundManager.play(10, 1);
                }
                // force false keeps changeState from setting a frame, so the lines below choose
                // the death animation from hurtAnim.
                changeState(4, false);
                if (hurtAnim == attackTable[5][2])
                  setFrame(attackTable[4][1]);
                else if (hurtAnim == attackTable[5][5])
                  setFrame(attackTable[4][2]);
                else
                  setFrame(attackTable[4][0]);
                // Reset so a later hurt sequence starts without this choice.
                hurtAnim = 0;
                break;
              }

              if (rollChance(guardChance) && stats[1] <= lowHealth)
                ;
            }

            break;
          }

          case 7:
            if (animPlayer.hasFlag(4)) {
              decideAction();
              break;
            }
            break;

          case 8: {
            // A plain increment, not tickRate; state 8 ends on the first update on which
            // stateTimer reaches 0.
            stateTimer++;
            if (stateTimer >= 0) {
              decideAction();
              break;
            }
            break;
          }

          case 9: {
            if (blockedY) {
              changeState(0, true);
              break;
            }
            // The frame is set again on every update while blockedY stays false.
            setFrame(attackTable[9][0]);
            break;
          }

          case 10: {
            stateTimer += tickRate();
            // State 10 also ends early when stuck or once the enemy is no longer airborne.
            if (stateTimer >= chargeWindow * tickRate() || stuck || !airborne) {
              decideAction();
            }
            break;
          }

          case 12: {
            // State 12 ends by unloading once the placed box no longer overlaps the camera view.
            if (!GameUtils.intersects(Camera.viewRect, getBoxOf(index, scratchBox)))
              unload(false);
            break;
          }

          default:
            break;
        }

        // Runs after the state logic, so a pending camera move sets the direction last.
        if (Camera.pendingMove) {
          setDir(Camera.moveDir);
        }
      }
    }
  }

  /**
   * Kind 53's counterpart of decideAction: one roll tested against retreatChance, idleChance,
   * walkChance and jumpChance in that order. With the values kind 53 loads (30, 60, 80, 100), a
   * roll of 45 picks action 1.
   */
  private void aimAttack() {
    int roll = GameUtils.randomInt(0, 100);
    int action;
    if (lessOrEqual(roll, retreatChance)) {
      action = 0;
    } else if (lessOrEqual(roll, idleChance)) {
      action = 1;
    } else if (lessOrEqual(roll, walkChance)) {
      action = 2;
    } else if (lessOrEqual(roll, jumpChance)) {
      action = 10;
    } else {
      action = -1;
    }
    switch (action) {
      case 0: {
        if (!inRange(CGame.player)) {
          faceTarget();
        }
        applyFrame(0, true);
        break;
      }
      case 1: {
        if (!inRange(CGame.player)) {
          faceTarget();
        }
        int prevX = targetX;
        int prevY = targetY;
        randomRoll = GameUtils.randomInt(0, 100);
        // Picks the left or right side of the player at random.
        if (lessOrEqual(randomRoll, 50)) {
          targetX = CGame.player.posX - hoverOffsetX;
        } else {
          targetX = CGame.player.posX + hoverOffsetX;
        }
        targetY = CGame.player.posY - hoverOffsetY;
        // If the new target equals the old one, which needs the player unmoved and the same side
        // chosen, it rolls again instead of re-entering state 1.
        if (prevX != targetX || targetY != prevY) {
          applyFrame(1, true);
        } else
          aimAttack();
        break;
      }
      case 2: {
        // Flanks on the side of the player the enemy is already on.
        if (posX >= CGame.player.posX)
          targetX = CGame.player.posX + flankOffsetX;
        else
          targetX = CGame.player.posX - flankOffsetX;
        targetY = CGame.player.posY - flankOffsetY;
        applyFrame(2, true);
        break;
      }
      case 10: {
        int dirX = GameUtils.randomInt(0, 100) < 50 ? -1 : 1;
        int dirY = GameUtils.randomInt(0, 100) >= 50 ? 1 : -1;
        // A random diagonal hop of 20 px on each axis, 20 * 256 in 8.8.
        targetX = dirX * 20 * 256 + posX;
        targetY = posY + dirY * 20 * 256;
        applyFrame(10, true);
      }
      default:
        break;
    }
  }

  /**
   * Polled each update until it returns true; triggerType selects the condition, and any other
   * type never becomes ready.
   */
  private boolean checkSpawnReady() {
    boolean ready = false;
    switch (triggerType) {
      case 0: {
        // Type 0 is ready at once unless triggerId is -1.
        if (triggerId != -1)
          ready = true;
        break;
      }

      case 1: {
        // Type 1 waits until the placed box overlaps the camera view.
        getBoxOf(index, scratchBox);
        if (GameUtils.intersects(Camera.viewRect, scratchBox))
          ready = true;
        break;
      }

      case 2: {
        if (targetIndex != -1) {
          // Monster.entries holds actor indices as strings. This is ready when any listed active
          // actor has index equal to targetIndex and is in state 4.
          for (int i = 0; i < Monster.entries.size(); i++) {
            int slot = Integer.parseInt((String) Monster.entries.elementAt(i));
            if (CGame.actors[slot].isFlagSet(1)) {
              Actor other = (Enemy) CGame.actors[slot];
              if (other.index == targetIndex && other.state == 4) {
                ready = true;
                break;
              }
            }
          }
        }
        break;
      }

      case 3: {
        if (targetIndex != -1 && CGame.actorSlots[targetIndex] >= 0) {
          Actor other = CGame.actors[CGame.actorSlots[targetIndex]];
          // For a type-24 actor params[10] must equal triggerValue; any other actor is ready
          // when its stats[1] is at or below triggerValue.
          if (Config.actorKinds[CGame.actors[CGame.actorSlots[targetIndex]].typeId] == 24) {
            if (other.params[10] == triggerValue)
              ready = true;
          } else if (other.stats[1] <= triggerValue) {
            ready = true;
          }
        }
      }
    }

    return ready;
  }

  private boolean canAct() {
    return blockedX || !facingRight;
  }

  /**
   * Succeeds when the roll is at most chance, so a chance of 40 passes on rolls up to 40.
   */
  private static boolean rollChance(int chance) {
    return GameUtils.randomInt(0, 100) <= chance;
  }

  /**
   * Once per AI update, before updateMovement (f is 0 and unused): state 2 walks forward at 1 px
   * per tick, the hurt animation of state 5 knocks the enemy back at 2 px per tick, state 10 starts
   * with a hop, and the other states stop on the ground. Animation flags are left alone: the states
   * read "finished" (4) after this.
   */
  public void applyStateMotion(int f) {
    if (state == 2) {
      velX = facing() << 8;
    } else if (state == 5 && !animPlayer.hasFlag(4)) {
      velX = -facing() << 9;
    } else if (state == 10) {
      if (stateTimer == 0 && !airborne)
        velY = -1536;
    } else if (!airborne) {
      velX = 0;
    }
  }

  /**
   * A hit that lands starts the first hurt animation of the AI enemies (52/301): their state 5 reads
   * which hurt animation plays and leads from it to standing, a counter-attack or death. A fatal hit
   * starts the heavy one (attackTable[5][2]), which has no counter-attack roll and ends in death;
   * a dead enemy takes no more hits, so nothing restarts its dying.
   */
  @Override
  public boolean takeDamage(int amount) {
    if (stats[1] <= 0 || !super.takeDamage(amount))
      return false;
    if (aiEnabled)
      setFrame(attackTable[5][stats[1] > 0 ? 0 : 2]);
    return true;
  }

  /** Steps at most 2 px per axis towards (x, y) (8.8) and tells whether it is within r on both axes. */
  public boolean isWithin(int x, int y, int r) {
    int dx = x - posX;
    int dy = y - posY;
    // Each axis is clamped to 512 (2 px), so a dx of 3000 moves 512 and the result compares the
    // remaining 2488 with r.
    posX += Math.max(-512, Math.min(512, dx));
    posY += Math.max(-512, Math.min(512, dy));
    // The direction follows the delta measured before this step.
    setDir(dx);
    return Math.abs(x - posX) <= r && Math.abs(y - posY) <= r;
  }

  /** o's body overlaps the box this enemy was placed with (its area). */
  public boolean inAttackArea(Actor o) {
    // getBoxOf fills scratchBox2, so o's box in scratchBox stays intact for the comparison.
    o.fillBox(1, scratchBox);
    return GameUtils.intersects(getBoxOf(index, scratchBox2), scratchBox);
  }

  /**
   * With flag 8 set, hits and physics are resolved and flags 0x1000001 added before the superclass
   * handler runs.
   */
  @Override
  public final void onEnter() {
    if (isFlagSet(8)) {
      resolveHits();
      applyPhysics();
      flags |= 0x1000001;
    }
    super.onEnter();
  }

  /**
   * Returns false without running any kind's behaviour when super.tick returns false; otherwise it
   * clears dirty and returns true.
   */
  @Override
  public final boolean tick() {
    boolean handled = false;
    short type = Config.actorKinds[typeId];
    // Records the previous readiness before super.tick runs.
    if (type == 52 || type == 201) {
      lastSpawnReady = spawnReady;
    }
    if (super.tick()) {
      switch (type) {
        case 27: {
          if (hasAllFlags(1074266112))
            removeFlags(1074266112);
          else {
            fillBox(1, scratchBox);
            // The hazard only acts while its box has extent on both axes.
            if (scratchBox[0] != scratchBox[2] && scratchBox[1] != scratchBox[3]) {
              CGame.player.fillBox(1, scratchBox2);
              // Overlap with the player while in frame row 0 starts frame row 1.
              if (actionId == toggleFrames[0][0] && GameUtils.intersects(scratchBox, scratchBox2)) {
                setFrame(toggleFrames[1][0]);
              }
              // Frame row 1 returns to row 0 when it finishes; on every other update, the player
              // takes 10 damage while canSee holds and the player touches this actor.
              if (actionId == toggleFrames[1][0] && animPlayer.hasFlag(4)) {
                setFrame(toggleFrames[0][0]);
              } else {
                if (canSee() && touches(CGame.player))
                  CGame.player.takeDamage(10);
              }
            }
          }
          break;
        }
        case 28: {
          if (hasAllFlags(1074266112)) {
            removeFlags(1074266112);
            // params[1] is the chase radius in pixels and params[2] the stay time in updates.
            params[0] = readParam(16399);
            params[1] = readParam(16400);
            params[2] = readParam(16401);
            break;
          } else {
            if (chaseFrames[0][0] == actionId) {
              // The teleport happens once per activation: params[3] latches it. The enemy jumps
              // to the player's X at the vertical middle of its bounds, and params[6..7] hold
              // the way back.
              if (inAttackArea(CGame.player) && params[3] == 0) {
                getBoxOf(index, scratchBox2);
                params[4] = CGame.player.posX >> 8;
                params[5] = CGame.player.posY >> 8;
                params[3] = 1;
                params[6] = posX >> 8;
                params[7] = posY >> 8;
                posX = params[4] << 8;
                posY = (scratchBox2[1] + scratchBox2[3]) / 2 << 8;
              }
              if (params[3] == 1) {
                addFlags(0x80000008);
                stateTimer++;
                // params[2] is the number of updates to stay before returning.
                if (stateTimer >= params[2]) {
                  posX = params[6] << 8;
                  posY = params[7] << 8;
                  setFrame(chaseFrames[1][0]);
                }
              }
            } else if (chaseFrames[1][0] == actionId) {
              // Chases until within params[1] pixels of the player's stored position.
              if (isWithin(params[4] << 8, params[5] << 8, params[1] << 8)) {
                setFrame(chaseFrames[3][0]);
              }
              // advanceFrame runs on every chase update, including the one that switches to the
              // closing frame.
              advanceFrame();
            } else if (chaseFrames[3][0] == actionId) {
              advanceFrame();
              if (animPlayer.hasFlag(4)) {
                unload(false);
              }
              break;
            }
            break;
          }
        }
        case 52: {
          updateAi();
          break;
        }
        case 53: {
          if (hasAllFlags(1074266112)) {
            removeFlags(1074266112);
            // Fixed cumulative thresholds and windows take the place of the readParam tuning the
            // AI kinds use; stats[1] and stats[2] start at 1000.
            retreatChance = 30;
            idleChance = 60;
            walkChance = 80;
            jumpChance = 100;
            sweepWindow = 12;
            chargeWindow = 6;
            stats[2] = 1000;
            stats[1] = 1000;
            aimAttack();
          } else {
            // A hit leads to state 4 when stats[1] is used up, else to state 5 with a cooldown of
            // 10.
            if (hasAllFlags(1074790400)) {
              if (stats[1] <= 0) {
                applyFrame(4, true);
              } else {
                cooldown = 10;
                applyFrame(5, true);
              }
              removeFlags(1074790400);
              animPlayer.clearFlag(4);
              animPlayer.setFlag(8);
              if (!inRange(CGame.player))
                faceTarget();
            }
            switch (state) {
              case 0: {
                stateTimer += tickRate();
                if (!inRange(CGame.player))
                  faceTarget();
                if (stateTimer >= sweepWindow * tickRate()) {
                  aimAttack();
                }
                break;
              }
              case 1: {
                if (!inRange(CGame.player))
                  faceTarget();
                // Within 6 px of the hover point it picks a new action, while the flank in state 2
                // attacks from within 10 px.
                if (isWithin(targetX, targetY, 6 * 256)) {
                  aimAttack();
                }
                break;
              }
              case 2: {
                if (!inRange(CGame.player))
                  faceTarget();
                if (isWithin(targetX, targetY, 10 * 256)) {
                  applyFrame(3, true);
                }
                break;
              }
              case 3: {
                // After an attack or a hurt the enemy heads for the point 80 px left of and 120 px
                // above the player in state 13, then rests in state 0.
                if (animPlayer.hasFlag(4)) {
                  targetX = CGame.player.posX - hoverOffsetX;
                  targetY = CGame.player.posY - hoverOffsetY;
                  applyFrame(13, true);
                }
                advanceFrame();
                break;
              }
              case 4: {
                if (animPlayer.hasFlag(4)) {
                  unload(false);
                }
                break;
              }
              case 5: {
                if (animPlayer.hasFlag(4)) {
                  targetX = CGame.player.posX - hoverOffsetX;
                  targetY = CGame.player.posY - hoverOffsetY;
                  applyFrame(13, true);
                }
                break;
              }
              case 13: {
                if (isWithin(targetX, targetY, 8 * 256)) {
                  applyFrame(0, true);
                }
                break;
              }
              case 10: {
                if (isWithin(targetX, targetY, 8 * 256)) {
                  aimAttack();
                }
                break;
              }
            }
          }
          break;
        }
        case 54: {
          // Kind 54 moves, shifts its box by its facing and unloads on a horizontal block or when
          // it leaves the view; it stops the player's motion on every update it exists.
          updateMovement();
          fillBox(1, scratchBox);
          moveBy(scratchBox, facing());
          boolean inView = GameUtils.intersects(Camera.viewRect, scratchBox);
          if (blockedX || !inView)
            unload(false);
          CGame.player.clearMotion();
          break;
        }
        case 55: {
          if (hasAllFlags(1074266112)) {
            removeFlags(1074266112);
          } else {
            stateTimer++;
            updateMovement();
            switch (state) {
              case 0: {
                if (blockedX) {
                  faceTarget();
                  velX /= 2;
                }
                if (velY > 0 && blockedY) {
                  // Below 128 (half a pixel) the horizontal speed snaps to 0 and lastFrame is
                  // reset to -1.
                  if (velX < 128 && velX > -128) {
                    velX = 0;
                    animPlayer.lastFrame = -1;
                  }
                  if (velX != 0) {
                    // Each bounce reverses and shrinks the vertical speed, for example 300 becomes
                    // -100. Once horizontal motion has stopped, it is set from bounceSpeed instead.
                    velY /= -3;
                    velX /= 2;
                  } else {
                    velY = -bounceSpeed;
                  }
                }
                // Gravity of 30 per update is applied after the bounce handling.
                applyGravity(30);
                fillBox(1, scratchBox);
                // Every update notifies each other living actor with type flag 0x1 and no cooldown
                // that passes hasAllFlags(-2147483640).
                for (int idx = CGame.firstActiveActor; idx != -1; idx = CGame.nextActorIndex[idx]) {
                  Actor other = CGame.actors[idx];
                  if (other != this && (Config.flags[other.typeId] & 0x1) != 0 && other.stats[1] > 0
                          && other.cooldown <= 0 && other.hasAllFlags(-2147483640)) {
                    notifyAlly(other);
                  }
                }
                break;
              }
              case 1: {
                advanceFrame();
                clearMotion();
                // State 1 plays its animation in place and unloads when it finishes.
                if (animPlayer.hasFlag(4)) {
                  unload(false);
                }
              }
              default:
                break;
            }
          }
          break;
        }
        case 201: {
          if (hasAllFlags(1074266112)) {
            removeFlags(1074266112);
            stats[5] = readParam(16403);
            stats[1] = stats[2] = readParam(16399);
            stats[27] = readParam(16402);
            triggerId = readParam(16400);
            isPassive = readParam(16401) == 1;
            triggerType = readParam(16404);
            triggerValue = readParam(16405);
            targetIndex = readParam(16406);
            resetTimers();
            setFrame(idleFrames[frameIndex][0]);
            aiEnabled = false;
            break;
          } else if (!spawnReady) {
            spawnReady = checkSpawnReady();
            break;
          } else if (!testBits(index, 0x80000080)) {
            // Once dead it switches to the death frame once, unloads when that finishes, and until
            // then spawns effects while visible.
            if (stats[1] <= 0) {
              if (actionId != idleFrames[5][0]) {
                setState(4);
                setFrame(idleFrames[5][0]);
              }
              if (actionId == idleFrames[5][0] && animPlayer.hasFlag(4))
                unload(false);
              else if (canSee() && actionId == idleFrames[5][0]) {
                // The effect type is the current animation index offset by 16 into
                // FlyerData.quads.
                int slot = getAnimIndex() + 16;
                computeFrameBox(2, scratchBox);
                // A pending box, when present, replaces the computed frame box and is consumed.
                if (pending.data != null) {
                  System.arraycopy(pending.data, 0, scratchBox, 0, 4);
                }
                pending.data = null;
                if (scratchBox[0] != scratchBox[2] || scratchBox[1] != scratchBox[3]) {
                  if (actionId != idleFrames[5][0]) {
                    CGame.effects.spawn(FlyerData.quads[slot], scratchBox[0], scratchBox[1],
                            hasAllFlags(-2147483647), (short) 2);
                  } else
                    CGame.effects.spawn(FlyerData.quads[slot], (posX >> 8) + scratchBox[2],
                            (posY >> 8) + scratchBox[3], hasAllFlags(-2147483647), (short) 2);
                }
              }
              break;
            } else {
              if (animPlayer.hasFlag(4)) {
                // Cycles rows 1, 2, 3, 4, 1 and so on: after 4 the modulo gives 0, which is bumped
                // to 1, so row 0 only plays first and row 5 only on death.
                frameIndex++;
                frameIndex %= 5;
                if (frameIndex == 0)
                  frameIndex++;
                setFrame(idleFrames[frameIndex][0]);
              }
              // Bob up, then back down
              if (recoil > 2) {
                // With recoil at 4 the enemy moves up on two updates and down on two, ending where
                // it started.
                posY -= 256;
                recoil--;
              } else if (recoil > 0) {
                posY += 256;
                recoil--;
              }

              if (canSee())
                setDirection((short) 0);
            }
          }
        }
          break;
        case 301:
          updateAi();
          break;

      }
      dirty = false;
      handled = true;
    }

    return handled;
  }

  @Override
  public final boolean canTarget(Actor other) {
    // Returns false only when a held target of a listed kind stops overlapping and is released;
    // every other path returns true. A held target is kept without calling checkTarget again,
    // while a new one is adopted on checkTarget mask 2 for kinds 21, 23, 29 and 30, and on mask 12
    // for kind 26.
    boolean handled = false;
    switch (Config.actorKinds[other.typeId]) {
      case 21:
      case 23:
      case 29:
      case 30: {
        if (target == other && target != null) {
          target.fillBox(1, scratchBox);
          fillBox(1, scratchBox2);
          if (target == other && !GameUtils.intersects(scratchBox, scratchBox2)) {
            targetMask = 0;
            target = null;
            return handled;
          }
          break;
        }
        int mask = checkTarget(other, 2);
        if ((mask & 2) != 0) {
          targetMask = mask;
          target = other;
          return true;
        }
        break;
      }
      case 26: {
        if (target == other && target != null) {
          target.fillBox(1, scratchBox);
          fillBox(1, scratchBox2);
          if (target == other && !GameUtils.intersects(scratchBox, scratchBox2)) {
            targetMask = 0;
            target = null;
            return handled;
          }
          break;
        }
        int mask = checkTarget(other, 12);
        if ((mask & 12) != 0) {
          targetMask = mask;
          target = other;
          return true;
        }
        break;
      }
      default:
        break;
    }
    return true;
  }

  @Override
  public final byte[][] getFrameTables() {
    // Builds a new outer array on each call, pairing Actor.frameTable with an empty table.
    return new byte[][] { Actor.frameTable, new byte[0] };
  }

}
