/*
 * Opens the exit dialog three times from the main menu and takes each of its choices. The first
 * selection, Cancel, must return to the menu. Free Apps must show a back-only CommandBarCanvas
 * whose details link points at the FreeApps page. Ok must show an exit ad, and skipping that ad
 * must clear AdEngine.running.
 */
package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import app.MenuCanvas;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The exit dialog from the main menu: Cancel, Free Apps, Ok (exit ad, then quit). */
public class ExitTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void cancelFreeAppsAndOkWithTheExitAd() throws Exception {
        MenuCanvas menu = toMainMenu();
        Displayable dialog = openExitDialog(menu);
        assertEquals(1, ExitConfirmCanvas.selectedIndex);          // Cancel first
        press(dialog, -5);
        waitFor("MenuCanvas");

        dialog = openExitDialog(menu);
        press(dialog, -4);                                         // right: Free Apps
        press(dialog, -5);
        Displayable freeApps = waitFor("CommandBarCanvas");
        assertTrue(AdEngine.backOnly && AdEngine.detailsOffered);
        assertTrue(AppFacade.engine.detailsUrl.startsWith("http://updates.vendor.example/JavaApps/FreeApps.aspx"));
        press(freeApps, -7);                                       // Back
        waitFor("MenuCanvas");

        dialog = openExitDialog(menu);
        press(dialog, -3);                                         // left: Ok
        press(dialog, -5);
        Displayable ad = waitFor("AdCanvas");
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the exit ad is loaded");
        // running is checked true while the ad shows, so the false after skip proves that the skip
        // ended the application.
        assertTrue(AdEngine.running);
        command(ad, "skipCommand", ad);
        assertFalse("the application has quit", AdEngine.running);
    }

    /**
     * Each call counts four presses from the menu's first item, so it assumes that the menu comes
     * back with that item focused.
     */
    private static Displayable openExitDialog(MenuCanvas menu) {
        for (int i = 0; i < 4; i++) {
            press(menu, -2);                                       // Options, Play, Free Apps, Exit
        }
        press(menu, -5);
        return waitFor("ExitConfirmCanvas");
    }
}
