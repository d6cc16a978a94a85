/*
 * Base for menu views that draw a message banner and two soft-key buttons at the bottom of the
 * screen. showMessage fills the shared TextBox and makes the menu visible. paintMenu draws the
 * background, banner, text and buttons only while the menu is visible, and clearMenu hides it
 * again. Subclasses supply update, paint and key handling.
 */
package com.valroto.lao;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.Screen;
import unnamed.TextBox;
import unnamed.View;

public abstract class MenuScreen extends View {
    public TextBox textBox;
    
    protected int screenHeight;
    protected int screenWidth;
    
    protected byte menuIndex = 0;
    protected Screen game;
    /**
     * A value of -1 means hidden and showMessage sets 4. paintMenu draws only the left button when
     * the value is 1.
     */
    private int menuState;
    
    public MenuScreen() {
        menuState = -1;
        textBox = new TextBox();
        screenWidth = Screen.getInstance().getWidth();
        screenHeight = Screen.getInstance().getHeight();
        game = Screen.getInstance();
    }
    
    protected final void showMessage(String message, int type) {
        int bannerHeight = Draw.getImage("/banner.png").getHeight();//底部提示框的高度
        // The text area is the banner height less 30 px and the screen width less 20 px, which
        // fits the 10 px inset and 20 px top offset used in paintMenu.
        int height = bannerHeight - 30;

        textBox.setText(message, this.game.getFont(), 0, 0, this.screenWidth - 20, height, 0);
        
        textBox.setLineSpacing(2);
        textBox.setScroll(0);
        
        menuState = 4;
    }


    protected final void paintMenu(Graphics g) {
        if(menuState < 0) 
            return;

        MenuBackground.paint(g);

        // Places the banner directly above the button image, which drawButtons anchors to the
        // screen bottom.
        int bottomHeight = screenHeight - Draw.getImage("/banner.png").getHeight() - Draw.getImage("/bt.png").getHeight();//底部提示框的起始位置
        Draw.drawImage(
            g, 
            Draw.getImage("/banner.png"), 
            game.getCenterX(), 
            bottomHeight, 
            Graphics.TOP | Graphics.HCENTER
        );

        // Scroll is reset on every paint, so the message always shows from its first line.
        textBox.setScroll(0);
        textBox.setPosition(10, bottomHeight + 20);
        textBox.paint(g);


        if(menuState == 1) {
            drawButtons(g, (byte)0, (byte)-1);
            return;
        }
        
        drawButtons(g, (byte)3, (byte)4);
    }

    
    public final int getMenuState() {
        return menuState;
    }

    
    public final void clearMenu() {
        menuState = -1;
        textBox.clear();
    }
    
    /**
     * Each label is a row index into bu.png, and -1 leaves that side empty. The label is centred
     * inside bt.png. For example, with bt.png at 60×30 and bu.png at 40×200, a row is 20 px tall,
     * the inset is 10 and newY is 25, so the label spans from 25 px to 5 px above the bottom.
     */
    public final void drawButtons(Graphics g, byte leftLabel, byte rightLabel) {
        // bu.png 竖排10个按钮文字
        Image im = Draw.getImage("/bu.png");
        int bw = im.getWidth();
        int bh = im.getHeight() / 10;
        
        // Swapped keys draw each label on the opposite side.
        if (game.isKeysSwapped()) {
            final byte temp = rightLabel;
            rightLabel = leftLabel;
            leftLabel = temp;
        }
        
        int newLine = 0;
        im = Draw.getImage("/bt.png");
        newLine = (im.getWidth() - bw) / 2;
        int newY = (im.getHeight() - bh) / 2 + bh;

        //绘制左按钮
        if (leftLabel != -1) {
            Draw.drawImage(g, Draw.getImage("/bt.png"), 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            
            Draw.drawRegion(
                g, 
                Draw.getImage("/bu.png"), 
                0, 
                bh * leftLabel, 
                bw, 
                bh, 
                0, 
                newLine,         
                screenHeight - newY,  
                Graphics.TOP | Graphics.LEFT
            );
        }

        //绘制右按钮
        if (rightLabel != -1) {
            // Mirrors the left label: the label starts newLine plus its own width in from the
            // right edge.
            Draw.drawImage(g, Draw.getImage("/bt.png"), screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            
            Draw.drawRegion(
                g, 
                Draw.getImage("/bu.png"), 
                0, 
                bh * rightLabel, 
                bw, 
                bh, 
                0, 
                screenWidth - newLine - bw,         
                screenHeight - newY, 
                Graphics.TOP | Graphics.LEFT
            );
        }
    }
    
    public abstract void update();
    public abstract void paint(Graphics graphics);
    public abstract void onKey(int key);
    public abstract boolean consumeKey(int key);

    /**
     * Needs GameMidlet.init to have run, since the request goes through the stored MIDlet
     * instance. A ConnectionNotFoundException is only printed.
     */
    public static void openGameSite() {
        try {
            GameMidlet.getInstance().platformRequest("http://g.10086.cn/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
