/*
 * Drives the emulated phone through Play from the main menu. A full-screen ad must load and record
 * its click in the log before skip leads to the instructions canvas, and leaving that returns the
 * menu in its level-select state. Taps beside the list or on Back must start no level. The locked
 * level 2 must show its unlock note until GameScreen.firstLevelScore reaches 10000, and then the
 * same choice must start a GameScreen. A second test paints the instructions into an offscreen
 * 176x220 image and compares one pixel with the instructions picture.
 */
package app;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Play: the full-screen ad (Click reports to the ad server, Skip goes on), instructions, level select. */
public class PlayTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void playShowsTheAdTheInstructionsAndTheLevelsWithTheirLocks() throws Exception {
        MenuCanvas menu = toMainMenu();
        press(menu, -2);
        press(menu, -2);                                           // Play
        press(menu, -5);
        Displayable ad = waitFor("AdCanvas");
        // The image is only checked once the loading flag is false, because the test cannot assume
        // the ad is ready when its canvas first becomes current.
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the ad is loaded");
        assertNotNull(get(ad, "adImage"));
        command(ad, "clickCommand", ad);
        // The regex needs a logged full-ad click that carries version=1.0; the dots are escaped so
        // that only a literal 1.0 matches.
        assertTrue(stubLogHas("click full .*version=1\\.0"));
        command(ad, "skipCommand", ad);

        GameCanvas instructions = (GameCanvas) waitFor("GameCanvas");
        // More than ten laid-out lines shows that the instructions text itself was wrapped, not
        // just a heading.
        assertTrue(((TextLayout) get(instructions, "layout")).lines.length > 10);
        press(instructions, -5);
        waitFor("MenuCanvas");
        assertEquals(menu.stateGame, menu.state);                 // level select

        LevelMenu levels = menu.levelMenu;
        levels.selectedIndex = 1;                                  // level 1 picked with the keys
        tap(menu, 5, 150);                                         // a tap beside the levels starts none
        // A fixed pause stands in for waitFor here, because the expected result is that nothing
        // changes, so no new screen can be awaited.
        Thread.sleep(300);
        assertSame(menu, current());
        assertEquals(menu.stateGame, menu.state);
        // The selection is set again so that the Back tap starts from the same choice, whatever
        // the previous tap did to it.
        levels.selectedIndex = 1;
        tap(menu, 30, 282);                                        // Back: the main menu, no level
        Thread.sleep(300);
        assertSame(menu, current());
        assertEquals(menu.stateMain, menu.state);
        menu.state = menu.stateGame;
        levels.selectedIndex = 2;
        // serviceRepaints blocks until the queued repaint has run, so the canvas shows level index
        // 2 before the key press acts on it.
        menu.repaint();
        menu.serviceRepaints();
        press(menu, -5);
        Alert note = (Alert) waitFor("Alert");
        assertEquals("Score at least 10000 in the first level to unlock this level.", note.getString());

        // 10000 is exactly the "at least" threshold named in the note, so this also checks that
        // the boundary value unlocks.
        GameScreen.firstLevelScore = 10000;
        // Making the menu current replaces the Alert, returning to level select without a key
        // press.
        menu.midlet.display.setCurrent(menu);
        waitFor("MenuCanvas");
        levels.selectedIndex = 2;
        menu.repaint();
        menu.serviceRepaints();
        press(menu, -5);
        waitFor("GameScreen");
        assertEquals(LevelMenu.LEVEL_2, LevelMenu.currentLevel);
    }

    @Test
    public void theInstructionsShowOnAnotherPortraitScreen() {
        // The original display rectangle is saved and put back in finally, so later tests in the
        // same JVM keep the screen size they started with.
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        Rectangle screen = (Rectangle) get(display, "displayRectangle");
        display.setDisplayRectangle(new Rectangle(0, 0, 176, 220));
        try {
            Image frame = Image.createImage(176, 220);
            new GameCanvas(midlet().menuCanvas).paint(frame.getGraphics());
            int[] shown = new int[1];
            int[] picture = new int[1];
            // Each getRGB call copies a single pixel: (2,60) of the painted frame and (0,0) of the
            // picture; they must be equal.
            frame.getRGB(shown, 0, 1, 2, 60, 1, 1);
            Images.numberOneImage.getRGB(picture, 0, 1, 0, 0, 1, 1);
            assertEquals("the instructions picture, not the landscape note", picture[0], shown[0]);
        } finally {
            display.setDisplayRectangle(screen);
        }
    }
}
