/*
 * Shows the game's instruction screen in portrait mode and a prompt to rotate the device in
 * landscape mode. A touch anywhere on screen, or releasing the 5 key or raw code -5, loads the
 * theme images on first use, resets the level menu and sprite manager, loads scores and hands the
 * display back to the menu canvas in its game state. A Timer that runs only between showNotify and
 * hideNotify drives periodic repaints, the blinking prompt and background ad refreshes through
 * AppFacade. Banner focus and opening follow the touch and key handlers.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AppFacade;

public final class GameCanvas extends Canvas {

    /**
     * Owner screen whose state, levelMenu and scoreDb are reset here before control returns to it
     * through showScreen.
     */
    private MenuCanvas menuCanvas;
    /**
     * Wrapped once by TextLayout in the constructor, so changing this field later does not change
     * what paint draws.
     */
    private String instructions = " >   "
            + "* Insanely Addictive!"
            + " This crazy Bunny loves to jump all the time. See how high up you can get the bunny by bouncing from ledge to ledge. Put a smile or unleash the bunny's wrath based on your performance."
            + " >    >    >     * How to play:  >    >     1. Tilt on Left or Right for the movement of jack and give him the way to jump. >    >     2. Collect carrots to see the bunny fly like a rocket!. >    >     3. Avoid the bombs or your game will be finished."
            + " >    >     * Settings: >    >     1. You can turn the sound/vibration ON or OFF from the settings menu in the main screen. >    >     2. You can also reset your score from the settings button."
            + " >    >    * Score: >    >     You Can see your score Locally and Globally . The score will be displayed on your score board."
            + " >     ";
    /**
     * Cached at construction and used for centring, while the background fill and the orientation
     * test read getWidth and getHeight live.
     */
    private int screenWidth;
    private int screenHeight;
    private Font font;
    /**
     * True until the first continue action, so loadThemeImages runs once per canvas.
     */
    private boolean firstTouch;
    /**
     * Even values show the continue prompt, so each tick toggles it; it only advances while the
     * engine is ready, otherwise the prompt stays visible.
     */
    private int blinkCounter = 0;
    private int pointerX;
    private int pointerY;
    /**
     * Exists only between showNotify and hideNotify, so ticks stop while the canvas is hidden.
     */
    private Timer timer;
    /**
     * Counts ticks toward the next background ad refresh; tick resets it to 0.
     */
    private int adCounter = 0;
    private TextLayout layout;

    public GameCanvas(MenuCanvas menuCanvas) {
        setFullScreenMode(true);
        this.menuCanvas = menuCanvas;
        firstTouch = true;
        // The wrap width leaves 5 px on each side, matching the x of 5 that paint passes to
        // layout.paint.
        layout = new TextLayout(instructions, getWidth() - 10, getHeight());
        screenWidth = getWidth();
        screenHeight = getHeight();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public final void paint(Graphics g) {
        // The comparison is strict, so a square screen takes the landscape branch.
        if (getWidth() < getHeight()) {
            g.setFont(menuCanvas.font);
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(Images.numberOneImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(255, 255, 255);
            layout.paint(g, 5, 30, font.getHeight() + 30);
            g.setFont(font);
            if (blinkCounter % 2 == 0) {
                g.drawString("Press 5 or Ok to continue", screenWidth / 2 - font.stringWidth("Press 5 or Ok to continue") / 2, screenHeight - font.getHeight() - 25, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(255, 255, 255);
            if (AppFacade.isEngineReady()) {
                AppFacade.setViewport(screenWidth, screenHeight, 0, screenHeight - 2);
                // Caps the banner at 35 px high and keeps its current width.
                if (AppFacade.getBannerHeight() > 35) {
                    AppFacade.resizeBanner(AppFacade.getBannerWidth(), 35);
                }
                AppFacade.paintBanner(g);
            }
        } else {
            g.setFont(Images.boldFont);
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            int x = getWidth() / 2;
            // Four lines are anchored by their bottom edges one bold-font height apart, with the
            // first line one height above the vertical centre.
            int y = getHeight() / 2 - Images.boldFont.getHeight();
            g.drawString("This application does not", x, y, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(" support Landscape mode.", x, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Please shift your device", x, getHeight() / 2 + Images.boldFont.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(" to Portrait mode.", x, getHeight() / 2 + 2 * Images.boldFont.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);

        }
    }

    public final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        repaint();
    }

    public final void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        // A release strictly inside the top strip as tall as the banner opens the banner when the
        // engine is ready and always clears banner and footer focus.
        if ((pointerX > 0 && pointerX < getWidth() && pointerY > 0 && pointerY < AppFacade.getBannerHeight())) {
            if (AppFacade.isEngineReady()) {
                AppFacade.openBanner();
            }
            AppFacade.setBannerFocus(false);
            AppFacade.setFooterFocus(false);
        }
        // -10 places the pointer off screen, which marks that no touch is active.
        pointerX = pointerY = -10;
    }

    public final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        if (AppFacade.isEngineReady()) {
            if ((pointerX > 0 && pointerX < getWidth() && pointerY > 0 && pointerY < AppFacade.getBannerHeight())) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.setBannerFocus(true);
                }
            } else {
                AppFacade.setBannerFocus(false);
            }
        }
        // Any press strictly inside the screen, including one on the banner strip, leaves this
        // screen, so a banner press both sets focus and switches screens.
        if ((pointerX > 0 && pointerX < screenWidth && pointerY > 0 && pointerY < screenHeight)) {
            if (firstTouch) {
                firstTouch = false;
                Images.loadThemeImages();
            }
            menuCanvas.state = menuCanvas.stateGame;
            menuCanvas.levelMenu.gameScreen.spriteManager.reset();
            if (AppFacade.isEngineReady()) {
                // With the engine ready no menu entry is selected (-1); keyReleased selects entry
                // 0 and gives the banner focus instead.
                menuCanvas.levelMenu.selectedIndex = -1;
            } else {
                menuCanvas.levelMenu.selectedIndex = 0;
            }
            menuCanvas.levelMenu.scrollOffset = 0;
            menuCanvas.scoreDb.loadScores();
            menuCanvas.showScreen(menuCanvas);
        }
        repaint();
    }

    public final void keyPressed(int keyCode) {
        if (AppFacade.isEngineReady()) {
            // Only the raw code -6 or the 1 key act, and only when the banner already has focus.
            if (keyCode == -6 || keyCode == Canvas.KEY_NUM1) {
                if (AppFacade.isBannerFocused()) {
                    AppFacade.openBanner();
                    AppFacade.setBannerFocus(false);
                }
            }
        }
    }

    public final void keyReleased(int keyCode) {
        // Matches the "Press 5 or Ok" prompt that paint draws.
        if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
            if (firstTouch) {
                firstTouch = false;
                Images.loadThemeImages();
            }
            menuCanvas.state = menuCanvas.stateGame;
            menuCanvas.levelMenu.gameScreen.spriteManager.reset();
            menuCanvas.levelMenu.firstVisible = 1;
            menuCanvas.levelMenu.selectedIndex = 0;
            menuCanvas.levelMenu.scrollOffset = 0;
            menuCanvas.scoreDb.loadScores();
            if (AppFacade.isEngineReady()) {
                AppFacade.setBannerFocus(true);
            } else {
                // Without the engine, selection moves to entry 1 in place of the 0 set above.
                menuCanvas.levelMenu.selectedIndex = 1;
            }
            menuCanvas.showScreen(menuCanvas);
        }
    }

    protected final void showNotify() {
        // The null check keeps repeated showNotify calls from starting a second timer.
        if (timer == null) {
            timer = new Timer();
            // First run after 1 ms, then every 500 ms.
            timer.schedule(new UpdateTask(this), 1, 500);
        }
        if (AppFacade.isEngineReady()) {
            AppFacade.setBannerFocus(true);
        }
    }

    protected final void hideNotify() {
        if (timer != null) {
            timer.cancel();
            // Nulled because a cancelled java.util.Timer cannot be scheduled again, so showNotify
            // builds a fresh one.
            timer = null;
        }
    }

    public final void tick() {
        if (AppFacade.isEngineReady()) {
            adCounter++;
            blinkCounter++;
            // Example: if getFetchInterval returns 30, the refresh happens every 60 ticks, which
            // is 30 s at the 500 ms timer period.
            if (adCounter == 2 * AppFacade.getFetchInterval()) {
                AppFacade.updateBackgroundAds(false);
                adCounter = 0;
                System.out.println("ADDS UPDATED ###################################");
            }
        }
        repaint();
        // serviceRepaints blocks until the queued paint finishes, so each call draws one frame
        // before it returns.
        serviceRepaints();
    }
}
