package unnamed;

final class UpdateTask implements Runnable {
   private AppMidlet midlet;

   UpdateTask(AppMidlet midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      synchronized(this) {
         if (AppMidlet.active) {
            AppMidlet.onUpdateTick(this.midlet);
            return;
         }
      }
   }
}
