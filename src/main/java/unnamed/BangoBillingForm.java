/*
 * Collects card payment details on a form, checks them locally, and posts them as a URL-encoded
 * form body to up to three billing servers, unlocking the application when a server answers with a
 * key equal to one computed on the device. The constructor only loads logo images sized to the
 * screen width, and buildForm must then be called to lay out the fields and show the form. Submit
 * copies the field text into static fields, validates it and starts a SubmitTask2 thread.
 * submitBilling reads those static fields, posts through postToServer, which records success in
 * lastPostSucceeded, and reports every outcome through showAlert. Alert dismissals come back to
 * the displayable command handler, which shows a confirmation form once paymentAccepted is set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Serves as its own listener both for screen commands (back, alert dismiss, confirmation OK) and
 * for the commands attached to its submit and cancel button items.
 */
final class BangoBillingForm extends Form
    implements CommandListener, ItemCommandListener
{

    /**
     * Used only to compute the key that a server reply must match before payment is treated as
     * accepted.
     */
    private BillingSession billingSession;
    /**
     * Button-style items carrying the submit and cancel commands; buildForm discards and recreates
     * them each time it runs.
     */
    private StringItem submitItem;
    private StringItem cancelItem;
    /**
     * Shown at the top of the form when AdEngine.showBangoBrand is set; vendorLogo is shown
     * otherwise.
     */
    private Image bangoLogo;
    /**
     * Starts as the same image as visaLogo and is replaced by a copy scaled to screen width on
     * screens narrower than 150 pixels; only the branded layout uses it.
     */
    private Image scaledVisaLogo;
    private Image lockImage;
    private Image vendorLogo;
    private Image visaLogo;
    private Command submitCommand;
    private Command cancelCommand;
    private Command backCommand;
    private Command okCommand;
    private TextField nameField;
    private TextField cardNumberField;
    private TextField expiryField;
    private TextField cvvField;
    private TextField emailField;
    private TextField phoneField;
    /**
     * Static, so the last submitted values are shared by every instance and persist after the form
     * is rebuilt; submitBilling reads them from here rather than from the text fields.
     */
    private static String cardHolderName = "";
    private static String cardNumber = "";
    /**
     * Holds MM/YY as typed until validation rewrites it to MMYY, so after a submit that passes the
     * expiry check the server receives four characters, e.g. "08/27" becomes "0827".
     */
    private static String expiryDate = "";
    private static String cvv = "";
    private static String email = "";
    private static String phone = "";
    /**
     * Set only after a server key matches; decides whether dismissing an alert shows the
     * confirmation form or returns to this form.
     */
    private boolean paymentAccepted;
    private String cvvNote;
    private AdEngine midlet;
    /**
     * Cleared at the start of every postToServer call and set only after a full response has been
     * read, so a network failure leaves it false and stops the server fallback in submitBilling.
     */
    private boolean lastPostSucceeded;

    /**
     * Loads images only; the form stays empty until buildForm runs.
     */
    public BangoBillingForm(AdEngine adengine)
    {
        super("Bango Billing");
        paymentAccepted = false;
        cvvNote = "Note: The CVV code is a group of three digits on the back of your card\n";
        lastPostSucceeded = false;
        midlet = adengine;
        cvvNote = "Note: The CVV code is a group of three digits on the back of your card\n";
        billingSession = new BillingSession();
        try
        {
            // Picks the asset set from the screen width, e.g. a width of 176 falls in the 131–180
            // band and loads the 176x30 images.
            if(getWidth() > 0 && getWidth() <= 130)
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 128x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 128x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/NU visa 128x30.png");
                scaledVisaLogo = visaLogo;
            } else
            if(getWidth() > 130 && getWidth() <= 180)
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 176x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migita-logo 176x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/NU visa 176x30.png");
                scaledVisaLogo = visaLogo;
            } else
            if(getWidth() > 180 && getWidth() <= 260 || getWidth() <= 260 || getWidth() <= 260)
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 240x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 240x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/NU visa 240x30.png");
                scaledVisaLogo = visaLogo;
            } else
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 320x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 320x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/NU visa 320x30.png");
                scaledVisaLogo = visaLogo;
            }
            // The lock icon is a single asset used at every screen width.
            lockImage = Image.createImage("/newMigitalEngine/lock.png");
            // On narrow screens the brand and card logos are resampled to exactly the screen width
            // at their original height, e.g. a 140-pixel screen gets the 176x30 asset scaled to
            // 140x30; at width 128 the 128x30 asset is returned unchanged by scaleImage.
            if(getWidth() < 150)
            {
                bangoLogo = scaleImage(bangoLogo, getWidth(), bangoLogo.getHeight());
                scaledVisaLogo = scaleImage(scaledVisaLogo, getWidth(), scaledVisaLogo.getHeight());
            }
        }
        catch(IOException ioexception)
        {
            // Images loaded before the failing call keep their values and the rest stay null;
            // construction still completes.
            ioexception.printStackTrace();
        }
        return;
    }

    /**
     * Handles commands from this form, from alerts created by showAlert, and from the payment
     * confirmation form.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
            midlet.returnToMenu();
        // Every alert built by showAlert registers this object as its listener, so all alert
        // dismissals arrive here, whatever the alert reported.
        if(command == Alert.DISMISS_COMMAND)
        {
            System.out.println("Alert.DISMISS_COMMAND");
            // After an accepted payment a confirmation form is shown; otherwise the billing form
            // comes back with the entered text still in its fields.
            if(paymentAccepted)
            {
                Form form = new Form("Payment Confirmation");
                // A new OK command is created on every confirmation, and the check below compares
                // against the most recently created one.
                okCommand = new Command("Ok", 4, 5);
                form.append("Payment Accepted, your card has been billed as Bango Mobile. Payment details are mailed to your e-mail id . Please select OK to continue. ");
                form.addCommand(okCommand);
                form.setCommandListener(this);
                AdEngine.showDisplayable(form);
            } else
            {
                AdEngine.showDisplayable(this);
            }
        }
        if(command == okCommand)
            midlet.returnToMenu();
    }

    /**
     * Receives the default commands of the submit and cancel button items.
     */
    public final void commandAction(Command command, Item item)
    {
        System.out.println((new StringBuffer("commandAction = ")).append(command.getLabel()).toString());
        if(command == submitCommand)
        {
            System.out.println("Press bill Submit");
            BangoBillingForm self = this;
            // The field values are copied into the static fields before validation, so even
            // rejected input stays there until the next submit.
            cardHolderName = nameField.getString();
            cardNumber = cardNumberField.getString();
            expiryDate = expiryField.getString();
            cvv = cvvField.getString();
            email = emailField.getString();
            phone = phoneField.getString();
            String error;
            String errorText;
            // Checks run in order and the first failure picks the message; the sentinel
            // "ValidParameter" marks that all checks passed.
            if(cardHolderName.length() < 1)
            {
                error = "Card Holder name must contain at least 1 characters";
            } else if(cardNumber.trim().length() < 13 || cardNumber.trim().length() > 20)
            {
                error = "Please enter atleast 13 digits Card Number";
            } else if(expiryDate.length() != 5 || expiryDate.indexOf("/") == -1)
            {
                error = "Invalid Expiry date entered.";
            } else
            {
                // The earlier branch guarantees a length of 5 here, so this block always runs.
                if(expiryDate.length() == 5)
                {
                    String month = expiryDate.substring(0, 2);
                    String year = expiryDate.substring(3, 5);
                    expiryDate = (new StringBuffer(String.valueOf(month))).append(year).toString();
                    System.out.println((new StringBuffer("Expiry date: ")).append(expiryDate).toString());
                    // checkExpiryDate returns "pass" or an error text; only "pass" lets validation
                    // continue, otherwise the alert is shown and the handler returns at once.
                    if(!checkExpiryDate(expiryDate).equals("pass"))
                    {
                        error = "Invalid Credit Card Expiry Date.";
                        showAlert("", error);
                        return;
                    }
                }
                // The CVV must be exactly three characters, which matches the field's maximum size
                // of 3.
                if(cvv.length() != 3)
                    error = "CVV Code must contain at least 3 characters";
                else if(email.length() < 3)
                    error = "Invalid Email Address.";
                else if(email.length() >= 3 && !self.isValidEmail(emailField.getString()))
                    error = "Invalid Email Address.";
                else if(phone.length() < 12)
                    error = "Please enter Valid Phone Number.";
                else
                    error = "ValidParameter";
            }
            errorText = error;
            if(!error.equals("ValidParameter"))
            {
                showAlert("", errorText);
            } else
            {
                // The HTTP exchange runs on its own thread so the command handler returns while
                // the network calls block.
                new Thread(new SubmitTask2(self)).start();
            }
        } else
        if(command == cancelCommand)
            midlet.returnToMenu();
    }

    /**
     * Returns the response body as text, or "Nodata" after any exception, in which case an alert
     * has already been shown and lastPostSucceeded stays false.
     */
    private String postToServer(String url, String postData)
    {
        System.out.println((new StringBuffer("Post bangobiling DataToServer Feedback URL::")).append(url).toString());
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        OutputStream outputstream = null;
        lastPostSucceeded = false;
        StringBuffer stringbuffer = new StringBuffer();
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        String data1 = postData;
        try
        {
            httpconnection = (HttpConnection)Connector.open(url);
            httpconnection.setRequestMethod("POST");
            httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpconnection.setRequestProperty("Content-Language", "en-US");
            // Content-Length is the byte count of the body in the platform default encoding, the
            // same bytes written below.
            httpconnection.setRequestProperty("Content-Length", (new StringBuffer()).append(data1.getBytes().length).toString());
            outputstream = ((OutputConnection) (httpconnection)).openOutputStream();
            outputstream.write(data1.getBytes());
            // The output stream is closed before the response is opened; the finally block closes
            // it again harmlessly.
            outputstream.close();
            inputstream = ((InputConnection) (httpconnection)).openInputStream();
            // getLength returns -1 when the server sends no length, which selects the
            // read-until-end loop below.
            long length = ((ContentConnection) (httpconnection)).getLength();
            if(length != -1L)
            {
                // Reads exactly the declared number of bytes, skipping any -1 from an early end;
                // each byte becomes one char, so only single-byte text comes through intact.
                for(int i = 0; (long)i < length; i++)
                {
                    int read = inputstream.read();
                    if(read != -1)
                        stringbuffer.append((char)read);
                }

            } else
            {
                int read;
                while((read = inputstream.read()) != -1) 
                {
                    inputstream.available();
                    stringbuffer.append((char)read);
                }
            }
            System.out.println((new StringBuffer("Response from bangobiling submit Link= ")).append(stringbuffer.toString()).toString());
            // Reached only after the whole response was read, which is what submitBilling relies
            // on to decide whether to try another server.
            lastPostSucceeded = true;
        }
        catch(Exception exception)
        {
            // Shows the alert with the generic hint as its title and the failure text as its body.
            showAlert("Please check your GPRS or permission settings", "Bango billing submission failed");
            exception.printStackTrace();
            return "Nodata";
        }
        finally
        {
            // Close failures are only printed, so they never replace the value already being
            // returned.
            try
            {
                bytearrayoutputstream.close();
                if(inputstream != null)
                    inputstream.close();
                if(httpconnection != null)
                    ((Connection) (httpconnection)).close();
                if(outputstream != null)
                    outputstream.close();
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        return stringbuffer.toString();
    }

    /**
     * Builds a modal alert that stays up until the user dismisses it, with its dismissal routed
     * back to this object.
     */
    private void showAlert(String title, String message)
    {
        try
        {
            Alert alert = new Alert(title, message, null, AlertType.INFO);
            // -2 is Alert.FOREVER, so the alert never times out on its own.
            alert.setTimeout(-2);
            alert.addCommand(Alert.DISMISS_COMMAND);
            alert.setCommandListener(this);
            AdEngine.showDisplayable(alert);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Expects MMYY and returns "pass" or an error message, e.g. "0827" gives month 8 and year 27
     * and passes, while "1309" fails on month 13.
     */
    private static String checkExpiryDate(String data)
    {
        try
        {
            String monthTemp = data.substring(0, 2);
            String yearTemp = data.substring(2, 4);
            System.out.println((new StringBuffer("---------------Month=")).append(monthTemp).append("  year=").append(yearTemp).toString());
            int month = 0;
            int year = 0;
            try 
            {
                // If either part is not numeric, parsing stops and that value and any after it
                // stay 0, so the month or year check below rejects it.
                month = Integer.parseInt(monthTemp);
                year = Integer.parseInt(yearTemp);
            }
            catch(NumberFormatException e)
            {}
            if(month < 1 || month > 12)
                return "Invalid Credit Card Expiry Date.";
            // Years below 10, and year 10 with a month before 7, are rejected, e.g. "0610" fails
            // and "0710" passes.
            if(year < 10)
                return "Invalid Credit Card Expiry Date.";
            if(year == 10 && month < 7)
                return "Invalid Credit Card Expiry Date.";
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // A string shorter than four characters throws in substring and ends here, and this
            // path also returns "pass".
            return "pass";
        }
        return "pass";
    }

    /**
     * Clears and rebuilds the whole form, then shows it; commands and items are created fresh on
     * every call.
     */
    public final void buildForm()
    {
        // On the first call the items are still null; any exception here is swallowed, and the
        // remaining removals in this block are skipped.
        try
        {
            removeCommand(backCommand);
            removeCommand(submitCommand);
            removeCommand(cancelCommand);
            submitItem.removeCommand(submitCommand);
            cancelItem.removeCommand(cancelCommand);
            deleteAll();
        }
        catch(Exception exception) { }
        try
        {
            submitCommand = null;
            cancelCommand = null;
            backCommand = null;
            submitItem = null;
            cancelItem = null;
            nameField = null;
            cardNumberField = null;
            expiryField = null;
            cvvField = null;
            emailField = null;
            phoneField = null;
            System.gc();
        }
        catch(Exception exception1) { }
        // Command types are OK (4), CANCEL (3) and EXIT (7); the second argument of each
        // constructor is the type and the third is the priority.
        submitCommand = new Command("Submit", 4, 5);
        cancelCommand = new Command("Cancel", 3, 1);
        backCommand = new Command("Back", 7, 2);
        // Appearance mode 2 is Item.BUTTON, so these items render as buttons that fire their
        // default command.
        submitItem = new StringItem("", "Submit", 2);
        cancelItem = new StringItem("", "Cancel", 2);
        // Constraints are ANY (0), PHONENUMBER (3) and NUMERIC (2); maximum sizes bound the
        // validation in commandAction, e.g. the expiry field fits exactly MM/YY.
        nameField = new TextField("* Name on Card: ", "", 22, 0);
        cardNumberField = new TextField("* Card Number: ", "", 20, 3);
        expiryField = new TextField("* Expiry Date(MM/YY): ", "", 5, 0);
        cvvField = new TextField("* CVV Code: ", "", 3, 2);
        emailField = new TextField("* Email Id: ", "", 25, 0);
        phoneField = new TextField("* Phone Number:", "", 15, 3);
        ((Item) (submitItem)).removeCommand(submitCommand);
        ((Item) (cancelItem)).removeCommand(cancelCommand);
        // The title shows the product name and price text from AdEngine followed by a fixed tax
        // note.
        setTitle((new StringBuffer(String.valueOf(AdEngine.productName))).append(" ").append(AdEngine.priceText).append(" (Inclusive of all taxes)").toString());
        if(AdEngine.showBangoBrand)
            append(new ImageItem(null, bangoLogo, 0, null));
        else
            append(new ImageItem(null, vendorLogo, 0, null));
        append("\n");
        append(new ImageItem(null, lockImage, 0, null));
        append("Secure page");
        append("\n");
        append((new StringBuffer("Thanks for choosing to buy ")).append(AdEngine.productName).append(" with credit card").toString());
        append("\n");
        // The branded layout shows the card logo scaled for narrow screens, while the other layout
        // shows it at asset size.
        if(AdEngine.showBangoBrand)
            append(new ImageItem(null, scaledVisaLogo, 0, null));
        else
            append(new ImageItem(null, visaLogo, 0, null));
        append("\n");
        append("Your card will be billed as 'BANGO MOBILE'");
        append("\n");
        ((Item) (submitItem)).setDefaultCommand(submitCommand);
        ((Item) (submitItem)).setLayout(1);
        ((Item) (submitItem)).setItemCommandListener(this);
        ((Item) (cancelItem)).setDefaultCommand(cancelCommand);
        ((Item) (cancelItem)).setItemCommandListener(this);
        ((Item) (cancelItem)).setLayout(512);
        append(nameField);
        append(cardNumberField);
        append(expiryField);
        append(cvvField);
        append(cvvNote);
        append(emailField);
        append(phoneField);
        // Format hint for the phone field: country code followed by the number.
        append("Ex. 44 1234567890");
        append("\n");
        removeCommand(backCommand);
        addCommand(backCommand);
        append(submitItem);
        append(cancelItem);
        // This form listens for its own back command; item commands were wired to this object just
        // above.
        setCommandListener(this);
        AdEngine.showDisplayable(this);
    }

    /**
     * Applies a series of checks in order and returns false at the first failure; any exception,
     * such as charAt on an empty string, also yields false.
     */
    private boolean isValidEmail(String address)
    {
        try
        {
            System.out.println((new StringBuffer("isValidEmail = ")).append(address).toString());
            if(address.charAt(0) == '.')
            {
                System.out.println("invalid 1");
                return false;
            }
            if(address.charAt(address.length() - 1) == '.')
            {
                System.out.println("invalid 2");
                return false;
            }
            if(address.indexOf('@') == -1)
            {
                System.out.println("invalid 3");
                return false;
            }
            if(address.indexOf('.') == -1)
            {
                System.out.println("invalid 4");
                return false;
            }
            if(address.substring(address.indexOf('.'), address.length()).length() < 3)
            {
                System.out.println("invalid 5");
                return false;
            }
            if(!isCharCountBelow(address, '.', 3))
            {
                System.out.println("invalid 6");
                return false;
            }
            if(!isCharCountBelow(address, '@', 2))
            {
                System.out.println("invalid 7");
                return false;
            }
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer("Exception = ")).append(exception).toString());
            exception.toString();
            return false;
        }
        return true;
    }

    /**
     * Returns false as soon as the count of c reaches limit, e.g. limit 2 for '@' fails on the
     * second '@'; otherwise true.
     */
    private static boolean isCharCountBelow(String text, char c, int limit)
    {
        int count = 0;
        for(int index = 0; index < text.length(); index++)
            if(text.charAt(index) == c && ++count == limit)
                return false;

        return true;
    }

    /**
     * Resizes by nearest-neighbour sampling and returns the input itself when it is null or
     * already the requested size.
     */
    static Image scaleImage(Image image, int targetWidth, int targetHeight)
    {
        if(image == null)
            return null;
        int height = image.getHeight();
        int width = image.getWidth();
        if(height == targetHeight && width == targetWidth)
            return image;
        int newHeight = targetHeight;
        int newWidth = targetWidth;
        Image source = image;
        int scanLength = source.getWidth();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int sourcePixels[] = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, scanLength, 0, 0, sourceWidth, sourceHeight);
        int scaledPixels[] = new int[newHeight * newWidth];
        // Nearest-neighbour sampling of the source pixels
        for(int row = 0; row < newHeight; row++)
        {
            int targetOffset = row * newWidth;
            // Maps each target row to a source row by integer division, e.g. with a source 30
            // pixels high and a target 30 high, row r reads source row r.
            int sourceOffset = row * sourceHeight / newHeight * scanLength;
            for(int col = 0; col < newWidth; col++)
                scaledPixels[targetOffset + col] = sourcePixels[sourceOffset + (col * sourceWidth) / newWidth];

        }

        // The alpha flag keeps the source transparency in the scaled image.
        Image scaled = Image.createRGBImage(scaledPixels, newWidth, newHeight, true);
        System.gc();
        // Reassigning the parameter only affects the local copy; the caller must use the returned
        // image.
        image = scaled;
        return image;
    }

    /**
     * Runs the whole submission for the given form: builds the body from AdEngine values and the
     * static card fields, posts it, and turns the reply into an alert and, on a matching key,
     * stored registration state.
     */
    static void submitBilling(BangoBillingForm bangobillingform)
    {
        BangoBillingForm self = bangobillingform;
        // Copies the first three server URLs in order; they are tried in that order below.
        String urlArray[] = new String[3];
        for(int i = 0; i < 3; i++)
            urlArray[i] = ((AdEngine) (self.midlet)).serverUrls[i];

        int retries = 0;
        String duc = AdEngine.duc;
        String productId = AdEngine.productId;
        String version = AdEngine.version;
        String build = AdEngine.build;
        String imei = DeviceIdentity.imei;
        // IMSI and model are always sent as "0".
        String imsi = "0";
        String feedType = ((AdEngine) (self.midlet)).feedType;
        String model = "0";
        // These reach the static fields through the instance, so they hold the values from the
        // latest submit of any instance.
        String cardHolderName1 = self.cardHolderName;
        String cardNumber1 = self.cardNumber;
        String expiryDate1 = self.expiryDate;
        String cvv1 = self.cvv;
        String email1 = self.email;
        String phone1 = self.phone;
        System.out.println(" ***** Bango billing details ********");
        System.out.println((new StringBuffer("duc=")).append(duc).toString());
        System.out.println((new StringBuffer("pid=")).append(productId).toString());
        System.out.println((new StringBuffer("version=")).append(version).toString());
        System.out.println((new StringBuffer("build=")).append(build).toString());
        System.out.println((new StringBuffer("imei=")).append(imei).toString());
        System.out.println((new StringBuffer("imsi=")).append(imsi).toString());
        System.out.println((new StringBuffer("ftype=")).append(feedType).toString());
        System.out.println((new StringBuffer("model=")).append(model).toString());
        System.out.println((new StringBuffer("name=")).append(cardHolderName1).toString());
        // The card number and CVV are masked in the log, while the other fields are printed as
        // entered.
        System.out.println("ccno=****");
        System.out.println((new StringBuffer("edate=")).append(expiryDate1).toString());
        System.out.println("cvv=***");
        System.out.println((new StringBuffer("emailid=")).append(email1).toString());
        System.out.println((new StringBuffer("phone=")).append(phone1).toString());
        System.out.println(" ***** END Bango billing details ********");
        // Only the user-entered fields are URL-encoded; the device and product values are appended
        // as they are.
        String data = (new StringBuffer("DUC=")).append(duc).append("&Pid=").append(productId).append("&Version=").append(version).append("&Build=").append(build).append("&IMEI=").append(imei).append("&IMSI=").append(imsi).append("&Ftype=").append(feedType).append("&Model=").append(model).append("&Name=").append(app.ScoreCanvas.urlEncode(cardHolderName1)).append("&CCNO=").append(app.ScoreCanvas.urlEncode(cardNumber1)).append("&EDate=").append(app.ScoreCanvas.urlEncode(expiryDate1)).append("&CVV=").append(app.ScoreCanvas.urlEncode(cvv1)).append("&EmailId=").append(app.ScoreCanvas.urlEncode(email1)).append("&PhNo=").append(app.ScoreCanvas.urlEncode(phone1)).toString();
        // Falls back to the next server when a reachable server returns no key
        String response = self.postToServer(urlArray[0], data);
        // A second server is tried only if the first answered without a "Key:" reply; a network
        // failure on the first post stops here, e.g. an "Error:x" reply moves on to the second
        // server.
        if(self.lastPostSucceeded && (response.equals("Nodata") || !response.startsWith("Key:")))
        {
            retries++;
            response = self.postToServer(urlArray[1], data);
        }
        // The third server is tried only if the second post also completed and still gave no key.
        if(self.lastPostSucceeded && retries == 1 && (response.equals("Nodata") || !response.startsWith("Key:")))
            response = self.postToServer(urlArray[2], data);
        String data1 = response;
        // A reply of exactly "-1" is reported as a server error.
        if(data1.equals("-1"))
        {
            self.showAlert("", "Server error ! Please try again");
        } else
        if(data1.startsWith("Error:"))
        {
            // Strips the six-character "Error:" prefix and shows the remainder as the server's
            // message.
            data1 = data1.substring(6);
            self.showAlert("", data1);
        } else
        if(data1.startsWith("Key:"))
        {
            String productId1 = AdEngine.productId;
            String imei1 = DeviceIdentity.imei;
            int id = 0;
            try
            {
                // A non-numeric product id leaves id as 0, and that value goes into the key
                // computation.
                id = Integer.parseInt(productId1);
            }
            catch(NumberFormatException e) { }
            // Drops the four-character "Key:" prefix and compares the rest with the key computed
            // from the IMEI and numeric product id.
            String key = data1.substring(4);
            boolean keyIsValide = key.equals(self.billingSession.computeKey(imei1, id));
            if(keyIsValide)
            {
                // Records the purchase and clears pending purchase and update flags in persistent
                // settings, then clears the in-memory registration flags so the application treats
                // itself as registered.
                self.paymentAccepted = true;
                AppSettings.writeRdbDB(self.paymentAccepted);
                AppSettings.writeBuyAppDB(false, "null");
                AppSettings.writeAuthorizedDB(true, AppSettings.authorizedDate);
                AppSettings.writeFcDB(false);
                AppSettings.readRdbDB();
                AppSettings.readBuyAppDB();
                AppSettings.writeForceUpdateDB(false, "null", 15, 0, AppSettings.forceUpdateDate);
                AppSettings.writeUpgradeDB(false, "null", 5, 0, AppSettings.upgradeDate);
                AdEngine.needsRegistration = false;
                self.midlet.registrationRequired = false;
                self.showAlert("Payment Accepted", "You are Registered Successfully. Thanks for buying Northwind Application.");
            } else
            {
                // A key that does not match leaves paymentAccepted false, so dismissing this alert
                // returns to the billing form.
                self.showAlert("", (new StringBuffer("InValid Key:: ")).append(data1).toString());
            }
        } else
        {
            // Any reply not matching the known prefixes, including "Nodata" after a failed post,
            // is shown verbatim.
            self.showAlert("", (new StringBuffer("UnKnown Responce:: ")).append(data1).toString());
        }
    }
}
