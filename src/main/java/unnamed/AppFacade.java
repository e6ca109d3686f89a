package unnamed;

import app.MyMidlet;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class AppFacade {

    protected static AdEngine engine;
    protected Displayable currentScreen;
    protected static MyMidlet midlet;
    private static AdCanvas screens;
    private static boolean firstRun = true;
    private static boolean bgStatus = false;

    public AppFacade(MyMidlet midlet, Displayable currentScreen) {
        AppFacade.midlet = midlet;
        this.currentScreen = currentScreen;
        engine = new AdEngine(this);
        screens = new AdCanvas(midlet.display, engine);
    }

    protected static void stopServices() {
        midlet.game.stop();
    }

    public static final void showScreen(Displayable screen) {
        engine.panel.setDisplayable(screen);
        AdState.status = 0;
        AdEngine.attachPanel(engine.panel);
        if (firstRun) {
            firstRun = false;
            engine.panel.start();
        }
    }

    public static final void showPanel(Displayable screen) {
        screens.startLoading(screen);
    }

    public static final void showPanelDeferred(Displayable screen, boolean returnOnBlock) {
        screens.showAd(screen, returnOnBlock);
    }

    public static final void hidePanel(Displayable screen) {
        screens.skipAd(screen);
    }

    public static final void setViewport(int i, int j, int k, int l) {
        AdEngine.setViewport(i, j, k, l);
    }

    public static final void paintFront(Graphics g) {
        if (!AppSettings.rdbEnabled) {
            engine.drawFront(g);
        }
    }

    public static final void paintBack(Graphics g) {
        if (!AppSettings.rdbEnabled) {
            engine.drawBack(g);
        }
    }

    public static final void refresh() {
        engine.refreshAds();
    }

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

    public static final void resizeBanner(int i, int j) {

        if (engine.banner != null) {
            engine.banner = BangoBillingForm.scaleImage(engine.banner, i, j);
        }
    }

    public static final void resizeFooter(int i, int j) {
        if (engine.footer != null) {
            engine.footer = BangoBillingForm.scaleImage(engine.footer, i, j);
        }
    }

    public static final void flushState() {
        engine.flush();
    }

    public static final boolean isAdReady() {
        if (!AppSettings.rdbEnabled) {
            if (AdEngine.isReady()) {
                return AdEngine.hasLoadedAd();
            }
            return false;
        }
        return false;
    }

    public static final boolean isAdShowing() {
        if (!AppSettings.rdbEnabled) {
            if (AdEngine.isReady()) {
                return AdEngine.isShowing();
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

    public static final void setAdVisible(boolean flag) {
        if (AdEngine.isReady()) {
            engine.setAdVisible(flag);
            return;
        } else {
            engine.setAdVisible(false);
            return;
        }
    }

    public static final void setAdEnabled(boolean flag) {
        if (AdEngine.isReady()) {
            engine.setAdEnabled(flag);
            return;
        } else {
            engine.setAdEnabled(false);
            return;
        }
    }

    public static final boolean isAdLoaded() {
        if (AdEngine.isReady()) {
            return engine.isLoaded();
        } else {
            return false;
        }
    }

    public static final boolean isTrialActive() {
        if (AdEngine.isReady()) {
            return engine.isTrial();
        } else {
            return false;
        }
    }

    public static final int getFetchInterval() {
        int i;
        try {
            i = Integer.parseInt(engine.fetchInterval);
            if (i != 0) {
                return i;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 30;
        }
        return 30;
    }

    public static final void updateBackgroundAds(boolean flag) {
        bgStatus = flag;
        System.out.println("bgStatus " + bgStatus);
        System.out.println("EngineAds_Examplesoft.bgValue " + AdEngine.bgValue);
        System.out.println("engineAds_Examplesoft.adsFetchTimeBG " + engine.bgFetchTime);
        if (bgStatus) {
            if (AdEngine.bgValue < engine.bgFetchTime) {
                AdEngine.bgValue++;
            } else {
                return;
            }
            if (!AppSettings.rdbEnabled) {
                engine.refreshStatus();
            }
        } else {
            AdEngine.bgValue = 0;
            if (!AppSettings.rdbEnabled) {
                engine.refreshStatus();
            } else {
                return;
            }
        }
    }

    public static final void loadContent() {
        engine.startSession();
    }

    public static final void startSession() {
        engine.startSession();
    }

    public static final void showAbout() {
        engine.feedbackScreen.showFeedbackForm();
    }

    public static final void removeAds() {
        engine.billingForm.buildForm();
    }

    public static void clearScreen() {
        engine.showDisplayable(null);
    }

    public static final boolean canShowAds() {
        return engine.canShow();
    }

    public static final boolean isNetworkReady() {
        if (!AppSettings.rdbEnabled) {
            return engine.isNetworkReady();
        } else {

            return false;
        }
    }

    public static final String getEngineStatus() {
        return engine.getStatus();
    }

    public static final void checkRegistration() {
        AdEngine.startupDone = true;
        if (engine.imeiStore.read() == null && !engine.registrationScreen.hasValidSession()) {

            System.out.println("======================Not Registered================");
            midlet.display.setCurrent(engine.registrationScreen);
        } else if (engine.imeiStore.read() != null && !engine.registrationScreen.hasValidSession()) {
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

    static final void checkUpdate() {
        AdEngine.startupDone = true;
        boolean flag = engine.hasUpdate();
        if (flag) {
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>> update available for----------");
            return;
        } else {
            if (!flag) {
                if (!isEngineReady()) {

                    if (!isEngineReady()) {
                        engine.showFallback();
                        return;
                    } else {
                        engine.showMainAds();
                        return;
                    }
                } else {
                    if (AppSettings.upgradeLimit == 0) {
                        engine.showMainAds();
                        return;
                    } else if (engine.hasPending()) {
                        return;
                    }
                }
            }
        }
        engine.showMainAds();
    }

    public static final Displayable getMainScreen() {
        try {
            AdEngine.startupDone = false;
            ExitConfirmCanvas.selectedIndex = 1;
            engine.mainScreen.buildButtons();
            return engine.mainScreen;
        } catch (Exception exception) {
            AdEngine.logFailure();
            return engine.mainScreen;
        }
    }

    protected static final boolean hasPendingAd() {
        return engine.hasPending();
    }
}
