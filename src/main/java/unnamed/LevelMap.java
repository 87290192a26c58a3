package unnamed;

import game.CGame;
import game.GameUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A loaded level: the tile layer, the actors (CGame.actors by slot, CGame.actorSlots by actor id,
 * the active chain CGame.firstActiveActor / nextActorIndex), the player (id 0, slot 0), the flyers
 * and the exit zone. Placed actors wait until their placed box comes within 32 px of the view, then
 * join the chain (onEnter once) and tick every frame until they unload.
 *
 * /bin/levelN.bin (DataInputStream, from tools/levels/levelN.txt by tools/gendata.py):
 * s16 cols, s16 rows, cols x rows tile bytes (row by row); s16 startX, startY (player, px);
 * s16 exit x1, y1, x2, y2; s16 n, n x {s16 key, s16 value} (player parameters); s16 actorCount,
 * per actor: s16 id, type, x, y, box x1, y1, x2, y2, byte faces left, s16 n, n x {s16 key, s16 value}.
 */
public final class LevelMap {
    public TileLayer tiles = new TileLayer();

    /** Slot states: waiting for the view, active, removed. */
    private static final byte WAITING = 0, ACTIVE = 1, REMOVED = 2;
    /** Room for actors spawned while the level runs. */
    private static final int SPARE = 48;
    private static byte[] status;
    private static short[][] placed;
    private static short[][] levelParams;
    private static int nextId;
    static boolean exited;
    private static Image tileImage;
    private static final short[] view = new short[4], body = new short[4];

    /** A plain actor for types with no behaviour of their own (kind 0: thrown things, debris). */
    static final class Debris extends Actor {
        public void onEnter() {
            super.onEnter();
            flags |= 1 << 24;
        }
    }

