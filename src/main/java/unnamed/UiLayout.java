/*
 * Draws UI elements described by the layout records in uiform.bin. The constructor reads the
 * labels and then the layouts in file order, loads the UI sprite set only once, and sets the
 * drawing offsets. Each element is a record of 18 shorts: here index 2 hides the element when
 * negative, 3 is its sprite frame, 9 to 12 are its rectangle, 14 selects the text mode and 16 is
 * its selection frame. All state is static and shared, so the constructor must have run before any
 * draw call, or layoutData is still null.
 */
package unnamed;

import game.GameUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class UiLayout {
    private static short currentFrame;
    private static AnimationPlayer uiSprite;
    /**
     * Subtracted from layout coordinates; with the constructor's -112 and -16, layout point (0,0)
     * is drawn at (112,16).
     */
    public static int offsetX;
    public static int offsetY;
    private static AnimationLoader uiRenderer;
    /**
     * For each label, the list of shorts read just before its string.
     */
    private static short[][] labelIds;
    private static String[] labels;
    /**
     * Filled by loadAnimations; only slot 0 is used here, for both sprites.
     */
    private static AnimationLoader[] animationSets = new AnimationLoader[50];
    private static Frame[] frames = new Frame[50];
    private static AnimationPlayer selectionSprite;
    public static short[][][] layoutData;
    /**
     * Vertical offset given to the scrolling text; it decreases as the text moves up.
     */
    public static int scrollOffset = 0;
    // Nonzero until the first scrolling draw, which starts the delay
    private static int scrollState = 1;
    // Milliseconds to wait before scrolling text starts to move
    private static int scrollDelay = 1500;
    /**
     * Time of the first scrolling draw, compared against scrollDelay.
     */
    private static long lastTickTime;

    public UiLayout() {
        try {
            DataInputStream is = new DataInputStream(GameUtils.getResourceStream("/bin/uiform.bin"));
            UiLayout.readLabels(is);
            UiLayout.readLayouts(is);
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // UI sprites load only once; later constructions reuse the animation sets and players already
        // created.
        if (UiLayout.animationSets[0] == null) {
            UiLayout.uiRenderer = new AnimationLoader();
            AnimationLoader.loadAnimations("/bin/uires.bin", new int[]{0}, animationSets, frames);
            UiLayout.uiSprite = new AnimationPlayer(animationSets[0], 0, 0, 0);
            UiLayout.selectionSprite = new AnimationPlayer(animationSets[0], 0, 0, 0);
        }
        // The offsets are reset on every construction, even when the sprites are reused.
        offsetX = -112;
        offsetY = -16;
    }

    private static void readLabels(DataInputStream is) throws IOException {
        // Format: a label count, then for each label a short count, that many shorts and a string
        // in DataInputStream's UTF format.
        int count = is.readShort();
        labels = new String[count];
        labelIds = new short[count][];
        int i = 0;
        while (i < count) {
            int refCount = is.readShort();
            labelIds[i] = new short[refCount];
            int j = 0;
            while (j < refCount) {
                labelIds[i][j] = is.readShort();
                ++j;
            }
            String label = is.readUTF();
            labels[i] = label;
            ++i;
        }
    }

    public static void drawElement(Graphics g, int categoryIndex, int elementIndex) {
        // An index of -1 prints a notice and draws nothing.
        if (elementIndex == -1) {
            System.out.println("ui数据已经被逻辑删除");
        } else {
            if (UiLayout.layoutData[categoryIndex][elementIndex][2] < 0) return;
            UiLayout.currentFrame = UiLayout.layoutData[categoryIndex][elementIndex][3];
            short[] rect = UiLayout.getRect(categoryIndex, elementIndex);
            // Example: with a rect x of 10, a width of 20 and an offsetX of -112, centeredX is
            // -132, so the sprite is placed at x 132, the centre of the element.
            int centeredX = UiLayout.offsetX - (rect[0] + rect[2] / 2);
            int centeredY = UiLayout.offsetY - (rect[1] + rect[3] / 2);
            UiLayout.uiSprite.setX(-centeredX);
            UiLayout.uiSprite.setY(-centeredY);
            UiLayout.uiSprite.setFrame(UiLayout.currentFrame);
            AnimationLoader.frames = frames;
            UiLayout.uiSprite.advance();
            UiLayout.uiSprite.draw(g);
        }
    }

    public static final void drawText(Graphics g, String text, int categoryIndex, int elementIndex, int alignment, int paddingTop, int paddingBottom, int lineSpacing) {
        short[] rect = UiLayout.getRect(categoryIndex, elementIndex);
        // Mode 0 draws clipped to the rectangle, mode 1 scrolls vertically, and any other value
        // draws one white string at the point given by layoutText.
        switch (UiLayout.layoutData[categoryIndex][elementIndex][14]) {
            case 0: {
                Rect clip = new Rect(rect[0] - UiLayout.offsetX, rect[1] - UiLayout.offsetY, rect[2], rect[3]);
                ClipStack.drawClipped(g, text, clip);
                break;
            }
            case 1: {
                if (scrollState != 0) {
                    scrollOffset = 0;
                    scrollState = 0;
                    lastTickTime = System.currentTimeMillis();
                }
                int scrollH = ClipStack.drawScrolling(g, text, scrollOffset, rect[0] - UiLayout.offsetX, rect[1] - UiLayout.offsetY, rect[2], rect[3], alignment);
                // Scrolling starts only after the delay has passed and when the text is taller
                // than the box, moving one unit per call.
                if (System.currentTimeMillis() - lastTickTime >= scrollDelay && scrollH > rect[3]) {
                    --scrollOffset;
                }
                // Wrap around once the text has scrolled fully out of view
                if (-scrollOffset <= scrollH) break;
                scrollOffset = rect[3];
                break;
            }
            default: {
                short[] point = ClipStack.layoutText(UiLayout.getRect(categoryIndex, elementIndex), alignment, true);
                short textX = point[0];
                short textY = point[1];
                // 16777215 is 0xFFFFFF, white in the RGB form that Graphics.setColor takes.
                g.setColor(16777215);
                g.drawString(text, textX, textY, alignment);
            }
        }
    }

    public static short[] getRect(int categoryIndex, int elementIndex) {
        short[] result = new short[4];
        // Copies indices 9 to 12 into a new array, so callers can change the result without
        // touching layoutData.
        System.arraycopy(UiLayout.layoutData[categoryIndex][elementIndex], 9, result, 0, result.length);
        return result;
    }

    private static void readLayouts(DataInputStream is) throws IOException {
        int categoryCount = is.readShort();
        UiLayout.layoutData = new short[categoryCount][][];
        int i = 0;
        while (i < categoryCount) {
            int elementCount = is.readShort();
            UiLayout.layoutData[i] = new short[elementCount][];
            int j = 0;
            while (j < elementCount) {
                // Every element is a fixed 18 shorts, so the stream must hold categoryCount groups
                // of elementCount times 18 shorts.
                UiLayout.layoutData[i][j] = new short[18];
                int k = 0;
                while (k < 18) {
                    UiLayout.layoutData[i][j][k] = is.readShort();
                    ++k;
                }
                ++j;
            }
            ++i;
        }
    }

    public static void drawSelected(Graphics g, int unusedCategoryIndex, int elementIndex) {
        // Always reads category 3 whatever category is passed; a negative selection frame draws
        // nothing.
        UiLayout.currentFrame = UiLayout.layoutData[3][elementIndex][16];
        if (UiLayout.currentFrame < 0) {
            return;
        }
        short[] rect = UiLayout.getRect(3, elementIndex);
        int centeredX = UiLayout.offsetX - (rect[0] + rect[2] / 2);
        int centeredY = UiLayout.offsetY - (rect[1] + rect[3] / 2);
        // selectionSprite is separate from uiSprite, so drawElement calls do not disturb the
        // selection sprite's frame.
        UiLayout.selectionSprite.setX(-centeredX);
        UiLayout.selectionSprite.setY(-centeredY);
        // setFrame is called only when the frame index differs from the one the sprite already
        // shows.
        if (UiLayout.selectionSprite.frame != UiLayout.currentFrame) {
            UiLayout.selectionSprite.setFrame(UiLayout.currentFrame);
        }
        AnimationLoader.frames = frames;
        UiLayout.selectionSprite.advance();
        UiLayout.selectionSprite.draw(g);
    }
}
