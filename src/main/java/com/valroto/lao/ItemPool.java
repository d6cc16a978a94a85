/*
 * Keeps a fixed-size set of moving decoration images. initPool fills it. Each render call draws
 * every item, moves it by its step and swaps finished items for new ones, so the count never
 * changes.
 */
package com.valroto.lao;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;
import unnamed.Screen;

public class ItemPool {
    private int poolSize = 0;
    private Vector items;
    private int imageIndex = 0;
    private static ItemPool instance = new ItemPool();
    
    public static ItemPool getInstance() {
        return instance;
    }

    private ItemPool() {}

    /**
     * Always creates 20 items, and clears any old ones first so that repeated calls don't grow the
     * pool.
     */
    public final void initPool(int actualPoolSize) {
        poolSize = 20;

        if (items == null) {
            items = new Vector(20);
        } else {
            items.removeAllElements();
        }

        for (int i = 0; i < poolSize; i++) {
            items.addElement(createItem());
        }
    }

    private Item createItem() {
        // imageIndex cycles through 1..100 and the image variant is imageIndex % 4; for example,
        // 100 gives variant 0, then the wrap gives 1.
        if (imageIndex == 100) {
            imageIndex = 0;
        }
        ++imageIndex;

        return new Item(
            this, 
            imageIndex %4, 
            Draw.random(30, Screen.getInstance().getWidth()-30), 
            0, 
            Draw.random(-2, 2), 
            Draw.random(2, 5)
        );
    }

    public final void render(Graphics g) {
        Item item;
        
        for (int i = 0, count = items.size(); i < count; i++) {
            item = (Item)items.elementAt(i);
            
            Draw.drawImage(g, Draw.getImage("/xh/x" + item.imageIndex + ".png"), item.x, item.y, Graphics.HCENTER | Graphics.VCENTER);


            item.x += item.dx;
            item.y += item.dy;
            
            // 移除的元素由新元素补到末尾，总数不变
            if(item.isFinished()) {
                items.removeElement(item);
                --i;
                items.addElement(createItem());
            }
        }
    }
}
