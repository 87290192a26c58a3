package unnamed;

import game.CGame;
import game.GameUtils;

import javax.microedition.lcdui.Graphics;

/**
 * One base class for Player, Enemy, ActorBehaviour and GameMenuScreen.
 *
 * Positions and velocities are 8.8 fixed point (value >> 8 = pixels, y grows downwards); boxes are
 * short[4] {x1, y1, x2, y2} in pixels. The level (LevelMap) creates every actor, calls onEnter() once
 * per activation and tick() once per frame while the actor is in the active chain. The base part of
 * tick() moves the actor (when flag bit 24 is set), steps its animation, counts cooldown and lifetime
 * down and runs checkOverlaps(); it does not touch stateTimer (subclasses advance it themselves).
 *
 * Encoded flag masks (hasAllFlags/addFlags/removeFlags): the top two bits pick a word, 0x40000000 =
 * stateFlags (0x40080000 parameters not loaded, 0x40100000 pending hit), 0x80000000 = markFlags
 * (0x80000001 facing left); no selector = flags. Per-type tags (hasTag) come from Config.flags:
 * 1 ally, 4 can be hit (player shots, melee), 8 physics, 16 grabbable, 32 linkable, 64 counts as a kill.
 */
public abstract class Actor {
  // ---- identity / type / per-class data
  public int index;                 // level-data id; CGame.actorSlots[index] = slot
  public int typeId;                // Config.actorKinds[typeId] = kind
  public static byte[] frameTable = new byte[0];  // returned by getFrameTables()[0]
  public byte[][] getFrameTables(){ return new byte[][]{frameTable, new byte[0]}; }
  // ---- position / motion (8.8 fixed point)
  public int posX, posY, velX, velY, gravity, carry;
  public int startX, startY, climbX, climbY;
  public int bounceSpeed;

  /** -1 when facing left (0x80000001 set), +1 otherwise. */
  public int facing(){ return hasAllFlags(0x80000001) ? -1 : 1; }

  /** Faces left for dir < 0 and right for dir > 0; 0 keeps the facing. */
  public void setDir(int dir){
    if (dir < 0) {
      addFlags(0x80000001);
    } else if (dir > 0) {
      removeFlags(0x80000001);
    }
  }

  public void setX(int x){ posX = x; }

