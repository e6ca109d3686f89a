/*
 * Timer task that asks the splash canvas to repaint on every run.
 */
package app;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

	public RepaintTask(SplashCanvas splashCanvas) {
		canvas = splashCanvas;
	}

	public final void run() {
		canvas.repaint();
	}

	private SplashCanvas canvas;
}
