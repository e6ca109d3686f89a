package unnamed;

/*------------------------------------------------------------------------------
 *  Fetches the full-screen ad of the AdCanvas off the UI thread
 *-----------------------------------------------------------------------------
 */
final class AdFetchTask implements Runnable {
	private AdCanvas canvas;

	AdFetchTask(AdCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		AdCanvas.fetchAd(canvas);
	}
}
