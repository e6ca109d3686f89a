/*
 * Holds the settings, URLs and screens that the ad and offer flow share. The constructor reads the
 * stored settings, the device id and the server hosts, builds each screen once, paints a grey
 * default banner and footer, and then starts UpdateTask on its own thread. fetchConfig parses the
 * server's key=value lines, writes them through AppSettings, reads them back, rebuilds the URLs
 * and sets configDone, and offerUpdate waits on that flag. Every screen change goes through
 * showDisplayable on the midlet's display. quitApp clears running, stops the services and destroys
 * the midlet.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * ----------------------------------------------------------------------
 * Class :	AdEngine
 * ----------------------------------------------------------------------
 * Purpose :	The engine object AppFacade builds: settings, device id,
 * 			registration, banners, update/upgrade offers, free apps,
 * 			billing, feedback and the way back to the menu or out
 * ----------------------------------------------------------------------
 */
final class AdEngine
{
	static final String clientId = "EX0001";
	static final String duc = clientId;
	static final String publisherId = "PUB0001";
	static final String adsId = "1";
	static final String sessionId = "1";
	static final String version = "1.0";
	static final String appId = "101";
	static final String productId = "101";
	static final String build = "1";
	static final String feedType = "java";
	static final String productName = "Bunny Jump";
	static final String priceText = "GBP 1.50";
	static final String appTitle = "Bunny Jump";
	static final boolean showBangoBrand = true;

	private static final String configUrl = "http://updates.vendor.example/JavaApps/Config.aspx?DUC=" + duc + "&Pid=" + productId + "&Version=" + version + "&IMEI=";
	private static final String freeAppsUrl = "http://updates.vendor.example/JavaApps/FreeApps.aspx?DUC=" + duc;

	static boolean running;
	static boolean startupDone;
	static boolean needsRegistration = true;
	static int bgFetchCount;
	/**
	 * The defaults are 240 by 320 until setViewport replaces them. viewY is the bottom edge that
	 * drawFooter anchors the footer against.
	 */
	static int width = 240, height = 320;
	private static int viewY = 320;

	/**
	 * The offer methods set these flags just before they show offerScreen. Only offerUpgrade sets
	 * continueOffered, and nothing here clears it.
	 */
	static boolean downloadOffered, detailsOffered, continueOffered, mandatoryUpdate, backOnly;
	static String serverUrl = "http://updates.vendor.example";
	static final String serverPath = "/JavaApps/Register.aspx";
	/**
	 * Both are mutable 240x25 images. The constructor fills the banner grey and then copies it
	 * into the footer.
	 */
	static Image defaultBanner = Image.createImage(240, 25);
	static Image defaultFooter = Image.createImage(240, 25);

	String mode = "1";
	String fetchInterval = "30";
	int bgFetchLimit = 3;
	boolean registrationRequired = true;
	String downloadUrl = "", detailsUrl = "";
	String[] serverUrls, feedbackUrls, verifyUrls, postVerifyUrls;

	Image banner, footer;
	String bannerUrl = "", footerUrl = "";
	private boolean topFocused, bottomFocused;
	private boolean configDone;

	RecordStore2 imeiStore;
	RegistrationCanvas registrationScreen;
	ExitConfirmCanvas exitScreen;
	AdState adState;
	FeedbackScreen feedbackScreen;
	BangoBillingForm billingForm;
	private CommandBarCanvas offerScreen;

	AdEngine(AppFacade facade)
	{
		// AppSettings and DeviceIdentity must be read before readServers, because it uses
		// AppSettings.serverHosts and DeviceIdentity.imei.
		new AppSettings(this);
		AppSettings.readRdbDB();
		AppSettings.readFreeAppsDB();
		AppSettings.readBuyAppDB();
		imeiStore = new RecordStore2("imHandsetImei");
		new DeviceIdentity(this);
		readServers();
		registrationScreen = new RegistrationCanvas(this);
		exitScreen = new ExitConfirmCanvas(this);
		adState = new AdState(this);
		offerScreen = new CommandBarCanvas(this);
		feedbackScreen = new FeedbackScreen(this);
		billingForm = new BangoBillingForm(this);
		Graphics g = defaultBanner.getGraphics();
		g.setColor(0x333333);
		g.fillRect(0, 0, 240, 25);
		defaultFooter.getGraphics().drawImage(defaultBanner, 0, 0, Graphics.TOP | Graphics.LEFT);
		// running is set before the update thread starts, so isReady can already pass while the
		// config is still being fetched.
		running = true;
		new Thread(new UpdateTask(this)).start();
	}

