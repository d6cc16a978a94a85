package com.valroto.lao;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;

/**
 * The backdrop of the menus and messages: a plain colour with falling snow.
 */
public class MenuBackground {
    static {
        // The pool of 20 is set up once, on first use of this class, before the first paint.
        ItemPool.getInstance().initPool(20);
    }

    public static void paint(Graphics g) {
        Draw.fillBackground(g, 0x1E3C64);
        ItemPool.getInstance().render(g);
    }
}
