package app;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import unnamed.AppFacade;

final class RepaintTask2 extends TimerTask {

    private MenuCanvas owner;

    public RepaintTask2(MenuCanvas owner) {
        this.owner = owner;
    }

    public void run() {
        owner.adTicks++;
        if (owner.adTicks >= AppFacade.getFetchInterval()) {
            AppFacade.updateBackgroundAds(false);
            owner.adTicks = 0;
            System.out.println("ADDS UPDATED ###################################");
        }

        ((Canvas) owner).repaint();
        ((Canvas) owner).serviceRepaints();
    }
}
