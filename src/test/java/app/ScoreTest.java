/*
 * Runs one long scenario on the score screen. A level is played and ended with score 12345, and
 * Submit must open ScoreCanvas in mode 0. An empty name must be refused, and a name is then saved
 * through its Form. After each of the three submit choices the local store is reloaded and the log
 * checked: Local writes only locally, Global only to the server, and Both to each. Mode 1 then
 * shows the local list, and a press switches to the global list fetched from the server.
 */
package app;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Submitting a finished game's score (name form, Local / Global / Both) and the local and global lists. */
public class ScoreTest {

    /**
     * Set once in startPhone and shared by the test and the submit helper, so submit must not run
     * before startPhone.
     */
    private static MenuCanvas menu;
    private static ScoreCanvas scores;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        menu = toMainMenu();
        scores = menu.resultScreen;
    }

    @Test
    public void submitLocalGlobalAndBothThenBrowseTheLists() throws Exception {
        GameScreen game = GameTest.game = playLevel(menu, 1);
        GameTest.stopLoop();                                       // the game is ours to drive
        game.score = 12345;
        game.gameOver('F');
        press(game, -2);
        press(game, -2);                                           // Submit
        press(game, -5);
        waitFor("ScoreCanvas");
        assertEquals(0, scores.mode);
        // Images.lastScore is the value a submit sends, as the later change to 99 shows.
        assertEquals(12345, Images.lastScore);                    // the finished game's score
        press(scores, -2);
        press(scores, -2);                                         // Local
        press(scores, -5);
        // Without a name, a Local submit must stop at this note instead of storing anything.
        assertEquals("Please enter name", ((Alert) waitFor("Alert")).getString());

        // showScreen replaces the Alert with the score screen so that the name field can be
        // reached.
        menu.showScreen(scores);
        waitFor("ScoreCanvas");
        press(scores, -2);                                         // the name field
        press(scores, -5);
        Form names = (Form) waitFor("Form");
        scores.nameField.setString("Zoe");
        command(scores, "saveCommand", names);
        waitFor("ScoreCanvas");
        assertEquals("Zoe", scores.playerName);

        submit(0);                                                 // Local
        assertEquals("Submitted successfully", ((Alert) waitFor("Alert")).getString());
        menu.scoreDb.loadScores();
        assertArrayEquals(new String[] {"Zoe"}, menu.scoreDb.names);
        // A Local submit must not reach the server, so the log holds no line with the name yet.
        assertFalse(stubLog().contains("name=Zoe"));

        submit(1);                                                 // Global
        // Polls for the success text instead of waiting for any Alert, since the answer arrives
        // only after the server call.
        waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString().equals("Submitted successfully"), "the global submit");
        assertTrue(stubLog().contains("score id=YOUR_APP_ID name=Zoe score=12345"));
        menu.scoreDb.loadScores();
        // Still one local row, so Global did not add to the local store.
        assertEquals(1, menu.scoreDb.names.length);

        // A distinct score lets the Both submit be picked out in the log by score=99.
        Images.lastScore = 99;
        submit(2);                                                 // Both
        waitUntil(() -> stubLogHas("score=99"), "the second global submit");
        menu.scoreDb.loadScores();
        assertEquals(2, menu.scoreDb.names.length);

        scores.mode = 1;                                           // High scores: local, then global
        menu.showScreen(scores);
        waitFor("ScoreCanvas");
        // The local list shows the scores in the order 12345 then 99.
        assertArrayEquals(new String[] {"12345", "99"}, (String[]) get(scores, "scores"));
        press(scores, -4);                                         // right: the global list
        waitUntil(() -> !(Boolean) get(scores, "busy"), "the global list is fetched");
        assertArrayEquals(new String[] {"Zoe", "Zoe"}, (String[]) get(scores, "names"));
        assertArrayEquals(new String[] {"12345", "99"}, (String[]) get(scores, "scores"));
        press(scores, -3);                                         // left: the local list again
        // Going left must show the two local rows again without waiting for the server.
        assertEquals(2, ((String[]) get(scores, "names")).length);
    }

    /**
     * Reopens the screen in mode 0 and moves down choice+2 times before the select press: 0 gives
     * 2 presses (Local), 1 gives 3 (Global) and 2 gives 4 (Both), matching the two presses used
     * for Local above.
     */
    private static void submit(int choice) {
        scores.mode = 0;
        menu.showScreen(scores);
        Displayable shown = waitFor("ScoreCanvas");
        for (int i = 0; i < choice + 2; i++) {
            press(shown, -2);
        }
        press(shown, -5);
    }
}
