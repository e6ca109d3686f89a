package unnamed;

final class PeriodicTask implements Runnable {
   private AppMidlet midlet;

   PeriodicTask(AppMidlet midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      synchronized(this) {
         if (AppMidlet.active) {
            AppMidlet.onPeriodicTick(this.midlet);
            return;
         }
      }
   }
}