  /** One motion step with gravity and tile collision (what the base tick does for physics actors). */
  public void updateMovement(){
    TileLayer tiles = CGame.map == null ? null : CGame.map.tiles;
    short[] motion = Config.moveX == null || animIndex >= Config.moveX.length ? null : Config.moveX[animIndex];
    boolean holds = holding();
    // Sets with a motion table (the player's) walk by their animation while on the ground.
    if (motion != null && (!airborne || holds) && actionId >= 0 && actionId < motion.length) {
      velX = facing() * motion[actionId] << 8;
    }
    // A landing (but the player's) leaves the speed it landed with for that step (bounces read it); at rest it
    // starts again from 0.
    if (blockedY && velY > 0) {
      velY = 0;
    }
    if (holds && actionId >= 0 && actionId < Config.launchY[animIndex].length) {
      velY = Config.launchY[animIndex][actionId] << 8;
    }
    // The player falls only while airborne (it sets that itself); every other actor always.
    if (airborne && !holds || !(this instanceof Player)) {
      velY += gravity;
      if (!(this instanceof Player) && velY > 4096) {
        velY = 4096;
      }
    }
    blockedY = false;
    blockedX = false;
    stuck = false;
    if (tiles == null) {
      posX += velX + carry;
      posY += velY;
      return;
    }
    computeFrameBox(1, box);
    if (box[0] == box[2]) {
      box[0] = box[2] = 0;
      box[1] = box[3] = 0;
    }
    moveHorizontal(tiles, velX + carry);
    moveVertical(tiles, velY);
    onGround = groundBelow(tiles);
    if (!(this instanceof Player)) {
      airborne = !onGround;
    }
    // Ladders: 4 = ladder, 5 = ladder top (also a one-way floor). climbX/climbY are where a climb
    // starts: the ladder column's centre at the current height, or inside the ladder top below.
    int px = posX >> 8;
    int feet = posY >> 8;
    int col = Math.floorDiv(px, 16);
    int t = tiles.getTile(col, Math.floorDiv(feet, 16));
    onLadder = t == 4 || t == 5;
    if (onLadder) {
      climbX = (col * 16 + 8) << 8;
      climbY = posY;
    }
    int below = Math.floorDiv(feet + 1, 16);
    onLadderTop = onGround && tiles.getTile(col, below) == 5;
    if (onLadderTop) {
      climbX = (col * 16 + 8) << 8;
      climbY = (below * 16 + 8) << 8;
    }
    // Edges: the falling (or pole-climbing) player whose hands, the top of box 1, are in free space beside
    // the top tile of a wall at most 16 px in front, with air above that tile and under the hanging feet,
    // may hang there: climbX/climbY put the hands on the edge (state 14).
    if (this instanceof Player) {
      int dir = facing();
      int c = Math.floorDiv(px + (dir > 0 ? box[2] : box[0]) + dir * 16, 16);
      int r = Math.floorDiv(feet + box[1], 16);
      int hangFeet = r * 16 - box[1];
      atEdge = airborne && (velY >= 0 || state == 25) && tiles.getTile(c, r) == 10 && tiles.getTile(c, r - 1) != 10
          && tiles.getTile(col, r) == 0 && tiles.getTile(col, Math.floorDiv(hangFeet, 16)) != 10
          && tiles.getTile(col, Math.floorDiv(hangFeet + 8, 16)) != 10;
      if (atEdge) {
        climbX = (dir > 0 ? c * 16 - 1 - box[2] : c * 16 + 16 - box[0]) << 8;
        climbY = hangFeet << 8;
      }
    }
  }

  /**
   * On a pole or at an edge (player states 25, 14 and 15) the animation's speeds alone move the player
   * (the speed he came with is dropped), and nothing falls.
   */
  private boolean holding(){
    return this instanceof Player && (state == 25 || state == 14 || state == 15);
  }

  private final short[] box = new short[4];

  private boolean solidAt(TileLayer tiles, int col, int rowTop, int rowBottom) {
    for (int r = rowTop; r <= rowBottom; r++) {
      if (tiles.getTile(col, r) == 10) {
        return true;
      }
    }
    return false;
  }

  private void moveHorizontal(TileLayer tiles, int dx) {
    posX += dx;
    int px = posX >> 8;
    int rowTop = Math.floorDiv((posY >> 8) + box[1], 16);
    int rowBottom = Math.floorDiv((posY >> 8) + box[3] - 1, 16);
    if (rowBottom < rowTop) {
      rowBottom = rowTop;
    }
    if (dx >= 0) {
      int col = Math.floorDiv(px + box[2], 16);
      if (solidAt(tiles, col, rowTop, rowBottom)) {
        posX = (col * 16 - 1 - box[2]) << 8;
        velX = 0;
        blockedX = stuck = true;
        return;
      }
    }
    if (dx <= 0) {
      int col = Math.floorDiv(px + box[0], 16);
      if (solidAt(tiles, col, rowTop, rowBottom)) {
        posX = (col * 16 + 16 - box[0]) << 8;
        velX = 0;
        blockedX = stuck = true;
      }
    }
  }

