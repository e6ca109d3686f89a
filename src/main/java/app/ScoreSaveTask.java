/*
 * Runnable that hands its message to the score canvas's loadTopScores, holding this task's own
 * lock during the call.
 */
package app;

final class ScoreSaveTask
  implements Runnable
{

  private ScoreCanvas host;
  private final String message;

  ScoreSaveTask(ScoreCanvas parent, String msg){
		 host = parent;
		 message = msg;
	}

	public final void run() {
		synchronized(this) {
	      host.loadTopScores(message);
		}
	}
	
	
}
