/*
 * Opens Remove Ads from Options and drives BangoBillingForm without key navigation: its text
 * fields are filled by name and submit is fired straight at its ItemCommandListener. Seven entries
 * each differ from one valid set in a single field, and each must raise its own note, which is
 * dismissed before the next. The valid set must reach the billing server, whose decline leaves
 * AppSettings.rdbEnabled false and the engine still ready.
 */
package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import app.MenuCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Remove Ads: the Bango billing form, its field checks, and the billing server's answer. */
public class BillingTest {

    /**
     * Assigned in the test before any helper runs, since fill and submit both read from it.
     */
    private static BangoBillingForm form;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void removeAdsChecksTheFieldsAndShowsTheUnpaidAnswer() throws Exception {
        MenuCanvas menu = toMainMenu();
        press(menu, -2);
        press(menu, -5);                                           // Options
        for (int i = 0; i < 6; i++) {
            press(menu, -2);
        }
        press(menu, -5);                                           // Remove Ads
        form = (BangoBillingForm) waitFor("BangoBillingForm");

        // Each row changes only one field from the valid set, so each note can come only from that
        // field's check, for example "1230" without a slash or "13/30" with month 13.
        assertNote("Card Holder name must contain at least 1 characters", "", "4111111111111111", "12/30", "123", "a@b.com", "441234567890");
        assertNote("Please enter atleast 13 digits Card Number", "Ann", "4111", "12/30", "123", "a@b.com", "441234567890");
        assertNote("Invalid Expiry date entered.", "Ann", "4111111111111111", "1230", "123", "a@b.com", "441234567890");
        assertNote("Invalid Credit Card Expiry Date.", "Ann", "4111111111111111", "13/30", "123", "a@b.com", "441234567890");
        assertNote("CVV Code must contain at least 3 characters", "Ann", "4111111111111111", "12/30", "12", "a@b.com", "441234567890");
        assertNote("Invalid Email Address.", "Ann", "4111111111111111", "12/30", "123", "a@b@c.com", "441234567890");
        assertNote("Please enter Valid Phone Number.", "Ann", "4111111111111111", "12/30", "123", "a@b.com", "4412");

        fill("Ann", "4111111111111111", "12/30", "123", "ann@mail.example", "441234567890");
        submit();
        waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString().startsWith("Payment declined"), "the billing answer is shown");
        assertTrue(stubLog().contains("billing via updates.vendor.example"));
        // A declined payment must leave ads enabled, so the flag stays false.
        assertFalse("still unpaid: ads stay on", AppSettings.rdbEnabled);
        assertTrue(AppFacade.isEngineReady());
    }

    /**
     * After the note, DISMISS_COMMAND is sent to the form's own handler, and the form is awaited
     * again so that the next fill writes into a shown form.
     */
    private static void assertNote(String note, String... fields) {
        fill(fields);
        submit();
        waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString().equals(note), "the note: " + note);
        form.commandAction(Alert.DISMISS_COMMAND, current());
        waitFor("BangoBillingForm");
    }

    /**
     * Values are matched to fields by position in this order; fewer than six values throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(String... values) {
        String[] names = {"nameField", "cardNumberField", "expiryField", "cvvField", "emailField", "phoneField"};
        for (int i = 0; i < names.length; i++) {
            ((TextField) get(form, names[i])).setString(values[i]);
        }
    }

    /**
     * Calls commandAction with the form's own submit command and item, as selecting the submit
     * item would, without moving the focus.
     */
    private static void submit() {
        ((ItemCommandListener) form).commandAction((javax.microedition.lcdui.Command) get(form, "submitCommand"), (Item) get(form, "submitItem"));
    }
}