  private void moveVertical(TileLayer tiles, int dy) {
    int c0 = Math.floorDiv((posX >> 8) + box[0], 16);
    int c1 = Math.floorDiv((posX >> 8) + box[2], 16);
    int oldFeet = posY >> 8;
    int newFeet = (posY + dy) >> 8;
    if (dy > 0) {
      for (int r = Math.floorDiv(oldFeet + 1, 16); r <= Math.floorDiv(newFeet, 16); r++) {
        int top = r * 16;
        if (oldFeet >= top || newFeet < top) {
          continue;
        }
        for (int c = c0; c <= c1; c++) {
          int t = tiles.getTile(c, r);
          if (t == 10 || t == 17 || t == 5) {
            posY = (top - 1) << 8;
            bounceSpeed = velY;
            // The player lands at rest: at a kept full falling speed his own fall cap would stop the gravity.
            if (this instanceof Player) {
              velY = 0;
            }
            blockedY = true;
            return;
          }
        }
      }
    } else if (dy < 0) {
      int oldHead = oldFeet + box[1];
      int newHead = newFeet + box[1];
      for (int r = Math.floorDiv(oldHead - 1, 16); r >= Math.floorDiv(newHead, 16); r--) {
        int bottom = r * 16 + 15;
        if (oldHead <= bottom || newHead > bottom) {
          continue;
        }
        for (int c = c0; c <= c1; c++) {
          if (tiles.getTile(c, r) == 10) {
            posY = (bottom + 1 - box[1]) << 8;
            velY = 0;
            blockedY = true;
            return;
          }
        }
      }
    }
    posY += dy;
  }

  /** A solid tile, or a one-way floor right under the feet. */
  private boolean groundBelow(TileLayer tiles) {
    int probe = (posY >> 8) + 1;
    int row = Math.floorDiv(probe, 16);
    int c0 = Math.floorDiv((posX >> 8) + box[0], 16);
    int c1 = Math.floorDiv((posX >> 8) + box[2], 16);
    for (int c = c0; c <= c1; c++) {
      int t = tiles.getTile(c, row);
      if (t == 10 || ((t == 17 || t == 5) && Math.floorMod(probe, 16) == 0 && velY >= 0)) {
        return true;
      }
    }
    return false;
  }

  /** Adds the velocities to the position, without collision. */
  public void moveStep(){
    posX += velX;
    posY += velY;
  }

  public void clearMotion(){
    velX = 0;
    velY = 0;
    carry = 0;
  }

  /** Bounces off the floor: the vertical speed reverses at a third, or bounceSpeed when slow. */
  public void bounce(){
    velY = velY > 256 ? -velY / 3 : -bounceSpeed;
  }

  public void applyGravity(int g){ gravity = g; }

  /** Shifts a box one pixel per direction unit (the next step of a walker). */
  public void moveBy(short[] box, int dir){
    box[0] += dir;
    box[2] += dir;
  }
  // ---- contact state
  public boolean blockedY, onGround, airborne, onLadder, climbing, locked, busy, atEdge, onLadderTop, stuck, blockedX, facingRight;
  // ---- flags
  public int flags;
  /** The 0x40000000 word (state requests) and the 0x80000000 word (marks, facing). */
  public int stateFlags, markFlags;

  public boolean hasAllFlags(int mask){
    int bits = mask & 0x3FFFFFFF;
    int word = (mask & 0x40000000) != 0 ? stateFlags : (mask & 0x80000000) != 0 ? markFlags : flags;
    return (word & bits) == bits;
  }

  public void addFlags(int mask){
    int bits = mask & 0x3FFFFFFF;
    if ((mask & 0x40000000) != 0) {
      stateFlags |= bits;
    } else if ((mask & 0x80000000) != 0) {
      markFlags |= bits;
      syncMirror();
    } else {
      flags |= bits;
    }
  }

  public void removeFlags(int mask){
    int bits = mask & 0x3FFFFFFF;
    if ((mask & 0x40000000) != 0) {
      stateFlags &= ~bits;
    } else if ((mask & 0x80000000) != 0) {
      markFlags &= ~bits;
      syncMirror();
    } else {
      flags &= ~bits;
    }
  }

  /** Keeps the animation's mirroring (and hitBox) with the facing. */
  public void syncMirror(){
    if (animPlayer != null) {
      animPlayer.setMirrored(facing() < 0);
    }
  }

