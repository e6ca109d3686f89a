package unnamed;

final class PeriodicTask implements Runnable {
   private AdEngine midlet;

   PeriodicTask(AdEngine midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      synchronized(this) {
         if (AdEngine.running) {
            AdEngine.onPeriodicTick(this.midlet);
            return;
         }
      }
   }
}
