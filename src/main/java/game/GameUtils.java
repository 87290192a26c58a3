package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lt.resource.GRAS;

import unnamed.ClipStack;
import unnamed.Resources;

/**
 * Provides utilities methods.
 */
public final class GameUtils {

	/**
	 * A random number generator.
	 */
	private static Random random;

	private static int scrollOffset;

	private static String scrollText;

	static {

		random = new Random();

		scrollOffset = 0;
		scrollText = "";

	}

	/**
	 * Binary search for the entry of Resources.tanTable nearest to the given
	 * value, returns the index only.
	 */

	private static int findNearestEntry(int tanValue) {
		// Requires Resources.tanTable ascending with at least 33 entries. The step halves to 8, 4,
		// 2, 1, 0, giving five comparisons that leave start and end bracketing the value; a tie
		// returns start.
		int start = 0;
		int mid = 16;

		int end = 32;
		int dist = 16;
		while (dist > 0) {
			dist >>= 1; // dist /= 2;

			if (Resources.tanTable[mid] > tanValue) {
				end = mid;
				mid -= dist;
			} else {
				start = mid;
				mid += dist;
			}
		}
		int end_distance = Resources.tanTable[end] - tanValue;
		int start_distance = tanValue - Resources.tanTable[start];

		if (end_distance >= start_distance)
			return start;
		// else
		return end;
	}

	/**
	 * Generate a random number between 0 and max.
	 * 
	 * @param min
	 *            unused.
	 * @param max
	 *            the maximum number of the range.
	 */
	public static int randomInt(int min, int max) {
		// Result lies in 0..max; min is not read.
		return (Math.abs(random.nextInt()) % (max + 1));
	}

	/**
	 * Read an integer from a byte array, memory format is Big Endian.
	 * 
	 * @param b
	 *            the bytes to read.
	 * @param pos
	 *            the base position.
	 * @param size
	 *            the number of bytes to read.
	 */
	public static final int readInt(byte b[], int pos, int size) {
		// Each byte is masked after shifting, so a negative byte adds no sign bits. Sizes 1 and 2
		// are then sign-extended, size 3 is not. Example: {0xFF, 0xFE} with size 2 gives 0xFFFE,
		// then -2.
		int value = 0;
		for (int j = size - 1; j >= 0; j--) {
			int shift = size - j - 1 << 3;
			value |= 255 << shift & b[pos + j] << shift;
		}

		switch (size) {
			case 1 :
				value = (byte) value;
				break;

			case 2 :
				value = (short) value;
				break;
		}
		return value;
	}

	public static InputStream getResourceStream(String pName) {

		return GRAS.getResourceAsStream(pName);
	}

	/**
	 * Load an image from resources.
	 * 
	 * @param pName
	 *            the name of the resource to load.
	 */
	public static final Image loadImage(String pName) {
		Image im = null;

		try {

			im = Image.createImage("/bin/" + pName + ".png");

		} catch (Exception e) {

		}

		// null when /bin/<name>.png cannot be created.
		return im;
	}

	/**
	 * Converts two byte values into a short value.
	 */
	public static short toShort(byte b1, byte b2) {
		// b1 keeps its sign in the high byte; b2 is masked so it never sets high bits.
		return (short) ((b1 << 8) | (b2 & 0xFF));
	}

	public static void clearScreen(Graphics g, int r, int gr, int b) {
		
		g.setClip(0, 0, 400, 240);
		g.setColor(r, gr, b);
		g.fillRect(0,0,400,240);
		
		g.setClip(0, 0, 400, 240);
	}

	/**
	 * Fill a quad shape.
	 */
	public static final void fillQuad(Graphics g, int x, int y, int width,
			int height, int color) {

		int[] vertX = {x,x+width,x+width,x};
		int[] vertY = {y,y,y+height,y+height};
		
		
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		dg.fillPolygon(vertX, 0, vertY, 0, 4, color);

	}

	/**
	 * Draw an anchored and outlined string at (x, y) on g using the given
	 * alignment.
	 * 
	 * @param g
	 *            Graphics context to draw the string on.
	 * @param s
	 *            String to draw.
	 * @param x
	 *            if this is == -1, then string is centered horizontally on
	 *            the screen.
	 * @param y
	 *            Position to draw at.
	 * @param anchor
	 *            Anchor to use for string positioning.
	 * @param stringColor
	 *            Main string color.
	 * @param outlineColor
	 *            Outline color (negative for disabled).
	 */

