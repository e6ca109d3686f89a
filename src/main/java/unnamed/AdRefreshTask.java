package unnamed;

/*------------------------------------------------------------------------------
 *  Runs the ad state refresh while the engine is running
 *-----------------------------------------------------------------------------
 */
final class AdRefreshTask implements Runnable {
	private AdState loader;

	AdRefreshTask(AdState loader) {
		this.loader = loader;
	}

	public final void run() {
		// The lock covers this task only; the refresh is skipped unless the engine is running.
		synchronized (this) {
			if (AdEngine.running) {
				AdState.refresh(this.loader);
			}
		}
	}
}
