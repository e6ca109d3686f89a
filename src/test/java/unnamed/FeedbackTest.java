/*
 * Opens About from Options and drives FeedbackScreen through its commands. An address without @
 * must give "Invalid data". A valid address and message must reach the feedback server and appear
 * in the log. The *12345* code must open a password form whose entry is checked with the server:
 * refused for a wrong password, accepted for the configured one. The config is then replaced so
 * that the first server cannot be reached, and a feedback must still arrive through the second.
 */
package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import app.MenuCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** About: the feedback form, its check, the server, and the *12345* password form. */
public class FeedbackTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void aboutOpensTheFeedbackFormThatReachesTheServer() throws Exception {
        MenuCanvas menu = toMainMenu();
        press(menu, -2);
        press(menu, -5);                                           // Options
        for (int i = 0; i < 5; i++) {
            press(menu, -2);
        }
        press(menu, -5);                                           // About
        Form form = (Form) waitFor("Form");
        FeedbackScreen feedback = AppFacade.engine.feedbackScreen;

        send(feedback, form, "no-address", "hello");
        waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString().equals("Invalid data"), "Invalid data");

        send(feedback, form, "bob@mail.example", "Nice game");
        waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString().startsWith("Thanks"), "the thanks");
        assertTrue(stubLog().contains("feedback via updates.vendor.example Email=bob@mail.example"));
        assertTrue(stubLog().contains("message=Nice game"));

        // The code goes in the email field with an empty message, and it must open the password
        // form, not send a feedback.
        send(feedback, form, "*12345*", "");
        Form password = (Form) waitFor("Form");
        assertEquals("Please enter password", password.getTitle());
        ((TextField) get(feedback, "inputField")).setString("wrong");
        command(feedback, "submitCommand", password);
        waitUntil(() -> current() instanceof Alert, "the refusal");
        // \S+ matches whatever IMEI value was sent; only the trailing -> 0 refusal matters here.
        assertTrue(stubLogHas("verify via updates.vendor.example \\S+ -> 0"));
        ((TextField) get(feedback, "inputField")).setString("tester");
        command(feedback, "submitCommand", password);
        waitUntil(() -> stubLogHas("verify via updates.vendor.example \\S+ -> 1"), "the password is accepted");

        // Two back commands unwind the password form and then the feedback form, so the next About
        // starts from the menu.
        command(feedback, "backCommand", password);                // back to the feedback form
        Displayable back = waitFor("Form");
        command(feedback, "backCommand", back);                    // back to the menu
        waitFor("MenuCanvas");

        // Nothing is expected to answer on port 1 of the loopback address, so the feedback can
        // succeed only through the next listed server, updates2.
        setConfig("servers=http://127.0.0.1:1|http://updates2.vendor.example|http://updates.vendor.example");
        AdEngine.fetchConfig(AppFacade.engine);                     // the first server is down
        AppFacade.showAbout();
        send(feedback, (Form) waitFor("Form"), "eve@mail.example", "Still there?");
        waitUntil(() -> stubLogHas("feedback via updates2.vendor.example Email=eve@mail.example"), "the backup server gets it");
        waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString().startsWith("Thanks"), "the thanks");
    }

    /**
     * Both fields are set on every call, so an empty message also clears the text left by the
     * previous send.
     */
    private static void send(FeedbackScreen feedback, Form form, String email, String message) {
        ((TextField) get(feedback, "emailField")).setString(email);
        ((TextField) get(feedback, "inputField")).setString(message);
        command(feedback, "submitCommand", form);
    }
}
