/*
 * Runs the menus and hands play to a GameScene, with the state byte deciding what update, paint
 * and the two key methods do. Keys go first to consumeKey, which takes them all while a message is
 * open; the rest reach onKey, which moves the cursor, picks an entry or passes them to the scene.
 * startLevel readies the shared scene and enters play. An ended level comes back through setResult
 * and setState, and its message then leads to a retry, the next level or a menu.
 */
package com.valroto.lao;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;
import unnamed.GameCanvas;

/**
 * 引擎主体类: the view that GameCanvas drives. State 0 is the main menu, 10 the level list, 30 a
 * level in play and 20 a level's end, set by GameScene with the result (2 won, 0 lost). menuIndex
 * is the cursor of both lists.
 */
public class GameManager extends MenuScreen {
    private static final String[] MAIN_MENU = {"开始游戏", "帮助", "关于", "更多游戏", "退出"};
    // 5键、中键或左软键：选择
    private static final int SELECT = 16416 | GameCanvas.KEY_SOFT_LEFT;

    /**
     * Unlock flags are indexed from 0, one per entry of the level list, and both choose and paint
     * read them.
     */
    SaveData progress = SaveData.getInstance();
    byte state = 0;
    int result = 0;
    /**
     * The level in play, indexed from 0, so the list's first entry is level 0; consumeKey reuses
     * it to retry or advance.
     */
    int level = 0;
    GameScene scene = null;

    public final void setResult(int result) {
        this.result = result;
    }

    public final void setState(byte state) {
        this.state = state;
        // Every state change puts the cursor back at the top and closes any open message. For
        // state 20 the end message is opened only after that clearing, so it stays up.
        menuIndex = 0;
        clearMenu();
        if (state == 20) {
            showMessage(result == 2 ? "恭喜过关！\n左软键：下一关\n右软键：主菜单" : "闯关失败！\n左软键：再试一次\n右软键：主菜单", 0);
        }
    }

    /**
     * One scene serves every level; states 20 to 60 set it up in order.
     */
    private void startLevel(int level) {
        if (scene == null) {
            scene = new GameScene(this);
        }
        this.level = level;
        scene.setLevel(level);
        for (int type = 20; type <= 60; type += 10) {
            scene.handleState(type);
        }
        setState((byte) 30);
    }

    public void update() {
        // The scene stands still while any message, such as the pause message, is open.
        if (state == 30 && getMenuState() < 0) {
            scene.update();
        }
    }

    public void paint(Graphics g) {
        if (state >= 20) {
            scene.paint(g);
        } else {
            MenuBackground.paint(g);
            g.setFont(game.getFont());
            int lineHeight = game.getFont().getHeight() + 6;
            int count = state == 0 ? MAIN_MENU.length : 10;
            // Centres the list vertically: with five entries, 18-pixel lines and a 320-pixel
            // screen, top is (320 - 90) / 2 = 115.
            int top = (screenHeight - count * lineHeight) / 2;
            for (int i = 0; i < count; i++) {
                String text = state == 0 ? MAIN_MENU[i] : "第" + (i + 1) + "关" + (progress.getUnlockFlags()[i] != 0 ? "" : "（未解锁）");
                g.setColor(i == menuIndex ? 0xFFE000 : 0xFFFFFF);
                g.drawString(text, game.getCenterX(), top + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
            drawButtons(g, (byte) 0, state == 0 ? (byte) -1 : (byte) 4);
        }
        paintMenu(g);
    }

    /**
     * While a message is open it takes every key: a soft key closes it.
     */
    public boolean consumeKey(int key) {
        if (getMenuState() < 0) {
            return false;
        }
        boolean left = Draw.isKeyMatch(key, GameCanvas.KEY_SOFT_LEFT);
        if (left || Draw.isKeyMatch(key, GameCanvas.KEY_SOFT_RIGHT)) {
            clearMenu();
            if (state == 20) {
                // The right soft key always returns to the main menu. The left one retries a lost
                // level, moves on after a win, and after winning the tenth level (level 9) falls
                // back to the level list.
                if (!left) {
                    setState((byte) 0);
                } else if (result != 2) {
                    startLevel(level);
                } else if (level < 9) {
                    startLevel(level + 1);
                } else {
                    setState((byte) 10);
                }
            } else if (state == 30 && !left) {
                setState((byte) 0);
            }
        }
        return true;
    }

    public void onKey(int key) {
        if (state == 30) {
            if (Draw.isKeyMatch(key, GameCanvas.KEY_SOFT_LEFT)) {
                showMessage("游戏暂停\n左软键：继续游戏\n右软键：主菜单", 0);
            } else if (Draw.isKeyMatch(key, GameCanvas.KEY_SOFT_RIGHT)) {
                setState((byte) 0);
            } else {
                scene.handleKey(key);
            }
            return;
        }
        int count = state == 0 ? MAIN_MENU.length : 10;
        if (Draw.isKeyMatch(key, 1028)) {
            // The cursor wraps: moving up from entry 0 of the five main entries lands on entry 4,
            // and moving down from the last entry lands on 0.
            menuIndex = (byte) ((menuIndex + count - 1) % count);
        } else if (Draw.isKeyMatch(key, 2304)) {
            menuIndex = (byte) ((menuIndex + 1) % count);
        } else if (Draw.isKeyMatch(key, SELECT)) {
            choose();
        } else if (state == 10 && Draw.isKeyMatch(key, GameCanvas.KEY_SOFT_RIGHT)) {
            setState((byte) 0);
        }
    }

    private void choose() {
        if (state == 10) {
            if (progress.getUnlockFlags()[menuIndex] != 0) {
                startLevel(menuIndex);
            } else {
                showMessage("该关卡尚未解锁", 0);
            }
            return;
        }
        switch (menuIndex) {
            case 0:
                setState((byte) 10);
                break;
            case 1:
                showMessage(game.getHelpText(), 0);
                break;
            case 2:
                showMessage(game.getPublisherInfo(), 0);
                break;
            case 3:
                openGameSite();
                break;
            default:
                GameMidlet.quit();
                break;
        }
    }
}
