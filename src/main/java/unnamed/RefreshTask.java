package unnamed;

final class RefreshTask implements Runnable {
   private AppMidlet midlet;

   RefreshTask(AppMidlet midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      synchronized(this) {
         if (AppMidlet.active) {
            this.midlet.refresh();
            return;
         }
      }
   }
}
