/*
 * Static entry point through which the MIDlet drives an ad engine. The constructor must run first,
 * since it stores the MIDlet and creates the shared engine and full-screen ad canvas that every
 * static method then uses. Drawing and ad-availability calls are suppressed while
 * AppSettings.rdbEnabled is set, and focus queries answer false until AdEngine reports ready.
 * Startup flows from checkRegistration into checkUpdate, which chooses between the update offer,
 * the upgrade offer and a menu screen. Background refreshes are rationed by a shared counter in
 * AdEngine.
 */
package unnamed;

import app.MyMidlet;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class AppFacade {

    /**
     * Shared by every static method; it is null until an instance is constructed, so static calls
     * made before then fail.
     */
    protected static AdEngine engine;
    protected Displayable currentScreen;
    protected static MyMidlet midlet;
    private static AdCanvas fullScreenAd;
    /**
     * Lets showScreen start the ad state only on its first call.
     */
    private static boolean firstRun = true;
    private static boolean bgStatus = false;

    /**
     * Replaces the static midlet, engine and full-screen canvas on each call, so constructing a
     * second instance discards the first engine.
     */
    public AppFacade(MyMidlet midlet, Displayable currentScreen) {
        AppFacade.midlet = midlet;
        this.currentScreen = currentScreen;
        engine = new AdEngine(this);
        fullScreenAd = new AdCanvas(midlet.display, engine);
    }

    protected static void stopServices() {
        midlet.menuCanvas.stop();
    }

    /**
     * Hands the screen to the ad state, resets the shared status to zero and shows it; the ad
     * state's start runs once, on the first showScreen only.
     */
    public static final void showScreen(Displayable screen) {
        engine.adState.setDisplayable(screen);
        AdState.status = 0;
        AdEngine.showAdStateScreen(engine.adState);
        if (firstRun) {
            firstRun = false;
            engine.adState.start();
        }
    }

    /**
     * Unlike the two-argument overload, this calls startLoading rather than showAd.
     */
    public static final void showFullScreenAd(Displayable screen) {
        fullScreenAd.startLoading(screen);
    }

    public static final void showFullScreenAd(Displayable screen, boolean returnOnBlock) {
        fullScreenAd.showAd(screen, returnOnBlock);
    }

    public static final void skipFullScreenAd(Displayable screen) {
        fullScreenAd.skipAd(screen);
    }

    public static final void setViewport(int w, int h, int x, int y) {
        AdEngine.setViewport(w, h, x, y);
    }

    public static final void paintBanner(Graphics g) {
        if (!AppSettings.rdbEnabled) {
            engine.drawBanner(g);
        }
    }

    public static final void paintFooter(Graphics g) {
        if (!AppSettings.rdbEnabled) {
            engine.drawFooter(g);
        }
    }

    public static final void openBanner() {
        engine.openBanner();
    }

    /**
     * Falls back to the default banner's size while engine.banner is null, so layout still gets a
     * height before a banner is loaded.
     */
    public static final int getBannerHeight() {
        if (engine.banner != null) {
            return engine.banner.getHeight();
        } else {
            return AdEngine.defaultBanner.getHeight();
        }
    }

    public static final int getBannerWidth() {

        if (engine.banner != null) {
            return engine.banner.getWidth();
        } else {
            return AdEngine.defaultBanner.getWidth();
        }
    }

    public static final int getFooterHeight() {
        if (engine.footer != null) {
            return engine.footer.getHeight();
        } else {
            return AdEngine.defaultFooter.getHeight();
        }
    }

    public static final int getFooterWidth() {

        if (engine.footer != null) {
            return engine.footer.getWidth();
        } else {
            return AdEngine.defaultFooter.getWidth();
        }
    }

    /**
     * Does nothing while no banner is loaded; otherwise engine.banner is replaced by the result of
     * scaleImage, and the default banner is left untouched.
     */
    public static final void resizeBanner(int width, int height) {

        if (engine.banner != null) {
            engine.banner = BangoBillingForm.scaleImage(engine.banner, width, height);
        }
    }

    public static final void resizeFooter(int width, int height) {
        if (engine.footer != null) {
            engine.footer = BangoBillingForm.scaleImage(engine.footer, width, height);
        }
    }

    public static final void openFooter() {
        engine.openFooter();
    }

    /**
     * Returns false while rdbEnabled is set or the engine is not yet ready; only when both checks
     * pass does it ask AdEngine whether a banner exists.
     */
    public static final boolean hasBanner() {
        if (!AppSettings.rdbEnabled) {
            if (AdEngine.isReady()) {
                return AdEngine.hasBanner();
            }
            return false;
        }
        return false;
    }

    public static final boolean hasFooter() {
        if (!AppSettings.rdbEnabled) {
            if (AdEngine.isReady()) {
                return AdEngine.hasFooter();
            }
            return false;
        }
        return false;
    }

    public static final boolean isEngineReady() {
        if (AppSettings.rdbEnabled) {
            return false;
        }
        return AdEngine.isReady();
    }

    /**
     * Until the engine is ready the argument is ignored and focus is forced off.
     */
    public static final void setBannerFocus(boolean focused) {
        if (AdEngine.isReady()) {
            engine.setBannerFocus(focused);
            return;
        } else {
            engine.setBannerFocus(false);
            return;
        }
    }

    public static final void setFooterFocus(boolean focused) {
        if (AdEngine.isReady()) {
            engine.setFooterFocus(focused);
            return;
        } else {
            engine.setFooterFocus(false);
            return;
        }
    }

    public static final boolean isBannerFocused() {
        if (AdEngine.isReady()) {
            return engine.isBannerFocused();
        } else {
            return false;
        }
    }

    public static final boolean isFooterFocused() {
        if (AdEngine.isReady()) {
            return engine.isFooterFocused();
        } else {
            return false;
        }
    }

    /**
     * Parses the engine's fetchInterval string. A zero or unparsable value gives 30: "45" gives
     * 45, while "0" or "abc" gives 30. Negative values are returned unchanged.
     */
    public static final int getFetchInterval() {
        int interval;
        try {
            interval = Integer.parseInt(engine.fetchInterval);
            if (interval != 0) {
                return interval;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 30;
        }
        return 30;
    }

    /**
     * In the background each call refreshes only while AdEngine.bgFetchCount is below
     * engine.bgFetchLimit, counting up as it goes. With a limit of 3, the first three background
     * calls count up and refresh, and the fourth returns early. The count still rises when
     * rdbEnabled blocks the refresh. Returning to the foreground resets the count to zero and
     * refreshes, unless rdbEnabled is set.
     */
    public static final void updateBackgroundAds(boolean background) {
        bgStatus = background;
        System.out.println("bgStatus " + bgStatus);
        System.out.println("EngineAds_Examplesoft.bgValue " + AdEngine.bgFetchCount);
        System.out.println("engineAds_Examplesoft.adsFetchTimeBG " + engine.bgFetchLimit);
        if (bgStatus) {
            if (AdEngine.bgFetchCount < engine.bgFetchLimit) {
                AdEngine.bgFetchCount++;
            } else {
                return;
            }
            if (!AppSettings.rdbEnabled) {
                engine.refreshBanners();
            }
        } else {
            AdEngine.bgFetchCount = 0;
            if (!AppSettings.rdbEnabled) {
                engine.refreshBanners();
            } else {
                return;
            }
        }
    }

    /**
     * Makes the same engine call as showFreeApps.
     */
    public static final void loadContent() {
        engine.showFreeApps();
    }

    public static final void showFreeApps() {
        engine.showFreeApps();
    }

    public static final void showAbout() {
        engine.feedbackScreen.showFeedbackForm();
    }

    public static final void removeAds() {
        engine.billingForm.buildForm();
    }

    public static void clearScreen() {
        AdEngine.showDisplayable(null);
    }

    public static final boolean hasFreeApps() {
        return engine.hasFreeApps();
    }

    public static final boolean hasRemoveAds() {
        if (!AppSettings.rdbEnabled) {
            return engine.hasRemoveAds();
        } else {

            return false;
        }
    }

    public static final String getFreeAppsTitle() {
        return engine.getFreeAppsTitle();
    }

    /**
     * Marks startup done, then branches on two checks. With no stored IMEI and no registration, it
     * shows the registration screen. With a stored IMEI but no registration, it starts a
     * RegistrationTask thread and continues to checkUpdate without waiting for it. With an
     * existing registration, it goes straight to checkUpdate.
     */
    public static final void checkRegistration() {
        AdEngine.startupDone = true;
        if (engine.imeiStore.read() == null && !engine.registrationScreen.isRegistered()) {

            System.out.println("======================Not Registered================");
            midlet.display.setCurrent(engine.registrationScreen);
        } else if (engine.imeiStore.read() != null && !engine.registrationScreen.isRegistered()) {
            String imei = engine.imeiStore.read();
            try {
                new Thread(new RegistrationTask(imei)).start();
            } catch (Exception e) {
                System.out.println("Tinvokeapp: Exception Found = " + e);
                e.printStackTrace();
            }
            System.out.println("======================Internal Registration================");
            System.out.println("IMEI ############" + engine.imeiStore.read());
            checkUpdate();
        } else {
            System.out.println("======================Registered================");
            checkUpdate();
        }
    }

    /**
     * If the engine offers an update, nothing else is shown. Otherwise, while the engine is not
     * ready or rdbEnabled is set, the plain menu appears. When the engine is ready, an
     * upgradeLimit of 0 shows the menu with ads; a nonzero limit tries offerUpgrade and falls
     * through to the menu with ads when that returns false.
     */
    static final void checkUpdate() {
        AdEngine.startupDone = true;
        boolean updateOffered = engine.offerUpdate();
        if (updateOffered) {
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>> update available for----------");
            return;
        } else {
            if (!updateOffered) {
                if (!isEngineReady()) {

                    if (!isEngineReady()) {
                        engine.showMenu();
                        return;
                    } else {
                        engine.showMenuWithAds();
                        return;
                    }
                } else {
                    if (AppSettings.upgradeLimit == 0) {
                        engine.showMenuWithAds();
                        return;
                    } else if (engine.offerUpgrade()) {
                        return;
                    }
                }
            }
        }
        engine.showMenuWithAds();
    }

    /**
     * Clears startupDone and preselects exit button index 1 before rebuilding the buttons. If
     * building throws, the failure is logged and the same screen is still returned, so callers
     * always get the exit screen object.
     */
    public static final Displayable getExitScreen() {
        try {
            AdEngine.startupDone = false;
            ExitConfirmCanvas.selectedIndex = 1;
            engine.exitScreen.buildButtons();
            return engine.exitScreen;
        } catch (Exception exception) {
            AdEngine.logFailure();
            return engine.exitScreen;
        }
    }

    protected static final boolean offerUpgrade() {
        return engine.offerUpgrade();
    }
}
