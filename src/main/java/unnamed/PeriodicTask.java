/*
 * Runnable that, while AdEngine.running is set, calls AdEngine.reportBannerClick with its engine;
 * otherwise does nothing.
 */
package unnamed;

final class PeriodicTask implements Runnable {
   private AdEngine engine;

   PeriodicTask(AdEngine engine) {
      this.engine = engine;
   }

   public final void run() {
      synchronized(this) {
         if (AdEngine.running) {
            AdEngine.reportBannerClick(this.engine);
            return;
         }
      }
   }
}
