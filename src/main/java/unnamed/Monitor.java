package unnamed;

/*------------------------------------------------------------------------------
 *  Reads the handset id (IMEI) from the platform's system properties and,
 *  when the phone gives one, keeps it in the engine's imeiStore
 *-----------------------------------------------------------------------------
 */
final class Monitor {
	private static final String[] properties = { "com.nokia.IMEI", "com.nokia.mid.imei", "com.sonyericsson.imei",
			"com.samsung.imei", "com.motorola.IMEI", "com.siemens.IMEI", "phone.imei", "IMEI" };

	Monitor(DeviceIdentity identity) {
		for (int i = 0; i < properties.length; i++) {
			String imei = System.getProperty(properties[i]);
			if (imei != null && imei.trim().length() > 0) {
				identity.engine.imeiStore.write(imei.trim());
				return;
			}
		}
	}
}
