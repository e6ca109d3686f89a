/*
 * Sends one registration request off the UI thread with the stored IMEI, and records the
 * registration on the engine's screen only when the server reply is "1".
 */
package unnamed;

final class RegistrationTask implements Runnable {

    private final String imei;

    RegistrationTask(String imei) {
        this.imei = imei;
    }

    @Override
    public final void run() {
        synchronized (this) {
            if (MenuController.sendRegistration("test@abc.com", AdEngine.serverUrl,AdEngine.serverPath, this.imei, "examplesoft", "1").equals("1")) {
                AppFacade.engine.registrationScreen.saveRegistration(true, "test@abc.com", "abc");
            }
        }
    }
}
