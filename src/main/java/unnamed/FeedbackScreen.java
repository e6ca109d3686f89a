/*
 * Runs a two-step feedback dialog: a form for an email address and message, and a password form
 * reached by typing a fixed code. commandAction dispatches on step, which each form builder sets,
 * and passes valid input to submitFeedback or verifyPassword. Both try up to three URLs from
 * AdEngine in order, resolved through resolveUrl, and move on only after a failed attempt.
 * Feedback goes out as an HTTP POST from postFeedback, which reports back through the submitted
 * flag, while password checks use AdHttpClient. Results appear as alerts, and a verified password
 * opens the first post-verify URL.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class FeedbackScreen implements CommandListener {
    private Form form;
    private TextField inputField;
    private TextField emailField;
    private Command submitCommand;
    private Command backCommand;
    private AdEngine parent;
    /**
     * Package-visible statics holding the last accepted password and email. Both are reset to
     * empty on every Submit before new input is read.
     */
    protected static String password = "";
    protected static String email = "";
    private String message = "";
    private AdHttpClient verifier;
    /**
     * Set to false at the start of each postFeedback call and to true only after a response has
     * been read, so submitFeedback can tell a failed connection from a negative reply.
     */
    private boolean submitted = false;
    /**
     * Holds 0 while the feedback form is shown and 1 for the password form; commandAction uses it
     * to decide what Submit and Back do.
     */
    private int step = 0;

    protected FeedbackScreen(AdEngine parent) {
        this.parent = parent;
        this.verifier = new AdHttpClient();
    }

    protected final void showFeedbackForm() {
        try {
            // Clears the old form, whichever step built it, before a new one replaces it. Errors
            // here are printed and ignored.
            if(this.form != null) {
                this.form.removeCommand(this.submitCommand);
                this.form.removeCommand(this.backCommand);
                this.form.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.form = null;
            this.inputField = null;
            this.backCommand = null;
            this.submitCommand = null;
            this.inputField = null;
            this.step = 0;
            this.form = new Form("Please submit your Feedback");
            // Fresh fields are created each time, so earlier text is dropped. The email is capped
            // at 30 characters and the message at 250.
            this.emailField = new TextField("Email ID:", "", 30, TextField.EMAILADDR);
            this.inputField = new TextField("Message:", "", 250, TextField.ANY);
            this.submitCommand = new Command("Submit", Command.OK, 5);
            this.backCommand = new Command("Back", Command.EXIT, 2);
            this.form.append(this.emailField);
            this.form.append(this.inputField);
            this.form.addCommand(this.submitCommand);
            this.form.addCommand(this.backCommand);
            this.form.setCommandListener(this);
            AdEngine.showDisplayable(this.form);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPasswordForm() {
        try {
            if(this.form != null) {
                this.form.removeCommand(this.submitCommand);
                this.form.removeCommand(this.backCommand);
                this.form.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.form = null;
            this.inputField = null;
            this.backCommand = null;
            this.submitCommand = null;
            this.inputField = null;
            // Only inputField is replaced here; emailField keeps its last object until
            // showFeedbackForm builds a new one.
            this.step = 1;
            this.form = new Form("Please enter password");
            this.inputField = new TextField("Password", "", 20, TextField.PASSWORD);
            this.submitCommand = new Command("Submit", Command.OK, 5);
            this.backCommand = new Command("Back", Command.EXIT, 2);
            this.form.append(this.inputField);
            this.form.addCommand(this.submitCommand);
            this.form.addCommand(this.backCommand);
            this.form.setCommandListener(this);
            AdEngine.showDisplayable(this.form);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the first URL and retries with the second on any failure (no connection, or a reply
     * other than "1"). The third is tried only if the second was used and also failed. For
     * example, replies "Nodata", "0" and "1" end at the third URL with success.
     */
    private void submitFeedback() {
        String[] urls = new String[3];

        int linkCounter;
        for(linkCounter = 0; linkCounter < 3; ++linkCounter) {
            urls[linkCounter] = this.parent.resolveUrl(this.parent.feedbackUrls[linkCounter]);
        }

        linkCounter = 0;
        String response = this.postFeedback(urls[linkCounter], this.message);
        System.out.println("response in feedbackSubmits LinkCounter=" + linkCounter + " :: " + response);
        if(!this.submitted || !response.equals("1")) {
            ++linkCounter;
            response = this.postFeedback(urls[linkCounter], this.message);
        }

        System.out.println("response in feedbackSubmits LinkCounter=" + linkCounter + " :: " + response);
        if(linkCounter == 1 && (!this.submitted || !response.equals("1"))) {
            ++linkCounter;
            response = this.postFeedback(urls[linkCounter], this.message);
        }

        System.out.println("response in feedbackSubmits LinkCounter=" + linkCounter + " :: " + response);
        // Only an exact "1" counts as success, which clears both fields. Any other reply,
        // including "Nodata" from a thrown exception, shows the connection error.
        if(response.equals("1")) {
            this.showAlert("", "Thanks for your Valuable Feedback.");

            try {
                this.emailField.setString("");
                this.inputField.setString("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.showAlert(": : Error : :", "Unable to establish Connection !");
        }

    }

    /**
     * Falls back to the next URL only when the verifier reports that the server was reached and
     * the reply was not "1". If a server cannot be reached, the remaining URLs are skipped.
     */
    private void verifyPassword() {
        String[] urls = new String[3];

        int linkCounter;
        for(linkCounter = 0; linkCounter < 3; ++linkCounter) {
            urls[linkCounter] = this.parent.resolveUrl(this.parent.verifyUrls[linkCounter]);
            System.out.println("pwdVerifyTestingMods::" + urls[linkCounter]);
        }

        linkCounter = 0;
        String response = this.verifier.request(urls[linkCounter]);
        System.out.println("response in pwdVerifyTestingMods LinkCounter=" + linkCounter + " :: " + response);
        if(this.verifier.serverReached && !response.equals("1")) {
            ++linkCounter;
            response = this.verifier.request(urls[linkCounter]);
        }

        System.out.println("response in pwdVerifyTestingMods LinkCounter=" + linkCounter + " :: " + response);
        if(this.verifier.serverReached && linkCounter == 1 && !response.equals("1")) {
            ++linkCounter;
            response = this.verifier.request(urls[linkCounter]);
        }

        System.out.println("response in pwdVerifyTestingMods LinkCounter=" + linkCounter + " :: " + response);
        // On success all three post-verify URLs are resolved, but only the first is opened.
        if(response.equals("1")) {
            for(linkCounter = 0; linkCounter < 3; ++linkCounter) {
                urls[linkCounter] = this.parent.resolveUrl(this.parent.postVerifyUrls[linkCounter]);
                System.out.println("pwdVerifyTestingMods::" + urls[linkCounter]);
            }

            this.parent.openUrl(urls[0]);
        } else {
            this.showAlert(": : Error : :", "Unable to establish Connection !");
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == this.submitCommand) {
            email = "";
            this.message = "";
            password = "";
            if(this.step == 0) {
                // the code "*12345*" in either field opens the password form
                if(this.inputField.getString().trim().equals("*12345*") || this.emailField.getString().trim().equals("*12345*")) {
                    this.showPasswordForm();
                    return;
                }

                if(this.emailField.getString().trim().length() > 5 && this.emailField.getString().indexOf("@") != -1 && this.emailField.getString().indexOf(".") != -1) {
                    email = this.emailField.getString().trim();
                }

                if(this.inputField.getString().trim().length() > 0) {
                    this.message = this.inputField.getString().trim();
                }

                if(email.length() > 0 && this.message.length() > 0) {
                    this.submitFeedback();
                    return;
                }

                this.showAlert(": : Error : :", "Invalid data");
            } else if(this.step == 1) {
                // Stored in the shared static before verifyPassword runs; any text, even an empty
                // string, is passed on.
                password = this.inputField.getString().trim();
                this.verifyPassword();
            }
        } else if(command == this.backCommand) {
            // Back from the password form rebuilds the feedback form with empty fields rather than
            // restoring the earlier text.
            if(this.step == 0) {
                this.parent.returnToMenu();
            } else if(this.step == 1) {
                this.showFeedbackForm();
            }
        }

    }

    private void showAlert(String title, String text) {
        try {
            System.out.println("show Alert = " + text);
            Alert alert = new Alert(title, text, null, AlertType.INFO);
            // FOREVER keeps the alert up until the user picks the dismiss command.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            AdEngine.showDisplayable(alert);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String postFeedback(String url, String text) {
        System.out.println("Post Feedback DataToServer Feedback URL::" + url + " and Message::" + text);
        HttpConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        this.submitted = false;
        StringBuffer response = new StringBuffer();
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
        // The message is URL-encoded into a single Desc form field. Content-Length counts the
        // bytes of that body in the platform's default encoding.
        String body = "Desc=" + app.ScoreCanvas.urlEncode(text);

        String result;
        try {
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setRequestProperty("Content-Length", "" + body.getBytes().length);
            (output = connection.openOutputStream()).write(body.getBytes());
            output.close();
            input = connection.openInputStream();
            long length = connection.getLength();
            int read;
            // With a known length the loop makes exactly that many reads, skipping any -1; without
            // one it reads to the end of the stream. Each byte becomes one char, so the text is
            // decoded byte for byte.
            if(length != -1L) {
                for(int i = 0; i < length; ++i) {
                    if((read = input.read()) != -1) {
                        response.append((char)read);
                    }
                }
            } else {
                while((read = input.read()) != -1) {
                    input.available();
                    response.append((char)read);
                }
            }

            System.out.println("Response from feedback submit Link= " + response.toString());
            this.submitted = true;
            return response.toString();
        } catch (Exception e) {
            this.showAlert("Please check your GPRS or permission settings", "Feedback submission failed");
            e.printStackTrace();
            result = "Nodata";
        } finally {
            // Closes the streams and the connection whether or not the request succeeded; errors
            // while closing are only printed.
            try {
                outBuffer.close();
                if(input != null) {
                    input.close();
                }

                if(connection != null) {
                    connection.close();
                }

                if(output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }
}
