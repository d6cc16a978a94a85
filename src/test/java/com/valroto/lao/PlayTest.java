/*
 * Plays the first level on the emulated phone. Each test enters it through the menus, then plants
 * tiles or moves pieces under the canvas lock. It then presses keys and waits for the frame loop
 * to break a wall, use up a pickup, win, lose or pause. The scene and the human player sit in
 * static fields that playLevel1 refills, and tests wait for bombs to go out before laying the
 * next.
 */
package com.valroto.lao;

import static com.valroto.lao.Phone.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Crate;
import unnamed.Player;
import unnamed.Screen;
import unnamed.Wall;

public class PlayTest {
    private static GameScene scene;
    private static Player player;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    /**
     * Chooses level 1 from the main menu, then lays out its map afresh with the computer player
     * held still (state 7, as while it waits on a bomb) before any frame runs.
     */
    private static Player playLevel1() throws Exception {
        synchronized (canvas) {
            manager.setState((byte) 0);
            // The first 5 opens the level list and the second picks its first entry, which is
            // unlocked. Both happen while this thread holds the lock, so no frame runs before the
            // layout is redone.
            press(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
            assertEquals(30, manager.state);
            scene = manager.scene;
            scene.handleState(30);
            scene.handleState(60);
            player = (Player) field(scene, "player");
            Player npc = (Player) scene.map.enemies.elementAt(0);
            npc.setState((byte) 7);
            return npc;
        }
    }

    private static void waitForBombs() throws InterruptedException {
        // A bomb lasts 126 frames from laying to going out, about 4.2 seconds at 30 frames a
        // second, well inside waitFor's 15 seconds.
        waitFor(() -> scene.projectiles.size() == 0);
    }

    @Test
    public void lockedLevelsAreRefused() throws Exception {
        synchronized (canvas) {
            manager.setState((byte) 0);
        }
        press(Canvas.KEY_NUM5);
        assertEquals(10, manager.state);
        // 2 wraps the cursor from the first level to the tenth, which is still locked, so a
        // message opens and the state stays 10.
        press(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
        assertEquals("level 10 is locked", 10, manager.state);
        assertEquals(4, manager.getMenuState());
        // The left soft key only closes the message; then 8 wraps the cursor back to the first
        // level and 5 starts it.
        press(LEFT_SOFT, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        assertEquals(30, manager.state);
        assertEquals(0, manager.level);
    }

    @Test
    public void arrowsWalk() throws Exception {
        playLevel1();
        // The emulator's raw codes reach the game as actions: as the waits show, -4 walks right,
        // -1 is up and -3 walks left.
        press(-4);
        waitFor(() -> player.getTileX() == 1 && player.getState() == 0);
        press(-1);
        assertEquals("the map's edge blocks", 0, player.getTileY());
        press(-3);
        waitFor(() -> player.getTileX() == 0 && player.getState() == 0);
    }

    @Test
    public void bombBreaksWallAndUncoversPickupThatPlayerCollects() throws Exception {
        playLevel1();
        synchronized (canvas) {
            // A wall below the start and a crate to its right, each one tile away, lie within the
            // reach of a power-1 bomb.
            scene.map.tiles[1][0] = new Wall(1, 0, (short) 3);
            scene.map.tiles[0][1] = new Crate(0, 1, (short) 13);
        }
        press(Canvas.KEY_NUM5);
        // The burnt wall leaves its cell empty, while the crate stays, broken, showing its pickup.
        waitFor(() -> scene.map.tiles[1][0] == null && scene.map.checkMove(0, 0, 1) == 13);
        waitForBombs();
        press(Canvas.KEY_NUM6);
        waitFor(() -> player.getTileX() == 1 && scene.map.tiles[0][1] == null);
        assertEquals("skates", 1, ((int[][]) field(player, "counters"))[1][0]);
    }

    @Test
    public void pickupsAreUsedUp() throws Exception {
        playLevel1();
        synchronized (canvas) {
            for (int c = 1; c <= 2; c++) {
                Crate crate = new Crate(0, c, (short) (10 + 2 * c));
                scene.map.tiles[0][c] = crate;
                scene.map.activateTile(0, c);
                // Ten updates, the length of Wall.BURN, break each lit crate without a bomb.
                for (int i = 0; i < 10; i++) {
                    crate.update();
                }
            }
        }
        press(Canvas.KEY_NUM6);
        waitFor(() -> player.getTileX() == 1 && player.getState() == 0);
        press(Canvas.KEY_NUM6);
        waitFor(() -> player.getTileX() == 2 && player.getState() == 0);
        int[][] counters = (int[][]) field(player, "counters");
        waitFor(() -> counters[2][1] == 0);
        assertEquals("the power wears off", 1, player.getPower());
        synchronized (canvas) {
            // Holding the lock keeps frames out until the count is read; of the three presses,
            // only two lay a bomb.
            press(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM5);
            assertEquals("a free bomb and one paid by the pickup", 2, scene.projectiles.size());
        }
    }

    @Test
    public void blastKillsComputerPlayerAndTheWinUnlocksTheNextLevel() throws Exception {
        Player npc = playLevel1();
        synchronized (canvas) {
            // Moves the computer player to where the next bomb's blast reaches it, and holds it
            // still again.
            npc.setPosition(37, 12);
            npc.setState((byte) 7);
        }
        press(Canvas.KEY_NUM5);
        waitFor(() -> manager.state == 20);
        assertEquals(2, manager.result);
        assertEquals(1, SaveData.getInstance().getUnlockFlags()[1]);
        RecordStore store = RecordStore.openRecordStore(Screen.getInstance().getStoreName(), false);
        // As this test reads it, the second int of record 1 is level 2's unlock flag.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals(1, saved.readInt());
        assertEquals("level 2 unlocked in the record store", 1, saved.readInt());

        press(LEFT_SOFT);
        assertEquals(30, manager.state);
        assertEquals("the next level", 1, manager.level);
    }

    @Test
    public void blastKillsThePlayerUnlessShielded() throws Exception {
        playLevel1();
        synchronized (canvas) {
            scene.map.tiles[0][1] = new Crate(0, 1, (short) 15);
        }
        press(Canvas.KEY_NUM5);
        waitFor(() -> scene.map.checkMove(0, 0, 1) == 15);
        waitForBombs();
        press(Canvas.KEY_NUM6);
        waitFor(() -> player.getTileX() == 1 && player.getState() == 0);

        // 冰盾：抵挡一次伤害
        press(Canvas.KEY_NUM5, Canvas.KEY_NUM4);
        // The bomb at column 1 reaches column 0, so the step left stays inside the blast, which
        // the shield absorbs.
        waitForBombs();
        waitFor(() -> player.getState() != 5);
        assertEquals(0, player.getTileX());
        assertEquals(30, manager.state);
        assertEquals(2, player.getState());

        // With the shield used, the player lays a bomb and steps into its reach at column 2, and
        // the level is lost.
        press(Canvas.KEY_NUM5, Canvas.KEY_NUM6);
        waitFor(() -> manager.state == 20);
        assertEquals(0, manager.result);
        press(LEFT_SOFT);
        assertEquals(30, manager.state);
        assertEquals("the same level again", 0, manager.level);
    }

    @Test
    public void pauseAndTheInPlayMenuStopTheGame() throws Exception {
        playLevel1();
        press(Canvas.KEY_NUM5);
        // While paused, the frame loop skips the view's update.
        canvas.setPaused(true);
        Thread.sleep(2500);
        assertNull("the bomb waits while paused", ((unnamed.Bomb) scene.projectiles.elementAt(0)).getBlastCells());
        press(Canvas.KEY_NUM6);
        Thread.sleep(200);
        assertEquals("the key only wakes the game", 0, player.getTileX());
        waitForBombs();

        // In play the left soft key opens the pause message, which then takes every key, so 6
        // moves no one. The next left soft key closes it and play resumes.
        press(LEFT_SOFT);
        assertEquals(4, manager.getMenuState());
        press(Canvas.KEY_NUM6);
        Thread.sleep(200);
        assertEquals(0, player.getTileX());
        press(LEFT_SOFT);
        assertEquals(-1, manager.getMenuState());
        assertEquals(30, manager.state);
        press(LEFT_SOFT, RIGHT_SOFT);
        assertEquals(0, manager.state);
    }
}
