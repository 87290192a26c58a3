"""The one data generator (Python 3, stdlib only): python3 tools/gendata.py
Writes src/main/resources/bin/: the per-type table (types.bin), actor animations (actors.bin + PNGs),
tiles.png, digits.png, flyer.bin and the levels (level1.bin, level2.bin, ...) from tools/levels/*.txt;
then calls tools/genui.py's main() if that module exists.

LEVEL SOURCE FORMAT (tools/levels/levelN.txt; N = CGame.levelId, 1-based)
  Lines starting with '#' and blank lines are ignored (outside the map block).
  map                     starts the tile grid; every following line is one row of 16x16 px tiles,
  ...                     until the line 'end'. All rows have the same width. Characters:
  end                       '.' or ' ' empty (0)   '#' solid (10)   '=' one-way platform (17: stand on it,
                            crouch + down drops through)   'H' ladder (4: up/down climbs)
                            '^' ladder top (5: a ladder you can also stand on; put it where a ladder
                            meets the floor above, down climbs down from it)
  start X Y               the player's start: X = centre, Y = feet, in world pixels
  exit X1 Y1 X2 Y2        the exit zone box in world pixels (touching it ends the level)
  actor ID TYPE X Y W H [KEY=VALUE ...]
                          one placed actor. ID: unique actor id (index) >= 1 (0 is the player);
                          TYPE: type id (= kind number, see TYPES below); X, Y: origin in world px
                          (X = centre, Y = feet); W, H: placed box (Actor.getBoxOf) in px, spanning
                          X-W/2..X+W/2 and Y-H..Y; KEY=VALUE: level parameters read by readParam(key):
                          KEY is the key itself (16399, 16400, ...) or pN for key 16399+N (p0 = 16399).
                          Flags: 'left' (no '=') makes the actor face left.
  player KEY=VALUE ...    optional parameters of the player (same KEY forms), e.g. p1=0 (key 16400).
  Actors stay inactive until their placed box comes near the view (see LevelMap); the order of lines
  does not matter.

TYPES: type id == kind number (Config.actorKinds[t] == t for every listed t; others are -1):
  1 player; 2 GameMenuScreen; 3,21,22,23,24,25,26,29,30,31,32,33,34,68 ActorBehaviour;
  27,28,52,53,54,55,201,301 Enemy. Each has its own placeholder animation set (Config.animSet[t]).
"""
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from animfile import write_anim_file  # noqa: E402
from pngutil import write_png  # noqa: E402

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BIN = os.path.join(ROOT, "src", "main", "resources", "bin")
LEVELS = os.path.join(ROOT, "tools", "levels")

TILE_CHARS = {".": 0, " ": 0, "#": 10, "=": 17, "H": 4, "^": 5}
OBJECT_KINDS = [3, 21, 22, 23, 24, 25, 26, 29, 30, 31, 32, 33, 34, 68]
ENEMY_KINDS = [27, 28, 52, 53, 54, 55, 201, 301]
# Config.flags tags: 1 ally, 4 can be hit, 8 physics, 16 grabbable, 32 linkable, 64 counts as a kill
# (8 = the base tick moves the actor; enemies and kind 26 call updateMovement themselves instead)
TAGS = {0: 8, 1: 0, 2: 0, 26: 4 | 32, 21: 32, 23: 32, 29: 32, 30: 32, 68: 8}
for k in ENEMY_KINDS:
    TAGS[k] = 1 | 4 | 64
TAGS[201] |= 32

CELL = 32  # actor frames are 32x32 cells of actors.png, anchored at the feet (16, 31)


def s16(*values):
    return struct.pack(">%dh" % len(values), *values)


# ---- actor art: a cell is a list of (x1, y1, x2, y2, rgb) rectangles (inclusive, cell pixels)
def body(rgb, top=4, width=12, head=(170, 200, 255)):
    x1 = 16 - width // 2
    return [(x1, top + 6, x1 + width - 1, 31, rgb), (x1 + 2, top, x1 + width - 3, top + 5, head)]