	public static void drawOutlinedString(Graphics g, String s, int x, int y,
			int anchor, int stringColor, int outlineColor) {
		// Centring measures with Resources.font, not the font currently set on g.
		if (x == -1) {
			x = (400 - (Resources.font).stringWidth(s)) / 2;
		}

		// The outline goes first at four one-pixel offsets so the main colour overwrites the
		// centre.
		if (outlineColor >= 0) {
			g.setColor(outlineColor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x, y + 1, anchor);
			g.drawString(s, x, y - 1, anchor);
		}

		g.setColor(stringColor);
		g.drawString(s, x, y, anchor);
	}

	public static final void drawScrollingText(Graphics g, String text, int x,
			int y, int width, int height, int fontColor, int boundsColor) {

		if (text == null || text == "")
			return;

		// Scroll state is shared by all callers; drawing a different text restarts it at 0.
		if (!scrollText.equals(text)) {
			scrollOffset = 0;
			scrollText = text;

		}

		g.setClip(x, y, width - 3, height);

		drawOutlinedString(g, text, x - scrollOffset, y, Graphics.TOP | Graphics.LEFT, fontColor,
				boundsColor);

		scrollOffset += 6;

		// Moves 6 pixels per call; once the text has fully passed, it restarts at -width so it
		// enters from the right edge.
		if (scrollOffset > Resources.font.stringWidth(text)) {
			scrollOffset = -width;

		}

		g.setClip(0, 0, 400, 240);
	}

	public static final void drawTextDialog(Graphics g, String s, String leftSoftkey, String rightSoftkey, int scrollOffset, int scrollTextColor) {

		// clear the corresponding area when dialog box comes up
		GameUtils.fillQuad(g, 0, 80, 400, 80, 0x6000BAFF);

		// if the text is not specified, assign it a void string
		if (s == null) {
			s = "";
		}

		String lineString = null;
		int lineStart = 0;
		int lineLen = 0;
		int screenY = 80;
		int nextY = 0;
		for (int index = 0; index < s.length(); index++) {

			lineLen += g.getFont().charWidth(s.charAt(index));

			// '&' and '|' end a line and are not drawn.
			if ((s.charAt(index) == 38) || (s.charAt(index) == 124)) {
				// & or |

				lineString = s.substring(lineStart, (index - 1) + 1);

				lineLen = 0;
				lineStart = index + 1;

			} else if (lineLen > 390) {

				// Stepping back one character makes the overflowing character be measured again as
				// the start of the next line.
				index -= 1;
				lineString = s.substring(lineStart, index + 1);
				lineLen = 0;
				lineStart = index + 1;

			} else if (index == s.length() - 1) {
				lineString = s.substring(lineStart, index + 1);
				lineLen = 0;
			}

			if (lineString != null) {

				ClipStack.save(g);
				g.setClip(5, 80, 390, 80);
				g.setColor(0xFFFFFF);
				g.drawString(lineString, (400 / 2)+1, screenY, Graphics.TOP | Graphics.HCENTER);
				g.drawString(lineString, (400 / 2)-1, screenY, Graphics.TOP | Graphics.HCENTER);
				g.drawString(lineString, (400 / 2), screenY+1, Graphics.TOP | Graphics.HCENTER);
				g.drawString(lineString, (400 / 2), screenY-1, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0);
				g.drawString(lineString, (400 / 2), screenY, Graphics.TOP | Graphics.HCENTER);
				// Lines advance by font height plus 1, starting at y 80 inside the band cleared
				// above.
				nextY = 1 + g.getFont().getHeight() + screenY;

				ClipStack.restore(g);
				lineString = null;
				screenY = nextY;
			}

		}

		int strHight = nextY - 80;

		if (leftSoftkey == null) {
			leftSoftkey = "";
		}

		if (rightSoftkey == null) {
			rightSoftkey = "";
		}

		GameUtils.drawOutlinedString(g, leftSoftkey, 5, 160, Graphics.BOTTOM | Graphics.LEFT, 0, 0xFFFFFF);

		GameUtils.drawOutlinedString(g, rightSoftkey, 395, 160,	Graphics.BOTTOM | Graphics.RIGHT, 0, 0xFFFFFF);

	}

	public static final void drawDigits(Graphics g, Image img, String digits,
			int[] trans) {
		// img is a strip of ten equal cells for '0'..'9'; each digit is clipped to one cell and
		// the strip shifted left. Example: cell width 12 and digit 3 shift the strip by 36. Only
		// digit characters are valid.
		int iWidth = img.getWidth() / 10;
		int iHeight = img.getHeight();
		int iStartX = trans[1];
		int iStartY = trans[2];

		for (int i = 0; i < digits.length(); i++) {
			int iDigit = (digits.charAt(i) - '0');
			g.setClip((i * iWidth) + iStartX, iStartY, iWidth, iHeight);
			g.drawImage(img, ((i * iWidth) + iStartX) - (iDigit * iWidth), iStartY, Graphics.TOP | Graphics.LEFT);

		}
		g.setClip(0, 0, 400, 240);// restore the canvas

	}