  public boolean isFlagSet(int bit){ return (flags & bit) != 0; }

  /** The mask test on the actor with id `id`; false when there is no such actor. */
  public static boolean testBits(int id, int mask){
    Actor a = findActor(id, false);
    return a != null && a.hasAllFlags(mask);
  }
  // ---- state machine / action id
  public int state, prevState, stateTimer, actionId;

  /** Records the previous state and restarts the state timer; the animation is left alone. */
  public boolean setState(int s){
    prevState = state;
    state = s;
    stateTimer = 0;
    // Any state change lets go of the player's rope (flag bit 5, set with bit 24 cleared): physics
    // is back on and the fall starts from rest.
    if ((flags & 32) != 0) {
      flags = flags & ~32 | 1 << 24;
      clearMotion();
    }
    return true;
  }

  /** Damage: lowers stats[1] and raises the pending hit 0x40100000. Refused while cooldown runs. */
  public boolean takeDamage(int amount){
    if (cooldown > 0) {
      return false;
    }
    boolean wasAlive = stats[1] > 0;
    stats[1] -= amount;
    addFlags(0x40100000);
    // A kill counts for the summary and scores the enemy's stats[27] (its score parameter).
    if (wasAlive && stats[1] <= 0 && this != CGame.player && hasTag(64)) {
      CGame.kills++;
      CGame.player.stats[38] += stats[27];
    }
    return true;
  }

  public int tickRate(){ return FrameClock.rate(); }

  /**
   * Sets the action (animation id) and restarts its animation; a jump animation launches, and while
   * holding (pole, edge) every animation sets the vertical speed.
   */
  public void setFrame(int id){
    if (id < 0) {
      return;
    }
    actionId = id;
    if (animPlayer != null) {
      animPlayer.setFrame(id);
      syncMirror();
    }
    short[] launch = Config.launchY == null || animIndex >= Config.launchY.length ? null : Config.launchY[animIndex];
    if (launch != null && id >= 0 && id < launch.length && (launch[id] != 0 || holding())) {
      velY = launch[id] << 8;
    }
  }

  public void advanceFrame(){
    if (animPlayer != null) {
      animPlayer.advance();
    }
  }

  private int everyCount;

  public boolean tickEvery(int period){
    return period <= 1 || ++everyCount % period == 0;
  }

  /** Clears animation flags clearFlag (unless -1 or 0) and plays animation id; n is unused. */
  public void playAnim(int id, int clearFlag, int n){
    if (clearFlag > 0 && animPlayer != null) {
      animPlayer.clearFlag(clearFlag);
    }
    setFrame(id);
  }

  public void setAnimation(int id, int a, int b){ setFrame(id); }

  /** Holds the current animation frame for d more ticks. */
  public void setDelay(int d){
    if (animPlayer != null) {
      animPlayer.delay = d;
    }
  }

  // ---- params / stats
  public int[] params = new int[16];

  /** Level parameter `key` of this actor (0 when absent); keys 0..3 give this actor's world box 1. */
  public short readParam(int key){
    if (key >= 0 && key < 4) {
      computeFrameBox(1, paramBox);
      return paramBox[key];
    }
    return LevelMap.param(index, key);
  }

  private final short[] paramBox = new short[4];
  public short[] stats = new short[40];
  public String message;
  public int messageTimer;

  /** A floating text over the actor for a second; the callers put the value in the text already. */
  public void showMessage(int value, String text, byte kind){
    message = text;
    messageTimer = 20;
  }
  public int triggerId, triggerType, triggerValue, targetIndex; public short dataFlags; public short[] animCounters = new short[4];
  public boolean isPassive, aiEnabled, spawnReady, lastSpawnReady, dirty;
  public static class Pending { public short[] data; } public Pending pending = new Pending();
  // ---- animation player
  public AnimationPlayer animPlayer;
  public int animIndex;
  public int getAnimIndex(){ return animIndex; }

