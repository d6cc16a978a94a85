/*
 * Starts the game through the Phone helpers, checks its MIDlet has a context, presses 2 then 5,
 * and waits until that context is gone.
 */
package com.valroto.lao;

import static com.valroto.lao.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        start();
        assertNotNull(MIDletBridge.getMIDletContext(GameMidlet.getInstance()));
        press(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
        waitFor(() -> MIDletBridge.getMIDletContext(GameMidlet.getInstance()) == null);
    }
}
