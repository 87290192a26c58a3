"""UI and billing data (Python 3, stdlib only): python3 tools/genui.py (tools/gendata.py calls main()).
Writes src/main/resources/bin/:
  uiform.bin  the forms UnlockScreen draws (UiLayout reads it): labels, then categories of elements,
              18 x s16 per element. Fields: [0] element index, [2] < 0 hides the sprite, [3] UI animation,
              [9..12] x, y, w, h in the 176x208 layout space (screen = layout + (112, 16)), [14] text mode
              (0 clipped, 1 wrapped and scrolling, 2 one line), [16] selection animation (-1 none).
              1 unlock page: 0 page, 1 diamond, 2 UNLOCK button (tap = LSK), 3 diamond count (digits),
                4 BACK label on the bottom-right 60x60 tap box (tap = RSK).
              2 free diamonds page: 0 page, 1 diamond, 2 banner, 3 box (the dialog of 3 is drawn over it).
              3 "Get Diamonds" dialog: 0 panel, 1 diamond, 2 title text, 3 body text, 4 FREE (offer wall),
                5 close X, 6 BUY (charge); 4 and 6 carry the selection ring.
              4 "Level Unlock" panel: 0 panel, 1 diamond, 2 title text, 3 body text, 4 OK button.
  uires.bin   animation file (tools/animfile.py format), set 0 = one animation per UI sprite (ui_*.png),
              each sprite anchored at its centre.
  l1.bin      billing config read by LevelProgress.loadConfig: placeholders, no real number or service.
  data.bin    s32 length + "first|second" (userInfo; ASCII so any default charset reads it).
"""
import os
import struct

from animfile import write_anim_file
from pngutil import write_png

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "bin")

# 5x7 block letters for the few words on buttons the code draws no text on (no font is used).
GLYPHS = {
    "A": ["01110", "10001", "10001", "11111", "10001", "10001", "10001"],
    "B": ["11110", "10001", "10001", "11110", "10001", "10001", "11110"],
    "C": ["01111", "10000", "10000", "10000", "10000", "10000", "01111"],
    "E": ["11111", "10000", "10000", "11110", "10000", "10000", "11111"],
    "F": ["11111", "10000", "10000", "11110", "10000", "10000", "10000"],
    "K": ["10001", "10010", "10100", "11000", "10100", "10010", "10001"],
    "L": ["10000", "10000", "10000", "10000", "10000", "10000", "11111"],
    "N": ["10001", "11001", "10101", "10011", "10001", "10001", "10001"],
    "O": ["01110", "10001", "10001", "10001", "10001", "10001", "01110"],
    "R": ["11110", "10001", "10001", "11110", "10100", "10010", "10001"],
    "U": ["10001", "10001", "10001", "10001", "10001", "10001", "01110"],
    "Y": ["10001", "10001", "01010", "00100", "00100", "00100", "00100"],
}

WHITE = (255, 255, 255)
EDGE = (230, 230, 230)

# name: (width, height, fill colour, shape, word)
SPRITES = [
    ("page", 176, 208, (30, 40, 90), "box", None),          # 0 unlock page
    ("diamond", 20, 20, (0, 220, 255), "diamond", None),    # 1 diamond icon
    ("unlock", 96, 28, (0, 150, 60), "box", "UNLOCK"),      # 2 unlock button
    ("count", 64, 20, (10, 10, 20), "box", None),           # 3 field behind the diamond digits
    ("back", 56, 28, (110, 110, 110), "box", "BACK"),       # 4 back (RSK) label
    ("page2", 176, 208, (70, 30, 90), "box", None),         # 5 free diamonds page
    ("banner", 160, 16, (150, 60, 150), "box", None),       # 6 banner strip
    ("panel", 168, 180, (20, 80, 90), "box", None),         # 7 Get Diamonds dialog
    ("title", 108, 20, (10, 50, 60), "box", None),          # 8 title text field
    ("body", 152, 112, (10, 40, 50), "box", None),          # 9 body text field (dialog)
    ("free", 68, 26, (200, 110, 0), "box", "FREE"),         # 10 offer wall option
    ("close", 20, 20, (190, 30, 30), "cross", None),        # 11 close area
    ("buy", 68, 26, (30, 90, 200), "box", "BUY"),           # 12 charge option
    ("ring", 78, 36, (255, 255, 0), "ring", None),          # 13 selection highlight (hollow)
    ("panel2", 168, 164, (20, 90, 40), "box", None),        # 14 Level Unlock panel
    ("ok", 68, 28, (0, 150, 60), "box", "OK"),              # 15 OK button
    ("box", 60, 40, (110, 50, 120), "box", None),           # 16 small box
    ("body2", 152, 80, (10, 50, 30), "box", None),          # 17 body text field (unlocked panel)
]
ANIM = {s[0]: i for i, s in enumerate(SPRITES)}


def sprite_pixels(w, h, rgb, shape, word):
    cells = set()
    if word:
        scale = 2
        tw = (len(word) * 6 - 1) * scale
        ox, oy = (w - tw) // 2, (h - 7 * scale) // 2
        for n, ch in enumerate(word):
            for r, row in enumerate(GLYPHS[ch]):
                for c, bit in enumerate(row):
                    if bit == "1":
                        for dy in range(scale):
                            for dx in range(scale):
                                cells.add((ox + (n * 6 + c) * scale + dx, oy + r * scale + dy))

    def px(x, y):
        if shape == "diamond":
            inside = abs(x - w / 2 + 0.5) / (w / 2) + abs(y - h / 2 + 0.5) / (h / 2) <= 1
            return (*rgb, 255) if inside else (0, 0, 0, 0)
        if shape == "ring":
            return (*rgb, 255) if min(x, y, w - 1 - x, h - 1 - y) < 3 else (0, 0, 0, 0)
        if (x, y) in cells:
            return (*WHITE, 255)
        if shape == "cross" and (abs(x - y) <= 1 or abs(x + y - (w - 1)) <= 1) and 3 < x < w - 4:
            return (*WHITE, 255)
        if min(x, y, w - 1 - x, h - 1 - y) < 1:
            return (*EDGE, 255)
        return (*rgb, 255)
    return px


