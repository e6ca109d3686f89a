package unnamed;

/*
 * ----------------------------------------------------------------------
 * Class :	AdLoadTask
 * ----------------------------------------------------------------------
 * Purpose :  Runs the ad state load while the engine is running
 * ----------------------------------------------------------------------
 */
final class AdLoadTask implements Runnable
{
	private AdState	loader;
	/*
	 * ---------------------------------------------------------------------
	 * Function	: AdLoadTask(AdState loader)
	 * ---------------------------------------------------------------------
	 * Input	: loader : the <code>AdState</code> to load
	 * --------------------------------------------------------------------
	 * Output	: Stores the given <code>AdState</code>
	 * ---------------------------------------------------------------------
	 */
	AdLoadTask(AdState loader)
	{
		this.loader = loader;
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void run() 
	 * ---------------------------------------------------------------------
	 * Input	: none
	 * ---------------------------------------------------------------------
	 * Output	: Loads the ad state if the engine is running
	 * ---------------------------------------------------------------------
	 */
	public final void run()
	{
		// The lock is on this task instance only, so separate AdLoadTask objects do not block each
		// other.
		synchronized(this) 
		{
			// If the engine is not running when the task runs, nothing is loaded and the task
			// simply ends.
			if(AdEngine.running) 
				AdState.load(this.loader);
		}
	}
}
