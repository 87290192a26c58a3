/*
 * Clip rectangles are kept on a fixed int stack, four ints per saved rectangle, so save and
 * restore must be called in pairs. drawScrolling wraps the text with wrap, narrows the clip to the
 * box, draws one line per font height and then restores the caller's clip before returning the
 * wrapped height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Saves and restores clip rectangles and draws text boxes: clipped, word-wrapped and scrolled.
 * A '|' in a text is a forced line break.
 */
public final class ClipStack {
    /**
     * 64 ints give room for 16 nested saves; depth always moves in steps of 4.
     */
    private static final int[] stack = new int[64];
    private static int depth = 0;

    public static void save(Graphics g) {
        stack[depth++] = g.getClipX();
        stack[depth++] = g.getClipY();
        stack[depth++] = g.getClipWidth();
        stack[depth++] = g.getClipHeight();
    }

    public static void restore(Graphics g) {
        // Pops the four values that the matching save pushed, in the same x, y, width, height
        // order.
        depth -= 4;
        g.setClip(stack[depth], stack[depth + 1], stack[depth + 2], stack[depth + 3]);
    }

    public static void drawClipped(Graphics g, String text, Rect r) {
        drawWrapped(g, text, 0, r, Graphics.TOP | Graphics.LEFT);
    }

    public static int drawWrapped(Graphics g, String text, int scrollOffset, Rect box, int anchor) {
        return drawScrolling(g, text, scrollOffset, box.left, box.top, box.width, box.height, anchor);
    }

    /** Draws text wrapped to w inside (x, y, w, h), shifted up by -scrollOffset; returns its height. */
    public static int drawScrolling(Graphics g, String text, int scrollOffset, int x, int y, int w, int h, int anchor) {
        Font font = g.getFont();
        Vector lines = wrap(text, font, w);
        boolean centred = (anchor & Graphics.HCENTER) != 0;
        // The caller's clip is saved before clipRect, because clipRect only intersects, and it is
        // restored before return.
        save(g);
        g.clipRect(x, y, w, h);
        for (int i = 0; i < lines.size(); i++) {
            // Line i is drawn at y + scrollOffset + i * fontHeight, so a negative scrollOffset
            // moves earlier lines above the clip.
            g.drawString((String) lines.elementAt(i), centred ? x + w / 2 : x, y + scrollOffset + i * font.getHeight(),
                    Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
        }
        restore(g);
        return lines.size() * font.getHeight();
    }

    /** The point where text with this anchor starts in rect {x, y, w, h}; toScreen undoes the UI offset. */
    public static short[] layoutText(short[] rect, int anchor, boolean toScreen) {
        // Example: rect {10, 20, 100, 40} with HCENTER | VCENTER gives x = 10 + 50 = 60 and y = 20
        // + 20 = 40.
        int x = rect[0] + ((anchor & Graphics.HCENTER) != 0 ? rect[2] / 2 : (anchor & Graphics.RIGHT) != 0 ? rect[2] : 0);
        int y = rect[1] + ((anchor & Graphics.VCENTER) != 0 ? rect[3] / 2 : (anchor & Graphics.BOTTOM) != 0 ? rect[3] : 0);
        if (toScreen) {
            x -= UiLayout.offsetX;
            y -= UiLayout.offsetY;
        }
        return new short[]{(short) x, (short) y};
    }

    private static Vector wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A '|' pushes the current line even when it is empty, so "a||b" gives "a", "", "b".
            if (c == '|') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            // Example: if "ab cd" fits and adding 'e' would not, "ab" is pushed, "cd" is carried
            // over, and then 'e' makes "cde".
            if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
                int space = line.toString().lastIndexOf(' ');
                // With no space after index 0, the whole line is pushed and the next line starts
                // with c alone.
                String rest = space > 0 ? line.toString().substring(space + 1) : "";
                lines.addElement(space > 0 ? line.toString().substring(0, space) : line.toString());
                line.setLength(0);
                line.append(rest);
            }
            line.append(c);
        }
        // A trailing empty line is never added, so text ending in '|' has no blank last line.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        return lines;
    }
}
