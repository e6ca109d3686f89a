/*
 * Draws the startup screen in portrait and a notice asking for portrait mode in landscape,
 * counting portrait paints to choose the picture. A Timer scheduled in showNotify drives the
 * repaints. stopTimer cancels it on the first portrait paint, which also starts the AppFacade
 * registration check, and again when the canvas is hidden. currentFrame is never reset, so the
 * frame sequence runs once per canvas instance.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AppFacade;

public final class SplashCanvas extends Canvas {
    private Timer timer;
    private int currentFrame = 0;
    /**
     * Shared static set on every portrait paint: 25 when AppFacade reports the engine ready,
     * otherwise 0.
     */
    public static int offset;
    public Font font;
    private String siteUrl;


    /**
     * Any exception during setup is printed and swallowed, so the canvas is still built even if
     * later fields stay unset.
     */
    public SplashCanvas(MyMidlet parent) {
        try {
        	 setFullScreenMode(true);
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            timer = new Timer();
            this.siteUrl = "www.splashsite.example";
            Images.loadMenuImages();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("WelcomeScreen class --------------");
        }
    }

    public final void paint(Graphics g) {
        // only the portrait layout (made for 240x320) is supported
        if(getWidth() < getHeight())
        {
            if(AppFacade.isEngineReady())
                offset = 25;
            else
                offset = 0;
            
        // Counts portrait paints only: frames 1 to 4 show the logo with the site text 100 pixels
        // above the bottom, 5 to 8 the splash image, and from 9 on just the black fill.
        currentFrame++;
//				current frame counter		
        System.out.println(currentFrame);
        g.setColor(0x000000);
        g.fillRect(0 , 0, getWidth() , getHeight());
        if(currentFrame < 5)
        {
        	System.out.println("111111111111");
            g.drawImage(Images.logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            System.out.println("111111111111");
            g.setFont(font);
            g.setColor(255, 255, 255);
            g.drawString(this.siteUrl, getWidth() / 2, getHeight() - 100, Graphics.HCENTER | Graphics.TOP);

        }
        else if(currentFrame > 4 && currentFrame < 9) 
        {
        	System.out.println("2222222222222");
            g.drawImage(Images.splash, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        
    
        // This runs on only the first portrait paint of this canvas. The repaint timer is
        // cancelled before the registration check starts.
        if (currentFrame == 1) 
        {
            System.out.println("inside this");
            this.stopTimer();

            AppFacade.checkRegistration();
        }

        }
        else
        {
            g.setFont(Images.boldFont);
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255,255,255);
            // Anchor 1|64 is HCENTER|BASELINE. The four lines step down one bold-font height at a
            // time from one line above the centre, e.g. baselines 104, 120, 136 and 152 for height
            // 240 and a 16-pixel font.
            g.drawString("This application does not",getWidth()/2, getHeight()/2 - Images.boldFont.getHeight(), 1|64);
            g.drawString(" support Landscape mode.", getWidth()/2, getHeight()/2, 1|64);
            g.drawString("Please shift your device", getWidth()/2, getHeight()/2 + Images.boldFont.getHeight(), 1|64);
            g.drawString(" to Portrait mode.", getWidth()/2, getHeight()/2 + 2* Images.boldFont.getHeight(), 1|64);
            
        }
        
                }

    
    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    // repaints the splash once a second while shown
    protected final void showNotify() {
        // A cancelled Timer cannot accept new tasks, and hideNotify nulls it, so a fresh Timer is
        // created each time the canvas is shown again.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.timer.schedule(new RepaintTask(this), 100, 1000);
    }

    protected final void hideNotify() {
        this.stopTimer();
    }



}
