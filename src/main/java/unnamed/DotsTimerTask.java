/*
 * On each tick of the timer it is scheduled on, this task hands its canvas to
 * AdCanvas.animateDots.
 */
package unnamed;

import java.util.TimerTask;

/*------------------------------------------------------------------------------
 *  Animates the loading dots of the AdCanvas
 *-----------------------------------------------------------------------------
 */
final class DotsTimerTask extends TimerTask {
	private AdCanvas canvas;

	DotsTimerTask(AdCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		AdCanvas.animateDots(canvas);
	}
}
