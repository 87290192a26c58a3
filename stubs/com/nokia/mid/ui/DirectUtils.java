// Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectUtils (a phone-vendor API, not in MIDP):
// only the call the game makes, getDirectGraphics(Graphics), built on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
