/*
 * Runnable that calls the engine's registerByEmail only while AdEngine.running is set, otherwise
 * returning without work.
 */
package unnamed;

final class RefreshTask implements Runnable {
   private AdEngine engine;

   RefreshTask(AdEngine engine) {
      this.engine = engine;
   }

   public final void run() {
      synchronized(this) {
         if (AdEngine.running) {
            this.engine.registerByEmail();
            return;
         }
      }
   }
}
