/*
 * A timer task that counts ticks on its MenuCanvas and refreshes background ads once the count
 * reaches the facade's fetch interval. It also forces an immediate repaint on every run.
 */
package app;

import java.util.TimerTask;

import unnamed.AppFacade;

final class MenuRepaintTask extends TimerTask {

    private MenuCanvas owner;

    public MenuRepaintTask(MenuCanvas owner) {
        this.owner = owner;
    }

    public void run() {
        owner.adTicks++;
        if (owner.adTicks >= AppFacade.getFetchInterval()) {
            AppFacade.updateBackgroundAds(false);
            owner.adTicks = 0;
            System.out.println("ADDS UPDATED ###################################");
        }

        owner.repaint();
        owner.serviceRepaints();
    }
}
