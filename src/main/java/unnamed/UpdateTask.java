/*
 * Runnable that passes its engine to AdEngine.fetchConfig, but only while AdEngine.running is set.
 */
package unnamed;

final class UpdateTask implements Runnable {
   private AdEngine engine;

   UpdateTask(AdEngine engine) {
      this.engine = engine;
   }

   public final void run() {
      synchronized(this) {
         if (AdEngine.running) {
            AdEngine.fetchConfig(this.engine);
            return;
         }
      }
   }
}
