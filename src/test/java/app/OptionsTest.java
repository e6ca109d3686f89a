/*
 * Walks the options menu of one shared MenuCanvas, opened once by moving down one item in the main
 * menu and selecting it. The tests leave state behind for each other. Each toggle is pressed twice
 * to restore it, and showOptions waits out any pending reset note and puts the options menu back
 * before a test starts.
 */
package app;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** The options menu: Sound and Vib. toggles (here and in the pause menu), High Score, Reset Score. */
public class OptionsTest {

    private static MenuCanvas menu;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        menu = toMainMenu();
        press(menu, -2);
        press(menu, -5);                                           // Options
    }

    @Test
    public void soundAndVibrationToggleWithTheirLabels() {
        // The pause menu belongs to the level menu's game screen, and its labels must follow the
        // same static toggles.
        OptionMenu pause = menu.levelMenu.gameScreen.pauseMenu;
        menu.selectedItem = 1;
        press(menu, -5);
        assertFalse(OptionMenu.soundOn);
        // A label names what the next select will do, so with sound off it reads Sound On.
        assertEquals("Sound On", menu.menuItems[1]);
        assertEquals("Sound On", pause.labels[2]);
        press(menu, -5);
        assertTrue(OptionMenu.soundOn);
        assertEquals("Sound Off", pause.labels[2]);

        menu.selectedItem = 2;
        press(menu, -5);
        assertFalse(OptionMenu.vibrationOn);
        assertEquals("Vib.On", menu.menuItems[2]);
        assertEquals("Vib.On", pause.labels[1]);
        press(menu, -5);
        assertTrue(OptionMenu.vibrationOn);
    }

    @Test
    public void highScoreShowsTheLocalListAndResetEmptiesIt() throws Exception {
        // Writes one entry, a UTF name followed by an int score, straight into the score record
        // store before the High Score screen reads it.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeUTF("Kim");
        out.writeInt(4200);
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("Score_DB_Easy_#&&22", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        menu.selectedItem = 3;
        press(menu, -5);                                           // High Score
        ScoreCanvas scores = (ScoreCanvas) waitFor("ScoreCanvas");
        assertEquals(1, scores.mode);
        assertArrayEquals(new String[] {"Kim"}, (String[]) get(scores, "names"));
        assertArrayEquals(new String[] {"4200"}, (String[]) get(scores, "scores"));

        press(scores, -6);                                         // back to the options menu
        waitFor("MenuCanvas");
        assertEquals(menu.stateMenu, menu.state);
        menu.selectedItem = 4;
        press(menu, -5);                                           // Reset Score: asks first
        menu.repaint();
        Alert ask = (Alert) waitFor("Alert");
        assertEquals("Do you want to reset the score?", ask.getString());
        menu.commandAction((javax.microedition.lcdui.Command) get(menu, "yesCommand"), ask);
        assertEquals(0, menu.scoreDb.names.length);
        // reloadScores reads the store again, so an empty list shows the reset reached storage and
        // not only the menu's copy.
        scores.reloadScores();
        assertEquals(0, ((String[]) get(scores, "names")).length);
    }

    @Test
    public void aTapPicksTheItemUnderItAndTheListsBackIsTapped() {
        showOptions();
        menu.selectedItem = 1;                                     // Sound picked with the keys
        // On the 240x320 screen the tap lands on High Score. The item under the pointer acts
        // rather than the one picked with the keys, so sound stays on.
        tap(menu, 50, 170);                                        // a tap on High Score
        ScoreCanvas scores = (ScoreCanvas) waitFor("ScoreCanvas");
        assertTrue(OptionMenu.soundOn);
        tap(scores, 30, 282);                                      // Back, tapped
        waitFor("MenuCanvas");
        assertEquals(menu.stateMenu, menu.state);
        // Two taps on Sound turn it off and back on, leaving it as the other tests expect.
        tap(menu, 50, 70);                                         // a later tap: Sound
        assertFalse(OptionMenu.soundOn);
        tap(menu, 50, 70);
        assertTrue(OptionMenu.soundOn);
    }

    @Test
    public void theSelectKeyShowsWhatItChangedWhenAdsAreOff() throws Exception {
        showOptions();
        java.lang.reflect.Field adsOff = Class.forName("unnamed.AppSettings").getDeclaredField("rdbEnabled");
        adsOff.setAccessible(true);
        adsOff.set(null, true);                                    // ads off: no repaint timer
        try {
            // With the menu stopped, only a key release is sent, and the alert must still appear.
            menu.stop();
            menu.selectedItem = 4;
            menu.keyReleased(-5);                                  // Reset Score, and no other key
            Alert ask = (Alert) waitFor("Alert");
            // No keeps the scores, and the finally block restores rdbEnabled for the tests that
            // follow.
            menu.commandAction((javax.microedition.lcdui.Command) get(menu, "noCommand"), ask);
        } finally {
            adsOff.set(null, false);
        }
    }

    private static void showOptions() {
        waitUntil(() -> !(Boolean) get(menu, "resetPending"), "the reset note is shown");
        menu.state = menu.stateMenu;
        menu.showScreen(menu);
        waitFor("MenuCanvas");
    }
}