    public static void load(int levelId) {
        unload();
        Config.load();
        if (FlyerData.quads == null) {
            FlyerData.load();
        }
        try {
            if (tileImage == null) {
                tileImage = Image.createImage(GameUtils.getResourceStream("/bin/tiles.png"));
            }
            DataInputStream in = new DataInputStream(GameUtils.getResourceStream("/bin/level" + levelId + ".bin"));
            int cols = in.readShort();
            int rows = in.readShort();
            byte[] cells = new byte[cols * rows];
            in.readFully(cells);
            LevelMap map = new LevelMap();
            map.tiles = new TileLayer(cols, rows, cells);
            int startX = in.readShort();
            int startY = in.readShort();
            ExitZone exit = new ExitZone();
            for (int k = 0; k < 4; k++) {
                exit.bounds[k] = in.readShort();
            }
            short[] playerParams = readParams(in);
            int count = in.readShort();
            int[][] rowsOf = new int[count][];
            short[][] paramsOf = new short[count][];
            int maxId = 0;
            for (int i = 0; i < count; i++) {
                int[] r = new int[9];
                for (int k = 0; k < 8; k++) {
                    r[k] = in.readShort();
                }
                r[8] = in.readByte();
                rowsOf[i] = r;
                paramsOf[i] = readParams(in);
                maxId = Math.max(maxId, r[0]);
            }
            in.close();

            int slots = count + 1 + SPARE;
            int ids = maxId + 1 + SPARE;
            CGame.actors = new Actor[slots];
            CGame.actorSlots = new short[ids];
            CGame.nextActorIndex = new short[slots];
            for (int i = 0; i < ids; i++) {
                CGame.actorSlots[i] = -1;
            }
            for (int i = 0; i < slots; i++) {
                CGame.nextActorIndex[i] = -1;
            }
            CGame.firstActiveActor = -1;
            status = new byte[slots];
            placed = new short[ids][];
            levelParams = new short[ids][];
            nextId = maxId + 1;
            CGame.map = map;
            CGame.exitZone = exit;
            CGame.effects = new FlyerManager();
            CGame.kills = 0;
            Monster.entries.removeAllElements();
            exited = false;
            Camera.target = null;
            Camera.locked = false;
            Actor.linkFlags = 0;

            Player player = (Player) place(0, playerType(), startX, startY, null, false, playerParams);
            CGame.player = player;
            for (int i = 0; i < count; i++) {
                int[] r = rowsOf[i];
                place(r[0], r[1], r[2], r[3], new short[]{(short) r[4], (short) r[5], (short) r[6], (short) r[7]}, r[8] != 0, paramsOf[i]);
            }
            Camera.update();
            activate(0);
            activateVisible();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static short[] readParams(DataInputStream in) throws java.io.IOException {
        int n = in.readShort();
        short[] p = new short[n * 2];
        for (int k = 0; k < n * 2; k++) {
            p[k] = in.readShort();
        }
        return p;
    }

    /** The type id whose kind is 1 (the player). */
    private static int playerType() {
        for (int t = 0; t < Config.actorKinds.length; t++) {
            if (Config.actorKinds[t] == 1) {
                return t;
            }
        }
        return 1;
    }

    /** A new actor object for the type: the class follows the kind. */
    static Actor create(int type) {
        int kind = type >= 0 && type < Config.actorKinds.length ? Config.actorKinds[type] : 0;
        switch (kind) {
            case 1:
                return new Player();
            case 2:
                return new GameMenuScreen();
            case 3: case 21: case 22: case 23: case 24: case 25: case 26: case 29: case 30: case 31:
            case 32: case 33: case 34: case 68:
                return new ActorBehaviour();
            case 27: case 28: case 52: case 53: case 54: case 55: case 201: case 301:
                return new Enemy();
            default:
                return new Debris();
        }
    }

    /** Creates actor `id` of `type` at pixel (x, y) in a free slot, waiting for activation. */
    private static Actor place(int id, int type, int x, int y, short[] box, boolean left, short[] params) {
        int slot = -1;
        for (int s = 0; s < CGame.actors.length; s++) {
            if (CGame.actors[s] == null || status[s] == REMOVED) {
                slot = s;
                break;
            }
        }
        if (slot < 0 || id >= CGame.actorSlots.length) {
            return null;
        }
        Actor a = create(type);
        a.index = id;
        a.typeId = type;
        a.animIndex = type < Config.animSet.length ? Config.animSet[type] : 0;
        a.posX = a.startX = x << 8;
        a.posY = a.startY = y << 8;
        a.flags = type < Config.flags.length ? Config.flags[type] & 8 : 0;
        if (left) {
            a.addFlags(0x80000001);
        }
        placed[id] = box != null ? box : new short[]{(short) (x - 8), (short) (y - 16), (short) (x + 8), (short) y};
        levelParams[id] = params;
        CGame.actors[slot] = a;
        if (a instanceof Enemy) {
            Monster.entries.addElement(String.valueOf(slot));
        }
        CGame.actorSlots[id] = (short) slot;
        CGame.nextActorIndex[slot] = -1;
        status[slot] = WAITING;
        return a;
    }

    /** Links the actor in `slot` at the end of the active chain and runs its onEnter. */
    private static void activate(int slot) {
        status[slot] = ACTIVE;
        CGame.nextActorIndex[slot] = -1;
        if (CGame.firstActiveActor == -1) {
            CGame.firstActiveActor = slot;
        } else {
            int i = CGame.firstActiveActor;
            while (CGame.nextActorIndex[i] != -1) {
                i = CGame.nextActorIndex[i];
            }
            CGame.nextActorIndex[i] = (short) slot;
        }
        CGame.actors[slot].onEnter();
    }

    private static void activateVisible() {
        view[0] = (short) (Camera.x - 32);
        view[1] = (short) (Camera.y - 32);
        view[2] = (short) (Camera.x + 432);
        view[3] = (short) (Camera.y + 272);
        for (int s = 0; s < CGame.actors.length; s++) {
            Actor a = CGame.actors[s];
            if (a != null && status[s] == WAITING && GameUtils.intersects(view, placed[a.index])) {
                activate(s);
            }
        }
    }

    /** Actor.spawnActor: a new active actor of `type` at (x, y) in 8.8, or null when the level is full. */
    static Actor spawn(int type, int x, int y) {
        if (CGame.actors == null || nextId >= CGame.actorSlots.length) {
            return null;
        }
        Actor a = place(nextId, type, x >> 8, y >> 8, null, false, new short[0]);
        if (a == null) {
            return null;
        }
        nextId++;
        a.posX = a.startX = x;
        a.posY = a.startY = y;
        activate(CGame.actorSlots[a.index]);
        return a;
    }

    /** Actor.findActor. */
    static Actor find(int id, boolean activate) {
        if (CGame.actorSlots == null || id < 0 || id >= CGame.actorSlots.length || CGame.actorSlots[id] < 0) {
            return null;
        }
        int slot = CGame.actorSlots[id];
        if (activate && status[slot] == WAITING) {
            activate(slot);
        }
        return CGame.actors[slot];
    }

    /** Actor.unload: out of the active chain; waiting again (again) or gone. */
    static void remove(Actor a, boolean again) {
        if (CGame.actorSlots == null || a.index < 0 || a.index >= CGame.actorSlots.length) {
            return;
        }
        int slot = CGame.actorSlots[a.index];
        if (slot < 0 || CGame.actors[slot] != a || status[slot] != ACTIVE) {
            return;
        }
        if (CGame.firstActiveActor == slot) {
            CGame.firstActiveActor = CGame.nextActorIndex[slot];
        } else {
            for (int i = CGame.firstActiveActor; i != -1; i = CGame.nextActorIndex[i]) {
                if (CGame.nextActorIndex[i] == slot) {
                    CGame.nextActorIndex[i] = CGame.nextActorIndex[slot];
                    break;
                }
            }
        }
        status[slot] = again ? WAITING : REMOVED;
    }

    /** Whether the actor is in the active chain. */
    public static boolean isActive(Actor a) {
        if (CGame.actorSlots == null || a.index < 0 || a.index >= CGame.actorSlots.length) {
            return false;
        }
        int slot = CGame.actorSlots[a.index];
        return slot >= 0 && CGame.actors[slot] == a && status[slot] == ACTIVE;
    }

    static short[] placedBox(int id) {
        if (placed == null || id < 0 || id >= placed.length || placed[id] == null) {
            return new short[4];
        }
        return placed[id];
    }

    /** Level parameter `key` of actor `id`; 0 when absent. */
    static short param(int id, int key) {
        if (levelParams == null || id < 0 || id >= levelParams.length || levelParams[id] == null) {
            return 0;
        }
        short[] p = levelParams[id];
        for (int k = 0; k < p.length; k += 2) {
            if (p[k] == key) {
                return p[k + 1];
            }
        }
        return 0;
    }

    /** Drops the level. */
    public static void unload() {
        CGame.map = null;
        CGame.player = null;
        CGame.actors = null;
        CGame.actorSlots = null;
        CGame.nextActorIndex = null;
        CGame.firstActiveActor = -1;
        CGame.effects = null;
        CGame.exitZone = null;
        status = null;
        placed = null;
        levelParams = null;
        Camera.target = null;
        Camera.locked = false;
    }

    /** One frame: activation, the active actors' ticks, flyers, camera, then the exit check. */
    public static void update() {
        LevelMap map = CGame.map;
        if (map == null) {
            return;
        }
        Frame[] previous = AnimationLoader.frames;
        AnimationLoader.frames = Config.frames;
        activateVisible();
        for (int i = CGame.firstActiveActor; i != -1; ) {
            int next = CGame.nextActorIndex[i];
            if (status[i] == ACTIVE) {
                CGame.actors[i].tick();
            }
            if (CGame.map != map) {
                AnimationLoader.frames = previous;
                return;
            }
            i = next;
        }
        CGame.effects.update();
        Camera.update();
        Player p = CGame.player;
        if (!exited && p != null) {
            p.fillBox(1, body);
            if (GameUtils.intersects(body, CGame.exitZone.bounds)) {
                exited = true;
                CGame.onLevelExit();
            }
        }
        AnimationLoader.frames = previous;
    }

    /** The map, the actors (the player last), the flyers and the queued lines. */
    public static void paint(Graphics g) {
        LevelMap map = CGame.map;
        g.setClip(0, 0, 400, 240);
        g.setColor(0x203048);
        g.fillRect(0, 0, 400, 240);
        if (map == null) {
            return;
        }
        Frame[] previous = AnimationLoader.frames;
        AnimationLoader.frames = Config.frames;
        TileLayer t = map.tiles;
        for (int r = Math.max(0, Camera.y / 16); r <= Math.min(t.rows - 1, (Camera.y + 239) / 16); r++) {
            for (int c = Math.max(0, Camera.x / 16); c <= Math.min(t.cols - 1, (Camera.x + 399) / 16); c++) {
                int code = t.getTile(c, r);
                if (code > 0 && tileImage != null && code * 16 < tileImage.getWidth()) {
                    g.drawRegion(tileImage, code * 16, 0, 16, 16, 0, c * 16 - Camera.x, r * 16 - Camera.y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        for (int i = CGame.firstActiveActor; i != -1; i = CGame.nextActorIndex[i]) {
            Actor a = CGame.actors[i];
            if (a != CGame.player) {
                a.syncMirror();
                a.paint(g);
            }
        }
        if (CGame.player != null) {
            CGame.player.syncMirror();
            CGame.player.paint(g);
        }
        CGame.effects.paint(g);
        UiManager.paint(g);
        g.setClip(0, 0, 400, 240);
        AnimationLoader.frames = previous;
    }
}
