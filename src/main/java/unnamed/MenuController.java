/*
 * Shows the registration form, a single email field with Submit and Back, and handles that form's
 * commands itself. Submit keeps the trimmed address in email and starts a RefreshTask for the
 * canvas's engine on a new thread. Back and show(false) return to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/*------------------------------------------------------------------------------
 *  The registration screen's email form and its request to the server
 *-----------------------------------------------------------------------------
 */
final class MenuController implements CommandListener {
	private RegistrationCanvas canvas;
	private Form form;
	private TextField emailField;
	private Command submitCommand;
	private Command backCommand;
	String email = "";

	MenuController(RegistrationCanvas canvas) {
		this.canvas = canvas;
		form = new Form("Registration");
		emailField = new TextField("Email ID:", "", 40, TextField.EMAILADDR);
		submitCommand = new Command("Submit", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 2);
		form.append(emailField);
		form.addCommand(submitCommand);
		form.addCommand(backCommand);
		form.setCommandListener(this);
	}

	// true: the email form; false: the registration menu with its first labels
	final void show(boolean showForm) {
		if (showForm) {
			AdEngine.showDisplayable(form);
		} else {
			canvas.setAlternateMode(false);
			AdEngine.showDisplayable(canvas);
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			AdEngine.showDisplayable(canvas);
		} else if (command == submitCommand) {
			email = emailField.getString().trim();
			// Until the first Submit the email field is the form's only item, so the wait note is
			// appended once however often Submit is pressed.
			if (form.size() == 1) {
				form.append("Please wait...");
			}
			new Thread(new RefreshTask(canvas.engine)).start();
		}
	}

	// sends a registration; the server answers "1" when it is registered
	static String sendRegistration(String email, String url, String path, String imei, String vendor, String version) {
		// Only the email is URL-encoded. request yields "Nodata" when no 200 answer is read, so
		// that string is returned too.
		return new AdHttpClient().request(url + path + "?Email=" + app.ScoreCanvas.urlEncode(email) + "&IMEI=" + imei
				+ "&Vendor=" + vendor + "&Version=" + version).trim();
	}
}
