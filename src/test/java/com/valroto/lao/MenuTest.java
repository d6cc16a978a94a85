/*
 * Checks the main menu by pressing keys on the emulated phone and reading what the manager then
 * shows. The emulator's messages are collected so the site link can be checked.
 */
package com.valroto.lao;

import static com.valroto.lao.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenuTest {
    private static final Vector messages = new Vector();

    @BeforeClass
    public static void startPhone() throws Exception {
        Message.addListener((level, title, text, e) -> messages.addElement(text));
        start();
    }

    @Before
    public void mainMenu() {
        // Holding the canvas lock keeps the frame loop from updating between this reset and the
        // test's first key.
        synchronized (canvas) {
            manager.setState((byte) 0);
        }
    }

    private static String shownText() throws Exception {
        StringBuffer text = new StringBuffer();
        Vector lines = (Vector) field(manager.textBox, "lines");
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.elementAt(i));
        }
        return text.toString();
    }

    @Test
    public void helpAndAboutShowTheirTextUntilASoftKey() throws Exception {
        assertEquals(-1, manager.getMenuState());
        // Digit 8 moves the cursor to entry 1, and 5 opens the help text.
        press(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        assertEquals(4, manager.getMenuState());
        assertTrue(shownText().contains("5键或中键：选择/放置炸弹"));
        assertTrue(shownText().contains("水枪：每捡到水枪，可以增加炸弹距离"));
        press(Canvas.KEY_NUM8);
        assertEquals("an open message takes the keys", 1, manager.menuIndex);
        press(LEFT_SOFT);
        assertEquals(-1, manager.getMenuState());

        // The cursor is still at 1, so 8 reaches entry 2, and the left soft key, part of SELECT,
        // opens the publisher text.
        press(Canvas.KEY_NUM8, LEFT_SOFT);
        assertTrue(shownText().startsWith("发行商"));
        press(RIGHT_SOFT);
        assertEquals(-1, manager.getMenuState());
    }

    @Test
    public void moreGamesHandsTheUrlToThePhone() throws Exception {
        // From entry 0, two presses of 2 wrap the cursor to 4 and then to 3, the more-games entry.
        press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
        waitFor(() -> messages.size() > 0);
        assertTrue(((String) messages.lastElement()).contains("http://"));
    }
}
