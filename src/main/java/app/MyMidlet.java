/*
 * Builds every shared object in the constructor: images, display, splash, score store, menu, sound
 * and AppFacade. It sizes the banner, footer and viewport for 240x320, then shows the splash
 * through a full-screen ad when the engine is ready, or shows it directly otherwise. setScreen
 * swaps the current displayable. destroyApp is the only lifecycle method that acts.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppFacade;

public class MyMidlet extends MIDlet {

    public MenuCanvas menuCanvas;
    public SplashCanvas splash;
    public Display display;
    private AppFacade adsHelper;
    ScoreStore scoreStore;
    SoundManager soundManager;

    public MyMidlet() {
        new Images();
        display = Display.getDisplay(this);
        splash = new SplashCanvas(this);
        scoreStore = new ScoreStore();
        menuCanvas = new MenuCanvas(this);
        soundManager = new SoundManager(this);
        // Built after menuCanvas because it takes the menu as an argument.
        adsHelper = new AppFacade(this, menuCanvas);
        AppFacade.resizeBanner(240, 320);
        AppFacade.resizeFooter(240, 320);
        AppFacade.setViewport(240, 320, 2, 300);
        if (AppFacade.isEngineReady()) {
            AppFacade.showFullScreenAd(splash);
        } else {
            display.setCurrent(splash);
        }
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }


    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public final void setScreen(Displayable screen) {
        display.setCurrent(screen);
    }
}
