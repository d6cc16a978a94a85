/*
 * Runs one level of the bomb game. handleState builds the player, the map and the per-level
 * settings step by step, and handleKey turns key presses into moves or a bomb drop. update
 * advances the player, the map and the bombs and reports a win or loss to GameManager, while paint
 * draws the frame. Bombs live in the projectiles vector, which both update and paint read and
 * prune.
 */
package com.valroto.lao;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Bomb;
import unnamed.Draw;
import unnamed.Player;
import unnamed.Screen;
import unnamed.TileMap;

public class GameScene {
    private int backgroundY = 0;
    public TileMap map = null;
    /**
     * Interval per level, read by case 50 with the level as index, so level must stay in 0–9; for
     * example, level 4 gives 240.
     */
    private static int[] speedTable = {150,150,180,180,240,240,300,300,360,360};
    public Vector projectiles = new Vector();
    private int level = 0;
    private Player player = null;
    private int interval = 100;
    private Vector usedCells = new Vector();
    private Screen gameConfig = Screen.getInstance();
    private GameManager manager = null;

    public GameScene(GameManager manager) {
        backgroundY = Screen.getInstance().getHeight();
        this.manager = manager;
    }

    
    /**
     * Case 20 must come before case 30, because the TileMap is built only once, with the player
     * that exists at that moment.
     */
    public final void handleState(int type) {
        switch(type) {
            // 初始化玩家
            case 20:
                if (player == null) {
                    player = new Player(this, 0);
                }

                player.setPosition(10,10);
                break;
            // 创建地图
            case 30:
                if (map == null) {
                    map = new TileMap(player);
                }
                
                map.loadLevel(level);
                break;
                
            case 40:
                break;

            // 按关卡设置间隔
            case 50:
                interval = speedTable[level];
                break;

            case 60:
                projectiles.removeAllElements();
                break;
        }
    }


    /**
     * Only the first matching mask is handled on each call. A successful bomb drop also calls
     * placeWall on the player's tile, and paint clears that cell once the bomb is inactive.
     */
    public final void handleKey(int keyCode) {
        if (Draw.isKeyMatch(keyCode, 1028)) {
            player.tryMove(3);
        }

        else if (Draw.isKeyMatch(keyCode, 4112)) {
            player.tryMove(0);
        }

        else if (Draw.isKeyMatch(keyCode, 8256)) {
            player.tryMove(1);
        }

        else if (Draw.isKeyMatch(keyCode, 2304)) {
            player.tryMove(2);
        }
        
        else if (Draw.isKeyMatch(keyCode, 16416)) {
            Bomb b = player.dropBomb();

            if (b!=null) {
                map.placeWall(player.getTileY(), player.getTileX());
                projectiles.addElement(b);
            }
        }
    }


    public final void paint(Graphics g) {
        Draw.fillBackground(g, 0x7F492C);
        Draw.drawImage(
            g, 
            Draw.getImage("/bbbb.png"), 
            0, 
            backgroundY, 
            Graphics.BOTTOM | Graphics.LEFT
        );

        map.draw(g);

        Bomb b;

        // Inactive bombs are removed inside the loop. Lowering count and i keeps the bomb that
        // shifts into slot i from being skipped.
        for (int i = 0, count = projectiles.size(); i < count; i++) {
            b = (Bomb)projectiles.elementAt(i);

            if (b.isActive()) {
                b.draw(g);
            } else {
                // Clears the map cell that placeWall filled when this bomb was dropped.
                map.tiles[b.getTileY()][b.getTileX()] = null;
                projectiles.removeElement(b);
                --count;
                --i;
            }
        }

        map.drawEnemies(g);
        player.draw(g);

        //绘制关卡和分数
        final int y = gameConfig.getHeight() - 2;

        Draw.drawImage(g, Draw.getImage("/gate.png"), 50, y, Graphics.TOP | Graphics.RIGHT);

        Draw.drawNumber(
            g, 
            Draw.getImage("/num1.png"), 
            false,
            level + 1, 
            55, 
            y,
            Graphics.TOP | Graphics.LEFT
        );

        player.drawStatus(g);
    }
    

    /**
     * Finishes the level as a win when the map's enemies list is empty, before any movement is
     * applied this frame.
     */
    public final void update() {
        if (map.enemies.size() == 0) {
            manager.setResult(2);
            manager.setState((byte) 20);
            manager.progress.unlockLevel(level);
            return;
        }

        player.update();
        map.update();
        
        // State 4 ends the level with result 2 and unlocks the next level, and state 6 ends it
        // with result 0. These checks see the states left by player.update, before this frame's
        // blasts set state 5. Neither branch returns, so the bombs still update this frame.
        if (player.getState() == 4) {
            manager.setResult(2);
            manager.setState((byte) 20);
            SaveData.getInstance().unlockLevel(level);
        } else if(player.getState() == 6) {
            manager.setResult(0);
            manager.setState((byte) 20);
        }
        
        // Reset every frame, so isCellUsed only reports cells marked since this update began.
        usedCells.removeAllElements();
        Bomb b;

        for (int i = 0, count = projectiles.size(); i < count; i++) {
            b = (Bomb)projectiles.elementAt(i);

            if (!b.isActive()) {
                projectiles.removeElement(b);
                --count;
                --i;
                continue;
            }

            b.update();

            Vector blastCells = b.getBlastCells();

            if (blastCells == null || blastCells.size() == 0) {
                continue;
            }

            // 被爆炸波及的格子上的玩家和敌人都受到伤害
            for (int i1 = 0; i1 < blastCells.size(); i1++) {
                final int[] coords = (int[])blastCells.elementAt(i1);

                if (coords[0] == player.getTileY() && coords[1] == player.getTileX()) {

                    player.setState((byte)5);
                }

                Player enemy;

                for (Enumeration enumeration = map.enemies.elements(); enumeration.hasMoreElements(); ) {
                    enemy = (Player)enumeration.nextElement();

                    if (coords[0] == enemy.getTileY() && coords[1] == enemy.getTileX()) {
                        enemy.setState((byte)5);
                    }
                }
            }
        }
    }


    public final void setLevel(int level) {
        this.level = level;
    }


    /**
     * The key is the string of tileY * 25 + tileX, which stays distinct for columns 0–24; for
     * example, row 2, column 3 gives "53". A cell that is already marked is not added again.
     */
    public final void markCell(int tileY, int tileX) {
        String key = String.valueOf(tileY * 25 + tileX);

        if (!usedCells.contains(key)) {
            usedCells.addElement(key);
        }
    }

    
    /**
     * Uses the same row-first key as markCell.
     */
    public final boolean isCellUsed(int tileY, int tileX) {
        String key = String.valueOf(tileY * 25 + tileX);

        if (usedCells.contains(key)) {
            return true;
        }
        
        return false;
    }
}
