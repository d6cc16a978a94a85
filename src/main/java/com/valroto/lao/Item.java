package com.valroto.lao;

import unnamed.Screen;

/**
 * One falling item of an ItemPool: it moves by (dx, dy) each frame and is finished once it leaves
 * the screen.
 */
public class Item {
    public int imageIndex;
    public int x;
    public int y;
    public int dx;
    public int dy;

    public Item(ItemPool pool, int imageIndex, int x, int y, int dx, int dy) {
        this.imageIndex = imageIndex;
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }

    public final boolean isFinished() {
        // Only leaving below or past either side finishes an item; a negative y does not.
        return y > Screen.getInstance().getHeight() || x < 0 || x > Screen.getInstance().getWidth();
    }
}
