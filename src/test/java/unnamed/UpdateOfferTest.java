/*
 * Starts with update=1 in the server config and walks three offers shown on CommandBarCanvas: an
 * optional download, an upgrade with details and continue, and a mandatory update. Between cases
 * the config is replaced, fetched again with AdEngine.fetchConfig, and AppFacade.checkUpdate
 * repeats the start-up check. Continuing from either optional offer must reach the menu, while the
 * mandatory update's choice must end the application.
 */
package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The update and upgrade offers of the server config, on CommandBarCanvas. */
public class UpdateOfferTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start("update=1");
    }

    @Test
    public void updateUpgradeAndMandatoryUpdateOffers() throws Exception {
        Displayable ad = waitFor("AdCanvas");
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the start-up ad is loaded");
        command(ad, "skipCommand", ad);
        Displayable registration = waitFor("RegistrationCanvas");
        press(registration, -2);
        // Later skips registration, so the update check comes next.
        press(registration, -5);                                    // Later

        Displayable offer = waitFor("CommandBarCanvas");            // Download / Continue
        assertTrue(AdEngine.downloadOffered);
        assertFalse(AdEngine.mandatoryUpdate);
        assertEquals("http://updates.vendor.example/JavaApps/Download.aspx", AppFacade.engine.downloadUrl);
        press(offer, -7);                                           // Continue
        waitFor("MenuCanvas");

        // With update off, the upgrade settings alone must give details and continue but no
        // download choice.
        setConfig("update=0", "upgrade=1", "upgradeLimit=1");
        AdEngine.fetchConfig(AppFacade.engine);
        AppFacade.checkUpdate();                                    // what the next start does
        waitFor("CommandBarCanvas");                                // More Details / Continue
        assertTrue(AdEngine.detailsOffered && AdEngine.continueOffered && !AdEngine.downloadOffered);
        press(offer, -7);
        waitFor("MenuCanvas");

        setConfig("update=1", "updateMandatory=1");
        AdEngine.fetchConfig(AppFacade.engine);
        AppFacade.checkUpdate();
        waitFor("CommandBarCanvas");                                // Download / Exit
        assertTrue(AdEngine.mandatoryUpdate);
        press(offer, -7);                                           // Exit
        // On a mandatory update the same key that continued before now exits, so running must be
        // false.
        assertFalse("the application has quit", AdEngine.running);
    }
}
