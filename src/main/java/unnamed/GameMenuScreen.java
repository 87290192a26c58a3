/*
 * A menu screen actor that keeps Actor's painting and update. When the base tick reports true and
 * the configured kind for its typeId is 2, it activates itself. It offers the shared Actor frame
 * table and an empty second table.
 */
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
        byte[][] result = new byte[2][];
        result[0] = Actor.frameTable;
        result[1] = new byte[0];

        return result;
    }
}
