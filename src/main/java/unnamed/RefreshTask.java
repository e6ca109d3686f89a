package unnamed;

final class RefreshTask implements Runnable {
   private AdEngine midlet;

   RefreshTask(AdEngine midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      synchronized(this) {
         if (AdEngine.running) {
            this.midlet.refresh();
            return;
         }
      }
   }
}
