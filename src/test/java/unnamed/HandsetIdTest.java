/*
 * Sets a handset id as the com.nokia.IMEI system property before start. After the start-up ad, the
 * phone must go straight to the menu with no registration screen. The id must then be stored, held
 * in DeviceIdentity.imei, and sent with a registration that completes in the background.
 */
package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** With a handset id from the phone, start-up registers in the background and goes straight to the menu. */
public class HandsetIdTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // Set before start so that the id is present when start-up reads it; setting it later
        // would not change this run.
        System.setProperty("com.nokia.IMEI", "490154203237518");
        start();
    }

    @Test
    public void registersInTheBackgroundWithTheHandsetId() throws Exception {
        Displayable ad = waitFor("AdCanvas");
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the start-up ad is loaded");
        command(ad, "skipCommand", ad);
        waitFor("MenuCanvas");
        assertEquals("490154203237518", AppFacade.engine.imeiStore.read());
        assertEquals("490154203237518", DeviceIdentity.imei);
        // Polled, because the registration is expected to finish after the menu is already shown.
        waitUntil(() -> AppFacade.engine.registrationScreen.isRegistered(), "the background registration is stored");
        assertTrue(stubLog().contains("register via updates.vendor.example Email=test@abc.com IMEI=490154203237518"));
    }
}