  /** Draws the animation at the actor's world position (the animation player subtracts Camera). */
  public void paint(Graphics g){
    if (animPlayer != null) {
      animPlayer.setPosition(posX >> 8, posY >> 8);
      animPlayer.draw(g, null);
    }
    drawExtras(g);
  }

  /** Extra drawing at screen pixels (sx, sy) under the sprite: nothing for plain actors. */
  public void drawAt(Graphics g, int sx, int sy){}

  /** The floating message of showMessage. */
  public void drawExtras(Graphics g){
    if (messageTimer > 0 && message != null) {
      g.setColor(0xFFFF00);
      g.drawString(message, (posX >> 8) - Camera.x, (posY >> 8) - Camera.y - 40 - (20 - messageTimer), Graphics.HCENTER | Graphics.BOTTOM);
    }
  }

  /** Moves the view by +-amount pixels on alternate frames. */
  public void applyShake(int amount){
    Camera.x += (everyShake++ & 1) == 0 ? amount : -amount;
  }

  private int everyShake;
  // ---- boxes (short[4] x1,y1,x2,y2 px)
  /** World box `kind` (0 frame, 1 body, 2 attack) of the current frame, mirrored when facing left. */
  public void fillBox(int kind, short[] out){
    computeFrameBox(kind, out);
    int x = posX >> 8;
    int y = posY >> 8;
    out[0] += x;
    out[2] += x;
    out[1] += y;
    out[3] += y;
  }

  /** Box `kind` of the current frame relative to the actor's position. */
  public void computeFrameBox(int kind, short[] out){
    Frame f = animPlayer == null ? null : animPlayer.currentFrame();
    if (f == null) {
      out[0] = out[1] = out[2] = out[3] = 0;
      return;
    }
    short[] b = f.boxes[kind];
    if (facing() < 0) {
      out[0] = (short) -b[2];
      out[2] = (short) -b[0];
    } else {
      out[0] = b[0];
      out[2] = b[2];
    }
    out[1] = b[1];
    out[3] = b[3];
  }

  /** The box the actor was placed with in the level (world pixels). */
  public static short[] getBoxOf(int id, short[] out){
    short[] b = LevelMap.placedBox(id);
    System.arraycopy(b, 0, out, 0, 4);
    return out;
  }

  public static short[] scratchBox = new short[4], scratchBox2 = new short[4];

  /** Pushes the world box out of solid tiles, against dir (at most one tile). */
  public void alignTo(short[] box, int dir){
    if (CGame.map == null) {
      return;
    }
    TileLayer tiles = CGame.map.tiles;
    int rowTop = Math.floorDiv(box[1], 16);
    int rowBottom = Math.max(rowTop, Math.floorDiv(box[3] - 1, 16));
    if (solidAt(tiles, Math.floorDiv(box[2], 16), rowTop, rowBottom)) {
      posX -= ((box[2] + 1) - Math.floorDiv(box[2], 16) * 16) << 8;
    } else if (solidAt(tiles, Math.floorDiv(box[0], 16), rowTop, rowBottom)) {
      posX += (Math.floorDiv(box[0], 16) * 16 + 16 - box[0]) << 8;
    }
  }

  public void snapTo(Object o, short[] box){ alignTo(box, facing()); }

  /** Resolves the overlap with target after a link: on top of it (mask 2) or beside it (4, 8). */
  public void resetPosition(){
    if (target == null) {
      return;
    }
    target.fillBox(1, scratchBox2);
    computeFrameBox(1, box);
    if ((targetMask & 2) != 0 && velY >= 0) {
      posY = (scratchBox2[1] - box[3]) << 8;
      if (velY > 0) {
        velY = 0;
      }
      onGround = true;
    } else if ((targetMask & 4) != 0) {
      posX = (scratchBox2[0] - 1 - box[2]) << 8;
    } else if ((targetMask & 8) != 0) {
      posX = (scratchBox2[2] + 1 - box[0]) << 8;
    }
  }