	// the server record gives the hosts every vendor URL is rebased onto
	private void readServers()
	{
		AppSettings.readServerDB();
		String[] hosts = AppSettings.serverHosts;
		// serverMode is clamped to 1..3 and shifted to an index. For example, a mode of 0 picks
		// hosts[0] and a mode of 5 picks hosts[2]. The loop below reads hosts 0 to 2.
		serverUrl = hosts[Math.max(0, Math.min(2, AppSettings.serverMode - 1))];
		serverUrls = new String[3];
		feedbackUrls = new String[3];
		verifyUrls = new String[3];
		postVerifyUrls = new String[3];
		// The feedback and verify URLs end in Email= or Pwd=, so resolveUrl can append the form's
		// value at the moment of use.
		String device = "?DUC=" + duc + "&IMEI=" + DeviceIdentity.imei;
		for (int i = 0; i < 3; i++) {
			serverUrls[i] = DeviceIdentity.rebaseUrl("http://h/JavaApps/Bango.aspx", hosts[i]);
			feedbackUrls[i] = DeviceIdentity.rebaseUrl("http://h/JavaApps/Feedback.aspx" + device + "&Email=", hosts[i]);
			verifyUrls[i] = DeviceIdentity.rebaseUrl("http://h/JavaApps/Verify.aspx" + device + "&Pwd=", hosts[i]);
			postVerifyUrls[i] = DeviceIdentity.rebaseUrl("http://h/JavaApps/Tools.aspx" + device, hosts[i]);
		}
	}

	// fills a URL's trailing Email= or Pwd= with what the feedback form holds
	final String resolveUrl(String url)
	{
		// Only a trailing Pwd= or Email= is filled, with the URL-encoded value. Any other URL is
		// returned unchanged.
		if (url.endsWith("Pwd="))
			return url + app.ScoreCanvas.urlEncode(FeedbackScreen.password);
		if (url.endsWith("Email="))
			return url + app.ScoreCanvas.urlEncode(FeedbackScreen.email);
		return url;
	}

	/* ---------------- start-up: server config, update and upgrade offers ---------------- */

	// UpdateTask: fetches the server config and writes it through AppSettings
	static void fetchConfig(AdEngine engine)
	{
		// The IMEI is appended after rebasing because configUrl ends in IMEI=. A "Nodata" reply
		// skips every write, but configDone is still set so offerUpdate stops waiting.
		String response = new AdHttpClient().request(DeviceIdentity.rebaseUrl(configUrl, serverUrl) + DeviceIdentity.imei);
		if (!response.equals("Nodata")) {
			Hashtable config = new Hashtable();
			int start = 0;
			while (start < response.length()) {
				int end = response.indexOf('\n', start);
				if (end == -1)
					end = response.length();
				// Each line is trimmed and split at its first '='. A line with no '=', or one that
				// starts with '=', is skipped. A repeated key keeps its last value.
				String line = response.substring(start, end).trim();
				int eq = line.indexOf('=');
				if (eq > 0)
					config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				start = end + 1;
			}
			long now = System.currentTimeMillis();
			AppSettings.writeFreeAppsDB("1".equals(config.get("freeApps")), value(config, "freeAppsTitle", "Free Apps"));
			AppSettings.writeBuyAppDB("1".equals(config.get("buyApp")), "bango");
			AppSettings.writeForceUpdateDB("1".equals(config.get("update")), value(config, "updateUrl", "null"), 15, "1".equals(config.get("updateMandatory")) ? 1 : 0, now);
			// The stored upgrade limit is 0 unless upgrade is "1". When it is "1", the limit comes
			// from upgradeLimit, with a default of 1.
			AppSettings.writeUpgradeDB("1".equals(config.get("upgrade")), value(config, "upgradeUrl", "null"), 5, "1".equals(config.get("upgrade")) ? Integer.parseInt(value(config, "upgradeLimit", "1")) : 0, now);
			String servers = value(config, "servers", "");
			// The servers value has the form "a|b|c", split at the first and last '|'. For
			// example, "x|y|z" gives a=1 and b=3, which yields the hosts x, y and z. An empty
			// first host or a single '|' leaves the stored hosts unchanged.
			int a = servers.indexOf('|'), b = servers.lastIndexOf('|');
			if (a > 0 && b > a)
				AppSettings.writeServerDB(1, servers.substring(0, a), servers.substring(a + 1, b), servers.substring(b + 1));
			// The settings are read back so the static AppSettings fields and the rebuilt URLs
			// reflect what was just written.
			AppSettings.readFreeAppsDB();
			AppSettings.readBuyAppDB();
			AppSettings.readUpgradeDB();
			engine.readServers();
		}
		engine.configDone = true;
	}

