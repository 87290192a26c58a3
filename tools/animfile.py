"""Writes an animation file read by unnamed.AnimationLoader.loadAnimations (big-endian, DataInputStream).

s16 imageCount, then imageCount x UTF resource path of a PNG ("/bin/name.png")
s16 frameCount, then per frame: s16 image, srcX, srcY, width, height, anchorX, anchorY
    (the anchor is the pixel of the region placed at the actor's position, or at a UI element's centre),
    then 3 boxes x s16 {x1, y1, x2, y2} relative to the anchor:
    box 0 = the whole frame, 1 = body (also AnimationPlayer.hitBox), 2 = attack / emission (x1 == x2: none)
s16 setCount, then per set: s16 animCount, then per animation:
    s16 stepCount, stepCount x {s16 frame, s16 ticks}, byte loop (1 loops; 0 holds the last frame)
"""
import struct


def write_anim_file(path, images, frames, sets):
    """frames: (image, sx, sy, w, h, ax, ay, [box0, box1, box2]); sets: [[(steps, loop), ...], ...]."""
    out = bytearray()

    def s16(*values):
        out.extend(struct.pack(">%dh" % len(values), *values))

    s16(len(images))
    for name in images:
        data = name.encode("utf-8")
        out.extend(struct.pack(">H", len(data)) + data)
    s16(len(frames))
    for image, sx, sy, w, h, ax, ay, boxes in frames:
        s16(image, sx, sy, w, h, ax, ay)
        for box in boxes:
            s16(*box)
    s16(len(sets))
    for anims in sets:
        s16(len(anims))
        for steps, loop in anims:
            s16(len(steps))
            for frame, ticks in steps:
                s16(frame, ticks)
            out.append(1 if loop else 0)
    with open(path, "wb") as f:
        f.write(out)
