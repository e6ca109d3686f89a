package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start-up: start-up ad, splash, registration on a first start (no handset id), registering by email. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void firstStartRegistersByEmailThenGoesToTheMenu() throws Exception {
        Displayable ad = waitFor("AdCanvas");
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the start-up ad is loaded");
        command(ad, "skipCommand", ad);
        RegistrationCanvas registration = (RegistrationCanvas) waitFor("RegistrationCanvas");
        // Before any attempt, the canvas must show the default labels.
        assertSame(MenuText.defaultLabels, get(registration, "labels"));

        press(registration, -5);                                   // Register: the email form
        Displayable form = waitFor("Form");
        MenuController controller = registration.emailForm;
        ((javax.microedition.lcdui.TextField) get(controller, "emailField")).setString("no-address");
        command(controller, "submitCommand", form);
        waitFor("RegistrationCanvas");                              // the server refused it
        assertTrue(stubLogHas("register via .* Email=no-address .* -> 0"));
        // After a refusal the canvas switches to the alternate labels, which offer Try Again.
        assertSame(MenuText.alternateLabels, get(registration, "labels"));

        press(registration, -5);                                   // Try Again: the email form
        waitFor("Form");
        ((javax.microedition.lcdui.TextField) get(controller, "emailField")).setString("ann@mail.example");
        command(controller, "submitCommand", form);
        // The same form was submitted twice, so a size of 2 means that one wait note was added in
        // all, not one per submit.
        assertEquals("one wait note", 2, ((javax.microedition.lcdui.Form) form).size());
        waitFor("MenuCanvas");
        assertTrue(stubLog().contains("register via updates.vendor.example Email=ann@mail.example"));
        assertTrue("stored, so the next start does not ask", registration.isRegistered());

        // With the registration stored, the start check must go straight to the menu.
        AppFacade.checkRegistration();                              // what the next start's splash does
        waitFor("MenuCanvas");
    }

    @Test
    public void longAddressIsReadBack() {
        RegistrationCanvas registration = AppFacade.engine.registrationScreen;
        // Saves a long address; clearing the in-memory flag means isRegistered can pass only by
        // reading the saved record back.
        registration.saveRegistration(true, "anne-marie.fitzgerald-henderson@customer-services.marketing-department.example.com", DeviceIdentity.imei);
        AppSettings.registered = false;                             // as at the next start
        assertTrue(registration.isRegistered());
    }

    @Test
    public void refusedRegistrationOffersTryAgainBackAndLater() throws Exception {
        RegistrationCanvas registration = AppFacade.engine.registrationScreen;
        // Set on the form's model without showing the form, so registerByEmail sends this refused
        // address directly.
        registration.emailForm.email = "bad@";
        AppFacade.engine.registerByEmail();
        waitFor("RegistrationCanvas");
        assertSame(MenuText.alternateLabels, get(registration, "labels"));
        // The second choice is Back, which must return the canvas to its default labels.
        press(registration, -2);                                    // Back: the first labels again
        press(registration, -5);
        assertSame(MenuText.defaultLabels, get(registration, "labels"));
    }
}
