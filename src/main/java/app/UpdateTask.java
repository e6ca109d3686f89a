/*
 * Calls GameCanvas.tick once each time its Timer fires.
 */
package app;

import java.util.TimerTask;

final class UpdateTask extends TimerTask {
    private GameCanvas loop;

    public UpdateTask(GameCanvas loop) {
        this.loop = loop;
    }

    final public void run() {
        loop.tick();
    }
}
