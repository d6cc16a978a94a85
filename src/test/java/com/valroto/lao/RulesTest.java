/*
 * Exercises map moves, bomb blasts, level parsing and saved unlock flags on one running game,
 * whose scene and map sit in static fields shared by every test. Map tests first call clearMap so
 * tiles left by another test can't affect them, and bombs and crates advance only through explicit
 * update calls.
 */
package com.valroto.lao;

import static com.valroto.lao.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Bomb;
import unnamed.Crate;
import unnamed.Player;
import unnamed.Screen;
import unnamed.Tile;
import unnamed.TileMap;
import unnamed.Wall;

/**
 * The rules under play, worked on level 1's map while the game is paused, so no frame runs but
 * those of the test.
 */
public class RulesTest {
    private static GameScene scene;
    private static TileMap map;

    /**
     * Runs once: starts the game, presses 5 twice, pauses the canvas, then keeps the manager's
     * scene and its map.
     */
    @BeforeClass
    public static void startLevel() throws Exception {
        start();
        press(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
        canvas.setPaused(true);
        scene = manager.scene;
        map = scene.map;
    }

    /**
     * Sends states 30 then 60 to the scene, then replaces each tile row with an empty one of the
     * same length.
     */
    private static void clearMap() {
        scene.handleState(30);
        scene.handleState(60);
        for (int r = 0; r < map.tiles.length; r++) {
            map.tiles[r] = new Tile[map.tiles[r].length];
        }
    }

    @Test
    public void checkMoveTellsFreeBlockedAndBrokenTiles() {
        clearMap();
        // From the corner cell, directions 0 and 3 give -1 and direction 1 into the empty cell
        // gives 1; the wall placed in row 1 then blocks direction 2.
        assertEquals(-1, map.checkMove(0, 0, 0));
        assertEquals(-1, map.checkMove(0, 0, 3));
        assertEquals(1, map.checkMove(0, 0, 1));
        map.tiles[1][0] = new Wall(1, 0, (short) 3);
        assertEquals(-1, map.checkMove(0, 0, 2));

        Crate gun = new Crate(0, 1, (short) 14);
        map.tiles[0][1] = gun;
        assertEquals(-1, map.checkMove(0, 0, 1));
        // Activating the crate and running ten updates breaks it, and the tile is still active
        // afterwards.
        map.activateTile(0, 1);
        for (int i = 0; i < 10; i++) {
            gun.update();
        }
        assertEquals("a broken crate shows its pickup", 14, map.checkMove(0, 0, 1));
        assertTrue(gun.isActive());
    }

    @Test
    public void blastStopsAtPowerWallsTilesThatNeverBurnAndTheEdge() {
        clearMap();
        Player npc = (Player) map.enemies.elementAt(0);
        // x 112 is 4 * 25 + 12, a point inside column 4 of row 0 when cells are 25 pixels wide.
        npc.setPosition(4 * 25 + 12, 12);
        map.tiles[0][5] = new Wall(0, 5, (short) 4);
        map.tiles[1][4] = new Crate(1, 4, (short) 1);
        Bomb bomb = new Bomb(npc, 1);

        bomb.update();
        assertNull(bomb.getBlastCells());
        assertTrue("computer players keep off the blast", scene.isCellUsed(0, 3));
        // Updates 2 to 119 bring the count to 120 before the blast cells are read.
        for (int i = 1; i < 120; i++) {
            bomb.update();
        }
        Vector cells = bomb.getBlastCells();
        StringBuffer burnt = new StringBuffer();
        for (int i = 0; i < cells.size(); i++) {
            int[] cell = (int[]) cells.elementAt(i);
            burnt.append(cell[0]).append(',').append(cell[1]).append(' ');
        }
        // Cells read as row,column: the wall at 0,5 is in the list, the crate at 1,4 is not.
        assertEquals("0,3 0,2 0,5 ", burnt.toString());

        for (int i = 0; i < 10; i++) {
            map.tiles[0][5].update();
            bomb.update();
        }
        assertFalse("the wall goes", map.tiles[0][5].isActive());
        assertTrue(map.tiles[1][4].isActive());
        assertFalse(bomb.isActive());
        assertNull(bomb.getBlastCells());
    }

    @Test
    public void everyMapParsesIntoALevelWithComputerPlayers() {
        // Leaves the shared map on level 9 afterwards.
        for (int level = 0; level < 10; level++) {
            map.loadLevel(level);
            assertTrue(map.tiles.length >= 8 && map.tiles[0].length >= 10);
            assertTrue(map.enemies.size() >= 1);
        }
    }

    @Test
    public void saveDataKeepsTenFlagsInRecordOne() throws Exception {
        SaveData save = SaveData.getInstance();
        // After both unlocks the store holds one 40-byte record; byte 23 is 5 * 4 + 3, the last
        // byte of slot 5 when 4-byte slots are counted from 0, matching flag 5.
        save.unlockLevel(9);
        save.unlockLevel(4);
        RecordStore store = RecordStore.openRecordStore(Screen.getInstance().getStoreName(), false);
        byte[] record = store.getRecord(1);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        assertEquals(40, record.length);
        assertEquals(1, record[5 * 4 + 3]);
        assertEquals(1, save.getUnlockFlags()[5]);
    }
}