  /** Keeps the actor inside the map horizontally; below the map it is finished (fell out). */
  public void checkBounds(){
    if (CGame.map == null) {
      return;
    }
    TileLayer tiles = CGame.map.tiles;
    if (posX < 0) {
      posX = 0;
    } else if (posX >> 8 >= tiles.width) {
      posX = (tiles.width - 1) << 8;
    }
    if ((posY >> 8) > tiles.height + 64) {
      finished = true;
    }
  }
  // ---- targets / tests
  public Actor target; public int targetMask;

  /** Which of mask's links fit: 2 = this stands on other's top, 4 = this is at its left, 8 = right. */
  public int checkTarget(Actor other, int mask){
    other.fillBox(1, scratchBox2);
    fillBox(1, box);
    int result = 0;
    boolean overlapX = box[0] <= scratchBox2[2] && box[2] >= scratchBox2[0];
    boolean overlapY = box[1] <= scratchBox2[3] && box[3] >= scratchBox2[1];
    if (overlapX && velY >= 0 && box[3] >= scratchBox2[1] - 1 && box[3] <= scratchBox2[1] + 8) {
      result |= 2;
    } else if (overlapX && overlapY) {
      result |= (box[0] + box[2]) < (scratchBox2[0] + scratchBox2[2]) ? 4 : 8;
    }
    return result & mask;
  }

  /** Keeps the target while the body boxes touch; adopts other when a link fits (mask 2). */
  public boolean canTarget(Actor other){
    if (target == other) {
      fillBox(1, box);
      other.fillBox(1, scratchBox2);
      if (!GameUtils.intersects(box, scratchBox2)) {
        target = null;
        targetMask = 0;
        return false;
      }
      return true;
    }
    int mask = checkTarget(other, 2);
    if (mask != 0) {
      target = other;
      targetMask = mask;
    }
    return true;
  }

  /** The overlap pass of the base tick: nothing for plain actors (Player links platforms here). */
  public void checkOverlaps(){}

  /** The body boxes overlap. */
  public boolean inRange(Actor other){
    fillBox(1, box);
    other.fillBox(1, scratchBox2);
    // Touching counts: blocking tiles keep an actor one pixel from what it walks into.
    box[0]--;
    box[2]++;
    return GameUtils.intersects(box, scratchBox2);
  }

  /** Whether the local box at (x, y) (8.8), grown by range pixels, overlaps this body box. */
  public boolean inRange(int x, int y, short[] box, int range){
    short[] grown = {(short) ((x >> 8) + box[0] - range), (short) ((y >> 8) + box[1] - range),
        (short) ((x >> 8) + box[2] + range), (short) ((y >> 8) + box[3] + range)};
    fillBox(1, this.box);
    return GameUtils.intersects(grown, this.box);
  }

  /** other is in front of this actor (on its facing side) within 48 px. */
  public boolean inReach(Actor other){
    int dx = (other.posX - posX) >> 8;
    return dx * facing() >= 0 && Math.abs(dx) < 48 + Math.abs(stats[36]);
  }

  /** The attack box 2 (or the body when there is none) overlaps other's body. */
  public boolean touches(Actor other){
    fillBox(2, box);
    if (box[0] == box[2] || box[1] == box[3]) {
      fillBox(1, box);
    }
    other.fillBox(1, scratchBox2);
    return GameUtils.intersects(box, scratchBox2);
  }

  public boolean hasTag(int tag){
    return typeId >= 0 && typeId < Config.flags.length && (Config.flags[typeId] & tag) != 0;
  }

  /** Nearest active actor that can be hit (tag 4) within range px, or null. */
  public Actor findNearby(int a, int b, int range, int d, int e){
    Actor best = null;
    int bestDist = range + 1;
    if (CGame.nextActorIndex == null) {
      return null;
    }
    for (int i = CGame.firstActiveActor; i != -1; i = CGame.nextActorIndex[i]) {
      Actor o = CGame.actors[i];
      if (o == this || !o.hasTag(4)) {
        continue;
      }
      int dist = GameUtils.approxDistance((o.posX - posX) >> 8, (o.posY - posY) >> 8);
      if (dist < bestDist) {
        best = o;
        bestDist = dist;
      }
    }
    return best;
  }

