"""Writes plain placeholder PNGs: solid shapes in flat colours (no drawing library needed)."""
import struct
import zlib


def write_png(path, width, height, pixels):
    """pixels(x, y) -> (r, g, b, a)."""
    raw = b"".join(b"\0" + b"".join(bytes(pixels(x, y)) for x in range(width)) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def solid(path, width, height, rgb):
    """A filled rectangle of one colour."""
    write_png(path, width, height, lambda x, y: (*rgb, 255))
