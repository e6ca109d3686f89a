package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppFacade;

public class MyMidlet extends MIDlet {

    public MenuCanvas game;
    public SplashCanvas splash;
    public Display display;
    private AppFacade adsHelper;
    ScoreStore settings;
    SoundManager menu;

    public MyMidlet() {
        new Images();
        display = Display.getDisplay(this);
        splash = new SplashCanvas(this);
        settings = new ScoreStore();
        game = new MenuCanvas(this);
        menu = new SoundManager(this);
        adsHelper = new AppFacade(this, game);
        AppFacade.resizeBanner(240, 320);
        AppFacade.resizeFooter(240, 320);
        AppFacade.setViewport(240, 320, 2, 300);
        if (AppFacade.isEngineReady()) {
            AppFacade.showPanel(splash);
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
