package unnamed;

final class UpdateTask implements Runnable {
   private AdEngine midlet;

   UpdateTask(AdEngine midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      synchronized(this) {
         if (AdEngine.running) {
            AdEngine.onUpdateTick(this.midlet);
            return;
         }
      }
   }
}