	private static String value(Hashtable config, String key, String fallback)
	{
		String v = (String) config.get(key);
		// A missing or empty value falls back to the default.
		return v == null || v.length() == 0 ? fallback : v;
	}

	// shows the update offer when the server config has one
	final boolean offerUpdate()
	{
		// The wait is at most 30 × 100 ms, about 3 s, for fetchConfig. After that, whatever is
		// already stored is used.
		for (int i = 0; i < 30 && !configDone; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		AppSettings.readForceUpdateDB();
		if (!AppSettings.forceUpdateEnabled)
			return false;
		backOnly = false;
		detailsOffered = false;
		downloadOffered = true;
		// A stored limit of 1 makes the update mandatory and adds the "Please update to go on."
		// line.
		mandatoryUpdate = AppSettings.forceUpdateLimit == 1;
		downloadUrl = AppSettings.forceUpdateName;
		offerScreen.setLabels("A new version of " + appTitle, "is available.", mandatoryUpdate ? "Please update to go on." : "");
		showDisplayable(offerScreen);
		return true;
	}

	// shows the upgrade offer: limit 1 at start-up, limit 2 at exit
	final boolean offerUpgrade()
	{
		AppSettings.readUpgradeDB();
		// Once startupDone is set, the offer needs an upgradeLimit of 1; before that, it needs 2.
		if (!AppSettings.upgradeEnabled || AppSettings.upgradeLimit != (startupDone ? 1 : 2))
			return false;
		backOnly = false;
		downloadOffered = false;
		detailsOffered = true;
		continueOffered = true;
		detailsUrl = AppSettings.upgradeName;
		offerScreen.setLabels("Upgrade " + appTitle, "to the full version!", "");
		showDisplayable(offerScreen);
		return true;
	}

	// Continue on an offer: on to the menu at start-up, out at exit
	final void continueToNext()
	{
		// The next screen depends on startupDone and on whether the engine is ready. Before
		// start-up is done, it shows the full-screen ad or quits. After that, it shows the menu
		// with or without ads.
		if (!startupDone && AppFacade.isEngineReady())
			AppFacade.showFullScreenAd(null, true);
		else if (!startupDone)
			quitApp();
		else if (AppFacade.isEngineReady())
			showMenuWithAds();
		else
			showMenu();
	}

	final void showMenuWithAds()
	{
		AppFacade.showScreen(AppFacade.midlet.menuCanvas);
	}

	final void showMenu()
	{
		showDisplayable(AppFacade.midlet.menuCanvas);
	}

	final void returnToMenu()
	{
		if (AppFacade.isEngineReady())
			showMenuWithAds();
		else
			showMenu();
	}

	// Free Apps, from the main menu and the exit dialog
	final void showFreeApps()
	{
		backOnly = true;
		downloadOffered = false;
		detailsOffered = true;
		detailsUrl = DeviceIdentity.rebaseUrl(freeAppsUrl, serverUrl);
		offerScreen.setLabels(AppSettings.freeAppsTitle, "More apps for your phone,", "free to download.");
		showDisplayable(offerScreen);
	}

	final boolean hasFreeApps()
	{
		return AppSettings.freeAppsOption;
	}

	final String getFreeAppsTitle()
	{
		return AppSettings.freeAppsTitle;
	}

	final boolean hasRemoveAds()
	{
		return AppSettings.buyAppOption;
	}

	/* ---------------- registration by email (RefreshTask) ---------------- */

	final void registerByEmail()
	{
		String email = registrationScreen.emailForm.email;
		// A reply of "1" saves the registration and starts the update check. Any other reply shows
		// the registration screen again in its alternate mode.
		if (MenuController.sendRegistration(email, serverUrl, serverPath, DeviceIdentity.imei, "examplesoft", "1").equals("1")) {
			registrationScreen.saveRegistration(true, email, DeviceIdentity.imei);
			AppFacade.checkUpdate();
		} else {
			registrationScreen.setAlternateMode(true);
			showDisplayable(registrationScreen);
		}
	}

	/* ---------------- banners ---------------- */

	static boolean isReady()
	{
		// The engine is ready only while running is set, the engine has been built, and its mode
		// is "1" or "2".
		return running && AppFacade.engine != null && (AppFacade.engine.mode.equals("1") || AppFacade.engine.mode.equals("2"));
	}

	static boolean hasBanner()
	{
		return AppFacade.engine.banner != null;
	}

	static boolean hasFooter()
	{
		return AppFacade.engine.footer != null;
	}

	static void setViewport(int w, int h, int x, int y)
	{
		width = w;
		height = h;
		viewY = y;
	}

	final void drawBanner(Graphics g)
	{
		Image image = banner != null ? banner : defaultBanner;
		// The banner hangs from the top centre. drawFooter sits the footer's bottom on viewY, and
		// the focus outline is drawn around the same image.
		g.drawImage(image, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
		if (topFocused)
			drawFocus(g, image, 0);
	}

	final void drawFooter(Graphics g)
	{
		Image image = footer != null ? footer : defaultFooter;
		g.drawImage(image, width / 2, viewY, Graphics.HCENTER | Graphics.BOTTOM);
		if (bottomFocused)
			drawFocus(g, image, viewY - image.getHeight());
	}

	private static void drawFocus(Graphics g, Image image, int y)
	{
		g.setColor(0xff0000);
		// The red outline is one pixel smaller than the image, so it stays inside the image's
		// edges.
		g.drawRect(width / 2 - image.getWidth() / 2, y, image.getWidth() - 1, image.getHeight() - 1);
	}

	final void setBannerFocus(boolean focused)
	{
		topFocused = focused;
	}

	final boolean isBannerFocused()
	{
		return topFocused;
	}

	final void setFooterFocus(boolean focused)
	{
		bottomFocused = focused;
	}

	final boolean isFooterFocused()
	{
		return bottomFocused;
	}

	// opens the top banner's link
	final void openBanner()
	{
		openAndReport(bannerUrl, "top");
	}

	// opens the bottom banner's link
	final void openFooter()
	{
		openAndReport(footerUrl, "bottom");
	}

	private String clickedUrl = "", clickedPos = "";

	private void openAndReport(String url, String pos)
	{
		// An empty link does nothing. The position and link are stored in fields before the thread
		// starts, because reportBannerClick reads them from the engine.
		if (url.length() == 0)
			return;
		clickedUrl = url;
		clickedPos = pos;
		new Thread(new PeriodicTask(this)).start();
		openUrl(url);
	}

	// PeriodicTask: reports a banner click to the ad server
	static void reportBannerClick(AdEngine engine)
	{
		new AdHttpClient().request("http://ads.example/Java/Banner/AdsClick.aspx?Duc=" + clientId + "&PID=" + publisherId + "&Pos=" + engine.clickedPos + "&Target=" + app.ScoreCanvas.urlEncode(engine.clickedUrl));
	}

	final void refreshBanners()
	{
		new Thread(new AdRefreshTask(adState)).start();
	}

	static void showAdStateScreen(AdState state)
	{
		showDisplayable(state.displayable);
	}

	/* ---------------- screens, links and leaving ---------------- */

	static void showDisplayable(Displayable screen)
	{
		AppFacade.midlet.display.setCurrent(screen);
	}

	final void openUrl(String url)
	{
		try {
			// In MIDP, a true result from platformRequest means the request needs the MIDlet to
			// exit first, so the app quits.
			if (AppFacade.midlet.platformRequest(url))
				quitApp();
		} catch (Exception e) {
			showError("::Error::", "Unable to open " + url);
		}
	}

	final void showError(String title, String text)
	{
		Alert alert = new Alert(title, text, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Displayable current = AppFacade.midlet.display.getCurrent();
		// The two-argument setCurrent returns to the current screen once the alert is dismissed.
		// MIDP does not allow that form when the next screen is itself an Alert, and it needs a
		// screen to return to.
		if (current == null || current instanceof Alert)
			showDisplayable(alert);
		else
			AppFacade.midlet.display.setCurrent(alert, current);
	}

	static void logFailure()
	{
		System.out.println("AdEngine: could not prepare the exit screen");
	}

	// stops the game and leaves the application
	static void quitApp()
	{
		// running is cleared first, so isReady is false while the services shut down.
		running = false;
		AppFacade.stopServices();
		AppFacade.midlet.notifyDestroyed();
	}
}
