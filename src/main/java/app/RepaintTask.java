package app;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

	public RepaintTask(SplashCanvas gamescreen) {
		canvas = gamescreen;
	}

	public final void run() {

		SplashCanvas splashscreen;
		(splashscreen = canvas).repaint();
	}

	private SplashCanvas canvas;
}