BLUE, DARK, LIGHT = (40, 80, 220), (20, 40, 150), (120, 160, 255)
PLAYER_CELLS = {
    "stand": body(BLUE),
    "walkA": body(BLUE) + [(10, 26, 13, 31, DARK)],
    "walkB": body(BLUE) + [(18, 26, 21, 31, DARK)],
    "crouch": body(BLUE, top=14, width=14),
    "jump": body(BLUE, top=2) + [(8, 4, 9, 12, LIGHT), (22, 4, 23, 12, LIGHT)],
    "attackA": body(BLUE) + [(22, 14, 25, 17, (240, 220, 40))],
    "attackHit": body(BLUE) + [(22, 14, 31, 17, (255, 240, 60))],
    "climbA": body(LIGHT) + [(10, 8, 21, 9, DARK), (10, 18, 21, 19, DARK)],
    "climbB": body(LIGHT) + [(10, 13, 21, 14, DARK), (10, 23, 21, 24, DARK)],
    "hurt": body((150, 60, 200)),
    "dead": [(2, 24, 29, 31, (90, 40, 140))],
    "throwA": body(BLUE) + [(20, 2, 23, 10, (40, 200, 60))],
    "throwB": body(BLUE) + [(20, 0, 27, 5, (40, 220, 60))],
    "crouchThrow": body(BLUE, top=14, width=14) + [(20, 8, 26, 13, (40, 220, 60))],
    "generic": body((30, 130, 170)),
}
BODY = (-6, -27, 5, 0)
PLAYER_BOXES = {
    "crouch": (-7, -17, 6, 0), "crouchThrow": (-7, -17, 6, 0), "dead": (-14, -7, 13, 0),
}
PLAYER_ATTACK = {"attackHit": (6, -22, 21, -2), "throwB": (4, -31, 11, -26), "crouchThrow": (4, -23, 10, -18)}


