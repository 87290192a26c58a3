package unnamed;
import javax.microedition.lcdui.Graphics;
/** SURFACE STUB (to be filled): one base class for Player, Enemy, ActorBehaviour and GameMenuScreen. */
public abstract class Actor {
  // ---- A identity / type / per-class data
  public int index;                 // level-data id; CGame.actorSlots[index] = slot
  public int typeId;                // Config.actorKinds[typeId] = kind
  public static byte[] frameTable;  // returned by getFrameTables()[0]
  public byte[][] getFrameTables(){ return new byte[][]{frameTable, new byte[0]}; }
  // ---- B position / motion (8.8 fixed point)
  public int posX, posY, velX, velY, gravity, carry;
  public int startX, startY, spawnX, spawnY;
  public int bounceSpeed;
  public int facing(){ return 1; }
  public void setDir(int dir){}
  public void setX(int x){}
  public void updateMovement(){}
  public void moveStep(){}
  public void clearMotion(){}
  public void bounce(){}
  public void applyGravity(int g){}
  public void moveBy(short[] box, int dir){}
  // ---- C contact state
  public boolean atWall, onGround, airborne, onLadder, climbing, locked, busy, cutscene, canSpecial, stuck, wasHit, facingRight;
  // ---- D flags
  public int flags;
  public boolean hasAllFlags(int mask){ return false; }
  public void addFlags(int mask){}
  public void removeFlags(int mask){}
  public boolean isFlagSet(int bit){ return false; }
  public static boolean testBits(int id, int mask){ return false; }
  // ---- E state machine / action id
  public int state, prevState, stateTimer, actionId;
  public boolean setState(int s){ return true; }
  public boolean startAction(int amount){ return true; }
  public int tickRate(){ return 1; }
  public void setAction(int id){}
  public void advanceFrame(){}
  public boolean tickEvery(int period){ return false; }
  public void playAnim(int id, int clearFlag, int n){}
  public void setAnimation(int id, int a, int b){}
  public void setDelay(int d){}
  public void setAnimFlag(int f){}
  // ---- F params / stats
  public int[] params;
  public short readParam(int key){ return 0; }
  public short[] stats;
  public void showMessage(int value, String text, byte kind){}
  public int triggerId, triggerType, triggerValue, targetIndex; public short dataFlags; public short[] animCounters;
  public boolean isPassive, aiEnabled, spawnReady, lastSpawnReady, dirty;
  public static class Pending { public short[] data; } public Pending pending;
  // ---- G animation player
  public AnimationPlayer animPlayer;
  public int animIndex;
  public int getAnimIndex(){ return animIndex; }
  public void paint(Graphics g){}
  public void drawAt(Graphics g, int sx, int sy){} public void drawExtras(Graphics g){} public void applyShake(int a){}
  // ---- H boxes (short[4] x1,y1,x2,y2 px)
  public void fillBox(int kind, short[] out){}
  public void computeFrameBox(int kind, short[] out){}
  public void fillTileRect(int kind, short[] out){}
  public static short[] getBoxOf(int id, short[] out){ return out; }
  public static short[] scratchBox = new short[4], scratchBox2 = new short[4];
  public void alignTo(short[] box, int dir){} public void snapTo(Object o, short[] box){} public void resetPosition(){} public void checkBounds(){}
  // ---- I targets / tests
  public Actor target; public int targetMask;
  public int checkTarget(Actor other, int mask){ return 0; }
  public boolean canTarget(Actor other){ return true; }
  public void checkOverlaps(){}
  public boolean inRange(Actor other){ return false; }
  public boolean inRange(int x, int y, short[] box, int range){ return false; }
  public boolean inReach(Actor other){ return false; }
  public boolean touches(Actor other){ return false; }
  public boolean hasTag(int tag){ return false; }
  public Actor findNearby(int a, int b, int c, int d, int e){ return null; }
  public boolean canSee(){ return false; } public void faceTarget(){} public boolean inAttackArea(Actor o){ return false; }
  public boolean isWithin(int x, int y, int r){ return false; } public void notifyAlly(Actor o){} public void resetTimers(){} public void setDirection(short d){}
  public void startAttack(){} public void init(){} public void setStage(int s){}
  public void fire(){} public void resetAnim(){} public Actor findLinkedActor(int id){ return null; } public void resolveHits(){} public void applyPhysics(){}
  // ---- J timers / lifecycle
  public int cooldown, lifetime, layerMask; public boolean keepPose, finished;
  public static Actor spawnActor(int type, int x, int y, boolean b){ return null; }
  public static Actor findActor(int id, boolean b){ return null; }
  public void unload(boolean b){}
  public void onEnter(){}
  public boolean tick(){ return true; }
  public int raycastActor(int x0, int y0, int x1, int y1, boolean actors){ return -2; }
  public Actor castTowards(int dx, int dy, boolean actors, int color){ return null; }
  public void activate(){}
  public static int linkFlags, linkX, linkY; public static Actor focus, lockTarget;
}

