package game;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test harness: MicroEmulator's device inside the test JVM, headless, set up the way
 * org.microemu.app.Headless does it (NoUi display, J2SE device, memory record store), with the
 * game's 400x240 device descriptor. Events go through the device's Display like the window's keys.
 *
 * <pre>
 * Emulator.startMIDlet();            // game.CMIDlet, or startMIDlet(SomeMIDlet.class)
 * Emulator.key(Emulator.FIRE);       // press + release, waits until the Display handled both
 * Emulator.tap(370, 220);
 * int rgb = Emulator.screen().getRGB(10, 10);
 * Emulator.screenshot("target/shot.png");
 * </pre>
 */
public final class Emulator {

    public static final int WIDTH = 400, HEIGHT = 240;
    /** Nokia-style key codes the game reads; digits and '#', '*' are their characters (48..57, 35, 42). */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static Common common;
    private static MIDlet midlet;
    private static MIDletContext midletContext;

    private Emulator() {
    }

    /** Creates the device once per JVM (idempotent). */
    public static synchronized void start() {
        if (common != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public boolean platformRequest(String url) { return false; }

            public InputStream getResourceAsStream(String name) {
                MIDlet m = MIDletBridge.getCurrentMIDlet();
                return (m != null ? m.getClass() : Emulator.class).getResourceAsStream(name);
            }
        };
        common = new Common(context);
        common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--device", "device/game400x240.xml",
                "--appclassloader", "system")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        // The MIDlet's properties (name, version), as the start command's --propertiesjad gives them.
        try (InputStream jad = new java.io.FileInputStream("game.jad")) {
            java.lang.reflect.Field f = Common.class.getDeclaredField("jad");
            f.setAccessible(true);
            ((org.microemu.util.JadProperties) f.get(common)).read(jad);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        DeviceDisplay d = DeviceFactory.getDevice().getDeviceDisplay();
        if (d.getFullWidth() != WIDTH || d.getFullHeight() != HEIGHT || d.getWidth() != WIDTH || d.getHeight() != HEIGHT) {
            throw new IllegalStateException("device screen is " + d.getWidth() + "x" + d.getHeight() + ", not 400x240");
        }
    }

    /** Starts game.CMIDlet. */
    public static MIDlet startMIDlet() {
        try {
            return startMIDlet(Class.forName("game.CMIDlet").asSubclass(MIDlet.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the running MIDlet (if any), then creates and starts a new one; exceptions propagate. */
    public static synchronized MIDlet startMIDlet(Class<? extends MIDlet> cls) {
        start();
        stopMIDlet();
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        try {
            MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
            midlet = cls.getDeclaredConstructor().newInstance();
            midletContext = context;
            MIDletBridge.setCurrentMIDlet(midlet);
            context.getMIDletAccess().startApp();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + cls.getName(), e);
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
        flush();
        return midlet;
    }

    /** Destroys the running MIDlet; record stores are kept (see clearRecordStores). */
    public static synchronized void stopMIDlet() {
        if (midlet == null) {
            return;
        }
        try {
            midletContext.getMIDletAccess().destroyApp(true);
        } catch (Exception e) {
            // a MIDlet refusing to be destroyed is dropped anyway
        }
        MIDletBridge.destroyMIDletContext(midletContext);
        midlet = null;
        midletContext = null;
    }

    /** Deletes every record store of the (memory) record store manager. */
    public static void clearRecordStores() {
        start();
        MIDletBridge.getRecordStoreManager().deleteStores();
    }

    public static MIDlet midlet() {
        return midlet;
    }

    private static DisplayAccess display() {
        MIDletAccess access = midletContext == null ? null : midletContext.getMIDletAccess();
        DisplayAccess da = access == null ? null : access.getDisplayAccess();
        if (da == null) {
            throw new IllegalStateException("no MIDlet with a Display is running");
        }
        return da;
    }

    /** The Displayable the MIDlet shows (e.g. the game's Canvas), or null. */
    public static Displayable current() {
        return display().getCurrent();
    }

    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        flush();
    }

    public static void release(int keyCode) {
        display().keyReleased(keyCode);
        flush();
    }

    /** Press and release. */
    public static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    public static void pointerPress(int x, int y) {
        display().pointerPressed(x, y);
        flush();
    }

    public static void pointerRelease(int x, int y) {
        display().pointerReleased(x, y);
        flush();
    }

    /** Pointer press and release at (x, y). */
    public static void tap(int x, int y) {
        pointerPress(x, y);
        pointerRelease(x, y);
    }

    /** Waits until the Display's event thread has handled everything queued so far. */
    public static void flush() {
        runOnDisplay(() -> { });
    }

    /** Runs r on the Display's event thread (where key events and paints run) and waits for it. */
    public static void runOnDisplay(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("Display event thread did not answer in 10 s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Paints the current Displayable (on the event thread) into a new 400x240 image and returns it. */
    public static BufferedImage screen() {
        J2SEMutableImage image = new J2SEMutableImage(WIDTH, HEIGHT);
        runOnDisplay(() -> display().paint(image.getGraphics()));
        BufferedImage copy = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(image.getImage(), 0, 0, null);
        return copy;
    }

    /** Writes screen() as a PNG file (directories are created). */
    public static void screenshot(String pngPath) {
        File file = new File(pngPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            ImageIO.write(screen(), "png", file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
