/*
 * Timer task that repaints the score canvas on every run and, while the ad engine is ready, counts
 * runs toward a background ad refresh.
 */
package app;

import java.util.TimerTask;

import unnamed.AppFacade;

final class AdRefreshTask extends TimerTask{

	private ScoreCanvas canvas;
	
	AdRefreshTask(ScoreCanvas scoreCanvas)
	{
		canvas = scoreCanvas;
	}

	public final void run()
	{
		if(AppFacade.isEngineReady()) {
		canvas.refreshTicks += 1;
		// The refresh fires after twice the fetch interval in runs. For example, an interval of 5
		// triggers on the tenth run, and then the count restarts at 0.
		if(canvas.refreshTicks == 2 * AppFacade.getFetchInterval()) {
			AppFacade.updateBackgroundAds(false);
			canvas.refreshTicks = 0;
			System.out.println("ADDS UPDATED ###################################");
		}
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