	/**
	 * Draws strings as lines onto the game graphics at a fixed position.
	 * 
	 * @param strings
	 *            Strings to draw.
	 * @param x
	 *            unused.
	 * @param y
	 *            unused.
	 * @param pixelSpacing
	 *            unused.
	 * @param charactersPerLine
	 *            unused.
	 * @param fontColor
	 *            unused.
	 */

	public static void drawLines(String[] strings, int x, int y,
			int pixelSpacing, int charactersPerLine, int fontColor) {
		for (int s = 0; s < strings.length; s++) {
			drawOutlinedString(CGame.gameGraphics, strings[s], 140,
					(s * Resources.lineHeight) + 100, Graphics.TOP | Graphics.LEFT, 0xFF1E, 0);
		}
	}

	/**
	 * Offset a rectangle by an amount in x and y.
	 */
	public static final void offsetRect(short rect[], int x, int y) {
		// Here rect holds two corners (x1, y1, x2, y2), so both corners move; UnlockScreen.hitTest
		// uses x, y, width, height instead.
		rect[0] += x;
		rect[2] += x;
		rect[1] += y;
		rect[3] += y;

	}

	public static void unionRect(short a[], short b[]) {

		a[0] = (a[0] < b[0]) ? a[0] : b[0];
		a[1] = (a[1] < b[1]) ? a[1] : b[1];
		a[2] = (a[2] > b[2]) ? a[2] : b[2];
		a[3] = (a[3] > b[3]) ? a[3] : b[3];
	}

	public static boolean isPathClear(int ox, int oy, int tx, int ty) {
		boolean result;
		result = true;

		int dx = tx - ox;
		int dy = ty - oy;
		// Two samples per 16-pixel tile along the longer axis, in 8.8 fixed point. Example: dx 64,
		// dy 0 gives 8 steps of 8 pixels. The first sample is one step past the origin; a
		// zero-length path samples only the origin tile.
		int steps = Math.max(Math.abs(dx / 16), Math.abs(dy / 16)) << 1;

		if (steps <= 0) {
			steps = 1;
		}

		int stepX = (dx << 8) / steps;
		int stepY = (dy << 8) / steps;

		int px = ox << 8;
		int py = oy << 8;

		for (int k = 0; k < steps; k++) {
			px += stepX;
			py += stepY;

			// tile 10 blocks the path
			if (CGame.map.tiles.getTile((px >> 8) / 16, (py >> 8) / 16) == 10) {
				result = false;
				break;
			}

		}

		return result;
	}

	/**
	 * Returns true if the given point is inside the given rect, false
	 * otherwise.
	 * 
	 * @param rect
	 *            Rectangle to test.
	 * @param x
	 *            X offset of point.
	 * @param y
	 *            Y offset of point.
	 * @return True if the given point is inside the given rect, false
	 *         otherwise.
	 */
	public static boolean containsPoint(short rect[], int x, int y) {
		// Inclusive on all four sides.
		return (rect[0] <= x) && (rect[2] >= x) && (rect[1] <= y)
				&& (rect[3] >= y);
	}

	/**
	 * Determines whether two rects overlap.
	 * 
	 * @param rectA
	 *            First rectangle.
	 * @param rectB
	 *            Second rectangle.
	 * @return True if both rects have a width and overlap, false otherwise.
	 */
	public static boolean intersects(short rectA[], short rectB[]) {

		// A rect with zero width never intersects, even when it lies inside the other.
		if (rectA[0] == rectA[2] || rectB[0] == rectB[2])
			return false;
		return (rectA[0] <= rectB[2] && rectA[2] >= rectB[0] && rectA[1] <= rectB[3] && rectA[3] >= rectB[1]);
	}

	/**
	 * This method will word-wrap the given text for the given graphics object.
	 * 
	 * @param text
	 *            The text to analyse.
	 * @param font
	 *            the font to apply when word-wrapping the text.
	 * @param boxWidth
	 *            The maximum width to stick strings to.
	 * @return The string array containing lines of appropriate width.
	 */
	static String[] wrapText(final String text, final Font font,
			final int boxWidth) {
		// Create support variables.
		final Vector lines = new Vector(10, 5);
		final StringBuffer line = new StringBuffer();
		final int textLength = text.length();
		int i = 0;

		// Now loop and wrap!
		while (i < textLength) {
			// Get the current character.
			final char c = text.charAt(i);

			// Is this a line break?
			if (c == '|') {
				// '|' always ends the line, even an empty one.
				lines.addElement(line.toString());
				line.delete(0, line.length());
			} else {
				// Calculate the width of the line.
				final int lineWidth = font.stringWidth(line.toString());

				// Would the line be too wide?
				if (lineWidth + font.charWidth(c) > boxWidth) {
					lines.addElement(line.toString());
					line.delete(0, line.length());
				}

				// Add this character to the line.
				line.append(c);
			}
			i++;
		}

		// Lastly if there is remaining stuff in the line add it all.
		if (i == textLength && line.length() > 0) {
			lines.addElement(line.toString());
		}

		// Calculate the size of the string array.
		final int size = lines.size();
		String[] result = null;

		// If we have any lines add them to an array and return it.
		if (size > 0) {
			result = new String[size];
			for (int j = 0; j < size; j++) {
				result[j] = (String) lines.elementAt(j);
			}
		}

		// null, not an empty array, when text yields no lines.
		return result;
	}

