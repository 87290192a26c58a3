package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen
        extends Actor {

    @Override
    public final void paint( Graphics g) {
        super.paint(g);
    }

    @Override
    public final boolean tick() {
        // Type 2 activates once the base tick returns true. This method returns true whatever the
        // base returns.
        if (super.tick()) {
            switch (Config.actorKinds[typeId]) {
                case 2: {
                    activate();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public final byte[][] getFrameTables() {
        byte[] empty;
        byte[] record;
        byte[][] result = new byte[2][];
        record = Actor.frameTable;
        empty = new byte[0];
        result[0] = record;
        result[1] = empty;

        return result;
    }
}
