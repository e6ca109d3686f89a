package app;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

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
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the ad is loaded");
        assertNotNull(get(ad, "adImage"));
        command(ad, "clickCommand", ad);
        assertTrue(stubLogHas("click full .*version=1\\.0"));
        command(ad, "skipCommand", ad);

        GameCanvas instructions = (GameCanvas) waitFor("GameCanvas");
        assertTrue(((TextLayout) get(instructions, "layout")).lines.length > 10);
        press(instructions, -5);
        waitFor("MenuCanvas");
        assertEquals(menu.stateGame, menu.state);                 // level select

        LevelMenu levels = menu.gameScreen;
        levels.selectedIndex = 2;
        menu.repaint();
        menu.serviceRepaints();
        press(menu, -5);
        Alert note = (Alert) waitFor("Alert");
        assertEquals("Score at least 10000 in the first level to unlock this level.", note.getString());

        GameScreen.firstLevelScore = 10000;
        menu.midlet.display.setCurrent(menu);
        waitFor("MenuCanvas");
        levels.selectedIndex = 2;
        menu.repaint();
        menu.serviceRepaints();
        press(menu, -5);
        waitFor("GameScreen");
        assertEquals(LevelMenu.LEVEL_2, LevelMenu.currentLevel);
    }
}