def kind_colour(i):
    """A distinct colour per placeholder set."""
    hues = [(220, 60, 60), (230, 140, 40), (200, 200, 50), (90, 200, 70), (60, 200, 170), (60, 150, 230),
            (150, 90, 230), (230, 80, 190), (160, 110, 70), (240, 240, 240), (120, 120, 120), (180, 40, 90)]
    r, g, b = hues[i % len(hues)]
    shade = 1.0 - 0.35 * (i // len(hues))
    return int(r * shade), int(g * shade), int(b * shade)


def build_actor_art():
    """Returns (cells, frames, sets, moves): cells = list of rectangle lists, frames for animfile."""
    cells, frames = [], []

    def frame(rects, box1, box2=(0, 0, 0, 0)):
        cells.append(rects)
        c = len(cells) - 1
        frames.append((0, (c % 16) * CELL, (c // 16) * CELL, CELL, CELL, 16, 31,
                       [(-16, -31, 15, 0), box1, box2]))
        return len(frames) - 1

    pf = {name: frame(r, PLAYER_BOXES.get(name, BODY), PLAYER_ATTACK.get(name, (0, 0, 0, 0)))
          for name, r in PLAYER_CELLS.items()}

    def anim(names_ticks, loop=False):
        return ([(pf[n], t) for n, t in names_ticks], loop)

    generic = anim([("generic", 4), ("stand", 4)])
    player = {
        0: anim([("stand", 10)], True), 1: anim([("walkA", 2), ("stand", 2)]), 2: anim([("jump", 4)], True),
        3: anim([("walkA", 4), ("walkB", 4)], True), 4: anim([("walkA", 3), ("walkB", 3)], True),
        5: anim([("jump", 4), ("jump", 4)]), 6: anim([("jump", 6)], True),
        7: anim([("crouch", 3), ("stand", 2)]), 8: anim([("crouch", 10)], True),
        9: anim([("throwA", 3), ("throwB", 1), ("stand", 3)]), 10: anim([("hurt", 4), ("hurt", 4)]),
        11: anim([("hurt", 6), ("dead", 10)]), 12: anim([("crouch", 3), ("crouchThrow", 1), ("crouch", 3)]),
        13: anim([("climbA", 2), ("climbB", 2)]), 14: anim([("stand", 2), ("climbA", 2)]),
        15: anim([("crouch", 3), ("climbB", 3)]), 16: anim([("climbA", 10)], True),
        17: anim([("climbB", 10)], True), 18: anim([("climbA", 10)], True),
        19: anim([("walkA", 5), ("walkB", 5)], True), 20: anim([("crouch", 3), ("crouch", 3)]),
        22: anim([("attackA", 3), ("stand", 3)]), 23: anim([("attackA", 3), ("stand", 3)]),
        24: anim([("jump", 3), ("jump", 3)]), 25: anim([("jump", 4), ("jump", 4)]), 26: anim([("jump", 6)], True),
        27: anim([("hurt", 4), ("hurt", 4)]), 28: anim([("jump", 2), ("jump", 2)]),
        29: anim([("stand", 2), ("crouch", 2)]), 30: anim([("crouch", 4)], True),
        31: anim([("hurt", 3), ("crouch", 3)]), 32: anim([("crouch", 4), ("crouch", 4)]),
        33: anim([("crouch", 3), ("stand", 3)]), 34: anim([("crouch", 3), ("stand", 3)]),
        35: anim([("attackA", 2), ("attackHit", 4), ("attackA", 3)]),
        36: anim([("attackA", 2), ("attackHit", 4), ("attackA", 3)]),
        48: anim([("climbA", 5), ("climbB", 5)], True),
        49: anim([("climbB", 4), ("climbA", 4)], True), 50: anim([("climbB", 10)], True),
        51: anim([("jump", 10)], True), 52: anim([("climbA", 4), ("climbB", 4)]),
        111: anim([("walkA", 4), ("walkB", 4)], True),
    }
    player_set = [player.get(i, generic) for i in range(112)]
    # walking speed (px/tick on the ground) and launch speed (px/tick when the animation starts)
    moves = {0: [(0, 0)] * 112}
    m = moves[0] = list(moves[0])
    m[3], m[4], m[111], m[19], m[48] = (2, 0), (3, 0), (1, 0), (1, 0), (1, 0)
    m[5], m[25], m[49], m[50], m[52] = (0, -10), (0, -8), (0, -1), (0, 2), (6, -4)

    sets = [player_set]
    # set 1: kind 0, thrown things and debris: a small green block
    d = frame([(13, 26, 18, 31, (60, 220, 60))], (-3, -5, 2, 0))
    sets.append([([(d, 4)], True)])
    owners = [2] + OBJECT_KINDS + ENEMY_KINDS
    for i, kind in enumerate(owners):
        rgb = kind_colour(i)
        dark = tuple(v // 2 for v in rgb)
        enemy = kind in ENEMY_KINDS
        w = 20 if enemy else 24
        top = 2 if enemy else 8
        rects = [(16 - w // 2, top, 16 + w // 2 - 1, 31, rgb), (16 - w // 2 + 2, top + 2, 16 - w // 2 + 5, top + 5, dark)]
        box1 = (-(w // 2), top - 31, w // 2 - 1, 0)
        a = frame(rects, box1)
        feet = rects + [(16 - w // 2, 28, 16 + w // 2 - 1, 31, dark)]
        b = frame(feet, box1)
        # only an enemy's attack animations reach out with an attack box
        hit = frame(feet, box1, (w // 2 - 2, -20, w // 2 + 8, -12))
        attacks = ENEMY_ATTACKS.get(kind, ())
        sets.append([([(a, 4), (hit if n in attacks else b, 4)], False) for n in range(80)])
    return cells, frames, sets, moves, owners


# the animation ids of Enemy's attacks per kind
ENEMY_ATTACKS = {52: (5, 7, 8), 301: (5, 7, 8), 53: (4,), 201: (5,)}


def write_actor_png(path, cells):
    rows = (len(cells) + 15) // 16
    grid = {}
    for c, rects in enumerate(cells):
        ox, oy = (c % 16) * CELL, (c // 16) * CELL
        for x1, y1, x2, y2, rgb in rects:
            for y in range(y1, y2 + 1):
                for x in range(x1, x2 + 1):
                    grid[(ox + x, oy + y)] = rgb
    write_png(path, 16 * CELL, rows * CELL, lambda x, y: (*grid[(x, y)], 255) if (x, y) in grid else (0, 0, 0, 0))


def write_tiles_png(path):
    colours = {4: (150, 100, 50), 5: (150, 100, 50), 10: (110, 110, 120), 17: (200, 150, 80)}

    def px(x, y):
        code, cx = x // 16, x % 16
        if code == 10:
            return (70, 70, 80, 255) if cx in (0, 15) or y in (0, 15) else (*colours[10], 255)
        if code == 17:
            return (*colours[17], 255) if y < 5 else (0, 0, 0, 0)
        if code in (4, 5):
            if code == 5 and y < 3:
                return (200, 150, 80, 255)
            if cx in (3, 12) or y % 5 == 1:
                return (*colours[4], 255) if 3 <= cx <= 12 else (0, 0, 0, 0)
            return (0, 0, 0, 0)
        return (0, 0, 0, 0)

    write_png(path, 18 * 16, 16, px)


def write_digits_png(path):
    """Ten 8x12 cells '0'..'9': a distinct shade each, with a white bar as tall as the digit + 1."""
    def px(x, y):
        d, cx = x // 8, x % 8
        if cx in (3, 4) and y >= 11 - d:
            return (255, 255, 255, 255)
        v = 30 + 20 * d
        return (v, v // 2 + 40, 200 - 10 * d, 255)

    write_png(path, 80, 12, px)


def write_types(path, owners, moves, sets, frame_count):
    types = 302
    table = [(-1, 1, 0)] * types
    table[0] = (0, 1, TAGS[0])
    table[1] = (1, 0, 0)
    for i, kind in enumerate(owners):
        table[kind] = (kind, 2 + i, TAGS.get(kind, 0))
    out = s16(types)
    for kind, anim_set, tags in table:
        out += s16(kind, anim_set, tags)
    out += s16(len(sets), frame_count)
    for s in range(len(sets)):
        mv = moves.get(s, [])
        out += s16(len(mv))
        for dx, dy in mv:
            out += s16(dx, dy)
    with open(path, "wb") as f:
        f.write(out)


def write_flyers(path, set_count):
    """quads[i] = rows {speedX, speedY, life, damage}: [0..15] the player's shot, [16 + set] per set."""
    rows = [[(10, 0, 30, 20)]] * 16
    for s in range(set_count):
        rows.append([(6, 0, 40, 10)] if s >= 2 + 1 + len(OBJECT_KINDS) else [(0, -1, 8, 0)])
    out = s16(len(rows))
    for r in rows:
        out += s16(len(r))
        for q in r:
            out += s16(*q)
    out += s16(0) + s16(0) + s16(0) + s16(0)  # objects, extras, byte table, triples: none
    with open(path, "wb") as f:
        f.write(out)


def parse_params(words):
    pairs, left = [], False
    for w in words:
        if w == "left":
            left = True
            continue
        key, value = w.split("=")
        key = 16399 + int(key[1:]) if key.startswith("p") else int(key)
        pairs.append((key, int(value)))
    return pairs, left


def compile_level(src, dst):
    grid, start, exit_box, player, actors = [], (24, 0), (0, 0, 0, 0), [], []
    in_map = False
    with open(src) as f:
        for line in f:
            line = line.rstrip("\n")
            if in_map:
                if line.strip() == "end":
                    in_map = False
                else:
                    grid.append(line)
                continue
            words = line.split()
            if not words or words[0].startswith("#"):
                continue
            if words[0] == "map":
                in_map = True
            elif words[0] == "start":
                start = (int(words[1]), int(words[2]))
            elif words[0] == "exit":
                exit_box = tuple(int(w) for w in words[1:5])
            elif words[0] == "player":
                player = parse_params(words[1:])[0]
            elif words[0] == "actor":
                aid, typ, x, y, w, h = (int(v) for v in words[1:7])
                params, left = parse_params(words[7:])
                actors.append((aid, typ, x, y, (x - w // 2, y - h, x + w // 2, y), left, params))
            else:
                raise ValueError("%s: unknown line %r" % (src, line))
    cols = max(len(r) for r in grid)
    out = s16(cols, len(grid))
    out += bytes(TILE_CHARS[c] for r in grid for c in r.ljust(cols, "."))
    out += s16(*start) + s16(*exit_box)
    out += s16(len(player)) + b"".join(s16(k, v) for k, v in player)
    out += s16(len(actors))
    for aid, typ, x, y, box, left, params in actors:
        out += s16(aid, typ, x, y, *box) + bytes([1 if left else 0])
        out += s16(len(params)) + b"".join(s16(k, v) for k, v in params)
    with open(dst, "wb") as f:
        f.write(out)


def main():
    os.makedirs(BIN, exist_ok=True)
    cells, frames, sets, moves, owners = build_actor_art()
    write_actor_png(os.path.join(BIN, "actors.png"), cells)
    write_anim_file(os.path.join(BIN, "actors.bin"), ["/bin/actors.png"], frames, sets)
    write_types(os.path.join(BIN, "types.bin"), owners, moves, sets, len(frames))
    write_flyers(os.path.join(BIN, "flyer.bin"), len(sets))
    write_tiles_png(os.path.join(BIN, "tiles.png"))
    write_digits_png(os.path.join(BIN, "digits.png"))
    for name in sorted(os.listdir(LEVELS)):
        if name.startswith("level") and name.endswith(".txt"):
            compile_level(os.path.join(LEVELS, name), os.path.join(BIN, name[:-4] + ".bin"))
    if os.path.exists(os.path.join(ROOT, "tools", "genui.py")):
        import genui
        genui.main()


if __name__ == "__main__":
    main()