  /** The player is in front of this actor within 400 px. */
  public boolean canSee(){
    Actor p = CGame.player;
    return p != null && ((p.posX - posX) >> 8) * facing() >= 0 && Math.abs((p.posX - posX) >> 8) < 400;
  }

  public void faceTarget(){
    Actor p = target != null ? target : CGame.player;
    if (p != null && p != this) {
      setDir(p.posX < posX ? -1 : 1);
    }
  }

  /** Tells o that this actor was hurt: o turns to the player. */
  public void notifyAlly(Actor o){ o.faceTarget(); }

  public void resetTimers(){
    stateTimer = 0;
    cooldown = 0;
  }

  public void setDirection(short d){ setDir(d); }

  /** Turns around (the key away from the facing was pressed); standing, the turn frame plays. */
  public void turnAround(){
    setDir(-facing());
    if (state == 0 && this instanceof Player) {
      setFrame(ActionIds.actions[0][1]);
    }
  }

  /** Full health (stats[2], 100 unless set) and the level's grenade count. */
  public void init(){
    if (stats[2] <= 0) {
      stats[2] = 100;
    }
    stats[1] = stats[2];
    stats[36] = 30;
    if (this == CGame.player) {
      stats[37] = 5;
      CGame.displayGrenades = stats[37];
    }
  }

  public int stage;

  public void setStage(int s){ stage = s; }

  /** The effect row of this actor's set at the corner of its attack box (objects and enemies). */
  public void fire(){
    computeFrameBox(2, box);
    if (FlyerData.quads != null && getAnimIndex() + 16 < FlyerData.quads.length && CGame.effects != null) {
      CGame.effects.spawn(FlyerData.quads[getAnimIndex() + 16], (posX >> 8) + box[2], (posY >> 8) + box[3], hasAllFlags(0x80000001), (short) 2);
    }
  }

  /** Restarts the current animation (creating the animation player on the first activation). */
  public void resetAnim(){
    if (animPlayer == null && animIndex < Config.animData.length) {
      animPlayer = new AnimationPlayer(Config.animData[animIndex], posX >> 8, posY >> 8);
    }
    if (animPlayer != null) {
      animPlayer.setFrame(actionId);
    }
  }

  /** The actor whose id is params[0] (0 for none). */
  public Actor findLinkedActor(int id){ return findActor(id, true); }

  /** Drops a pending hit. */
  public void resolveHits(){ removeFlags(0x40100000); }

  /** Turns physics on (falls with the default gravity). */
  public void applyPhysics(){
    flags |= 1 << 24;
    if (gravity == 0) {
      gravity = 256;
    }
  }
  // ---- timers / lifecycle
  public int cooldown, lifetime, layerMask; public boolean keepPose, finished;

  /** Creates an actor of type `type` at (x, y) (8.8), active at once; null when the level is full. */
  public static Actor spawnActor(int type, int x, int y, boolean b){ return LevelMap.spawn(type, x, y); }

  /** The actor with id `id`, or null; with activate true an inactive one is activated. */
  public static Actor findActor(int id, boolean activate){ return LevelMap.find(id, activate); }

  /** Leaves the active chain; with again true it may be activated again when the view reaches it. */
  public void unload(boolean again){ LevelMap.remove(this, again); }

  /** Runs once per activation: the animation player exists afterwards, parameters are to be loaded. */
  public void onEnter(){
    if (animPlayer == null && animIndex < Config.animData.length) {
      animPlayer = new AnimationPlayer(Config.animData[animIndex], posX >> 8, posY >> 8);
      animPlayer.setFrame(actionId);
    }
    if (gravity == 0) {
      gravity = 256;
    }
    addFlags(0x40080000);
    flags |= 1;
  }

