/*
 * Shares one running MIDlet among all test classes, keeping its canvas and manager in static
 * fields. press and waitFor both take the canvas lock that the frame loop's update and paint use,
 * so a test acts on the game and looks at it only between frames.
 */
package com.valroto.lao;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Starts the MIDlet in MicroEmulator's headless runner, once a JVM, and hands keys to its canvas
 * as the phone does.
 */
final class Phone {
    /**
     * Raw codes of the soft keys, which GameCanvas maps to KEY_SOFT_LEFT and KEY_SOFT_RIGHT unless
     * Screen swaps them.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static GameCanvas canvas;
    static GameManager manager;

    static void start() throws Exception {
        if (canvas == null) {
            // Record stores are kept in memory, so each JVM run starts without a saved record
            // store.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "com.valroto.lao.GameMidlet"});
            waitFor(() -> GameMidlet.getGameCanvas() != null);
            canvas = GameMidlet.getGameCanvas();
            manager = (GameManager) GameCanvas.getGameManager();
        }
    }

    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
        }
    }

    /**
     * The condition is read between two frames.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        if (canvas == null) {
            return condition.getAsBoolean();
        }
        synchronized (canvas) {
            return condition.getAsBoolean();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