	/**
	 * Returns the angle (0 to 255) of the vector (dx, dy) without floats.
	 */
	public static int angleOf(int dx, int dy) {

		if (dx == 0 && dy == 0) {
			return 0;
		}

		int angleResult;

		// work on absolute values
		int mdx = (dx >= 0) ? dx : -dx;
		int mdy = (dy >= 0) ? dy : -dy;

		// angle within the first quadrant
		if (mdx >= mdy) {
			// This branch has mdx >= mdy and not both zero, so mdx > 0 and no division by zero.
			// Ratios are scaled by 4096; magnitudes of 2^19 or more overflow the shift.
			angleResult = findNearestEntry((mdy << 12) / mdx);

		} else {
			// Steeper than 45 degrees: the reciprocal ratio is looked up and the result mirrored
			// about 64, a quarter turn in this 256-step circle.
			angleResult = 64
					- findNearestEntry((mdx << 12) / mdy);

		}

		// find correct quadrant
		if (dx >= 0) {
			if (dy < 0) {
				angleResult = 256 - angleResult;
			}
		} else {
			if (dy >= 0) {
				angleResult = 128 - angleResult;
			} else {

				// dy<0
				angleResult += 128;
			}
		}

		return angleResult;
	}

	/**
	 * angle must be 0..256; larger values fold to a negative index. Example: angle 200 folds to
	 * 56.
	 */
	public static int cosScaled(int radius, int angle) {

		// fold into the range 0..128
		int cosIndex = (angle >= 128) ? 256 - angle : angle;

		// fold into the range 0..64
		cosIndex = (cosIndex > 64) ? 128 - cosIndex : cosIndex;

		int result;
		// Tables hold values scaled by 4096, indexed 0..64, hence the shift by 12.
		result = (radius * Resources.cosTable[cosIndex]) >> 12;

		if (angle > 64 && angle < 192) {
			result = -result;
		}

		return result;
	}

	/**
	 * Same folding and angle range as cosScaled; the sign flips for angles above 128.
	 */
	public static int sinScaled(int radius, int angle) {

		// fold into the range 0..128
		int sinIndex = (angle >= 128) ? 256 - angle : angle;

		// fold into the range 0..64
		sinIndex = (sinIndex > 64) ? 128 - sinIndex : sinIndex;

		int result;
		result = (radius * Resources.sinTable[sinIndex]) >> 12;

		if (angle > 128) {
			result = -result;
		}

		return result;
	}

	/**
	 * Degrees in, a parabola out: multi * (8100 - a*a), within -8100..8100. Only angles above 360
	 * are reduced; negative ones are not. sinOrCos 1 gives 8100 at 0 degrees, sinOrCos 0 gives 0
	 * there. Example: sinOrCos 1, angle 200 becomes 20 with sign -1, giving -7700.
	 */
	public static int arcScaled(int sinOrCos, int angle) {
		// Modularize angle
		while (angle > 360) {
			angle -= 360;
		}

		int y, xx, xxx, multi = 1;
		if (angle >= 180) {
			angle -= 180;
			multi = -1;
		}
		if (angle > 90) {
			angle = 180 - angle;
			multi = (sinOrCos == 1) ? -multi : multi;
		}
		angle = (sinOrCos == 0) ? 90 - angle : angle;
		xx = (90 * 90);
		xxx = angle * angle;
		xx -= xxx;
		y = multi * xx;
		return y;

	}
	
	public static int approxDistance(int dx, int dy) {
        if (dx < 0) dx = -dx;
        if (dy < 0) dy = -dy;
        int min, max;
        if (dx < dy) {
            min = dx;
            max = dy;
        } else {
            min = dy;
            max = dx;
        }
        // Approximates max + 3/8 min with shifts. Example: 30 and 40 give 3 + (40 + 30 - 15 - 7) =
        // 51 against a true 50.
        return (min >> 3) + (max + min - (min >> 1) - (min >> 2));
    }
	
}