  /** The base part of every frame; true while the actor is active (the subclass body then runs). */
  public boolean tick(){
    // The player stands still while free look (kind 33) holds the view (mark 0x80000020).
    if (this == CGame.player && hasAllFlags(0x80000020)) {
      return false;
    }
    if (cooldown > 0) {
      cooldown--;
    }
    if (messageTimer > 0) {
      messageTimer--;
    }
    if (lifetime > 0 && --lifetime == 0) {
      unload(false);
      return false;
    }
    if ((flags & 1 << 24) != 0) {
      updateMovement();
    }
    if (this == CGame.player || hasTag(1)) {
      strike();
    }
    if (animPlayer != null) {
      animPlayer.advance();
    }
    checkOverlaps();
    return true;
  }

  private int struckAction = -1;

  /** The player's melee: attack box 2 of the shown frame hurts what can be hit, once per animation. */
  private void strike(){
    fillBox(2, box);
    if (box[0] == box[2] || box[1] == box[3]) {
      struckAction = -1;
      return;
    }
    if (struckAction == actionId || CGame.nextActorIndex == null) {
      return;
    }
    struckAction = actionId;
    for (int i = CGame.firstActiveActor; i != -1; i = CGame.nextActorIndex[i]) {
      Actor o = CGame.actors[i];
      if (o != this && (this == CGame.player ? o.hasTag(4) : o == CGame.player)) {
        o.fillBox(1, scratchBox2);
        if (GameUtils.intersects(box, scratchBox2)) {
          o.takeDamage(this == CGame.player ? 25 : stats[5]);
        }
      }
    }
  }

  /**
   * Steps 2 px from (x0, y0) to (x1, y1) (8.8) and returns the index of the first actor (other than
   * this and the player) whose body holds the point, with actors true; -1 at a wall (tile >= 10) or
   * the view's edge, -2 at the end.
   */
  public int raycastActor(int x0, int y0, int x1, int y1, boolean actors){
    int n = GameUtils.approxDistance((x1 - x0) >> 8, (y1 - y0) >> 8) / 2 + 1;
    for (int i = 0; i <= n; i++) {
      int x = (x0 + (int) ((long) (x1 - x0) * i / n)) >> 8;
      int y = (y0 + (int) ((long) (y1 - y0) * i / n)) >> 8;
      if (CGame.map != null && CGame.map.tiles.getTile(Math.floorDiv(x, 16), Math.floorDiv(y, 16)) >= 10
          || x < Camera.x || x > Camera.x + 400 || y < Camera.y || y > Camera.y + 240) {
        return -1;
      }
      if (actors && CGame.nextActorIndex != null) {
        for (int s = CGame.firstActiveActor; s != -1; s = CGame.nextActorIndex[s]) {
          Actor o = CGame.actors[s];
          if (o != this) {
            o.fillBox(1, box);
            if (GameUtils.containsPoint(box, x, y)) {
              return o.index;
            }
          }
        }
      }
    }
    return -2;
  }

  /** Casts from the body centre towards (dx, dy) and returns the actor hit, or null. */
  public Actor castTowards(int dx, int dy, boolean actors, int color){
    fillBox(1, box);
    int x0 = (box[0] + box[2]) << 7;
    int y0 = (box[1] + box[3]) << 7;
    int d = Math.max(1, GameUtils.approxDistance(dx, dy));
    int id = raycastActor(x0, y0, x0 + (dx << 9) / d * 256, y0 + (dy << 9) / d * 256, actors);
    if (id < 0) {
      return null;
    }
    short slot = CGame.actorSlots[id];
    return slot < 0 ? null : CGame.actors[slot];
  }

  /** GameMenuScreen's hook: nothing in the base. */
  public void activate(){}
  public static int linkFlags, linkX, linkY; public static Actor focus, lockTarget;
}
