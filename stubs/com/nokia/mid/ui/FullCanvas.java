/*
 * Stand-in for the phone's Nokia UI API class of the same name: a Canvas that covers the whole
 * screen, with no title or command area.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