def element(index, anim, x, y, w, h, text_mode=0, select=-1, hidden=False):
    e = [0] * 18
    e[0], e[2], e[3] = index, -1 if hidden else 0, anim
    e[9:13] = [x, y, w, h]
    e[14], e[16] = text_mode, select
    return e


def forms():
    a = ANIM
    unlock_page = [
        element(0, a["page"], 0, 0, 176, 208),
        element(1, a["diamond"], 46, 60, 20, 20),
        element(2, a["unlock"], 40, 150, 96, 28),
        element(3, a["count"], 72, 60, 64, 20),
        element(4, a["back"], 230, 180, 56, 28),
    ]
    free_page = [
        element(0, a["page2"], 0, 0, 176, 208),
        element(1, a["diamond"], 8, 0, 20, 20),
        element(2, a["banner"], 8, 190, 160, 16),
        element(3, a["box"], 58, 84, 60, 40),
    ]
    dialog = [
        element(0, a["panel"], 4, 14, 168, 180),
        element(1, a["diamond"], 10, 20, 20, 20),
        element(2, a["title"], 34, 20, 108, 20, text_mode=2),
        element(3, a["body"], 12, 46, 152, 112, text_mode=1),
        element(4, a["free"], 14, 162, 68, 26, select=a["ring"]),
        element(5, a["close"], 146, 20, 20, 20),
        element(6, a["buy"], 94, 162, 68, 26, select=a["ring"]),
    ]
    unlocked = [
        element(0, a["panel2"], 4, 22, 168, 164),
        element(1, a["diamond"], 10, 28, 20, 20),
        element(2, a["title"], 34, 28, 108, 20, text_mode=2),
        element(3, a["body2"], 12, 54, 152, 80, text_mode=1),
        element(4, a["ok"], 54, 146, 68, 28),
    ]
    return [[], unlock_page, free_page, dialog, unlocked]


def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


def write_uiform(path):
    out = bytearray(struct.pack(">h", 0))  # no labels (UiLayout reads and keeps none)
    cats = forms()
    out += struct.pack(">h", len(cats))
    for elems in cats:
        out += struct.pack(">h", len(elems))
        for e in elems:
            out += struct.pack(">18h", *e)
    with open(path, "wb") as f:
        f.write(out)


def write_uires(path):
    images, frames, anims = [], [], []
    for i, (name, w, h, rgb, shape, word) in enumerate(SPRITES):
        write_png(os.path.join(OUT, "ui_%s.png" % name), w, h, sprite_pixels(w, h, rgb, shape, word))
        images.append("/bin/ui_%s.png" % name)
        box = (-(w // 2), -(h // 2), w - w // 2, h - h // 2)
        frames.append((i, 0, 0, w, h, w // 2, h // 2, [box, box, (0, 0, 0, 0)]))
        anims.append(([(i, 1)], True))
    assert len(frames) <= 50
    write_anim_file(path, images, frames, [anims])


def write_l1(path):
    def ints(values):
        return struct.pack(">i", len(values)) + b"".join(struct.pack(">i", v) for v in values)

    def strs(values):
        return struct.pack(">i", len(values)) + b"".join(utf(v) for v in values)

    out = bytearray()
    out += strs(["sms://00000"])          # numbers (placeholder; no real number)
    out += strs([""])                     # passwords: "" keeps the number as written
    out += strs(["T0"])                   # channels: prefix of every SMS content
    out += strs(["ACT"])                  # contents
    out += ints([2])                      # prices: 2 per message
    out += ints([6])                      # fees: 6 in all -> 3 messages of 2
    out += ints([0])                      # indexes
    out += struct.pack(">i", 1) + b"\1"   # validFlags
    out += struct.pack(">i", 1) + struct.pack(">i", 1) + struct.pack(">ii", 0, 0)  # results
    out += strs(["（演示版，不会真实扣费）"])  # services, appended to each text
    out += strs([])                       # updates
    # S, N, P become fee, message count and price: keep those letters out of the rest of the text.
    out += strs(["激活正版游戏，即可畅玩全部关卡！需发送N条短信，每条P元，共S元。"])
    out += strs(["#"] * 6)                # recommends: '#' = none (promoUrl, promoText stay null)
    out += struct.pack(">i", 0)           # channel 0 (PlatformInfo)
    with open(path, "wb") as f:
        f.write(out)


def write_data(path):
    text = "Payment not confirmed, please try again.|Thank you for playing.".encode("ascii")
    with open(path, "wb") as f:
        f.write(struct.pack(">i", len(text)) + text)


def main():
    os.makedirs(OUT, exist_ok=True)
    write_uiform(os.path.join(OUT, "uiform.bin"))
    write_uires(os.path.join(OUT, "uires.bin"))
    write_l1(os.path.join(OUT, "l1.bin"))
    write_data(os.path.join(OUT, "data.bin"))


if __name__ == "__main__":
    main()
