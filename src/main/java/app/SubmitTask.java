/*
 * Hands a stored difficulty, name and score to the host's submitScore on the running thread.
 */
package app;

final class SubmitTask
  implements Runnable
{

  private ScoreCanvas host;
  private final String difficulty;
  private final String name;
  private final int score;

  SubmitTask(ScoreCanvas parent, String diff, String playerName, int playerScore){
		 host = parent;
		 difficulty = diff;
		 name = playerName;
		 score = playerScore;
	}

	public final void run() {
		// Locks only this task, not the host.
		synchronized(this) {
	      host.submitScore(difficulty, name, score);
		}
	}
}
