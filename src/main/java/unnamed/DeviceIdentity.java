/*
 * Works out a device identifier and a user-agent string once and stores both in static fields read
 * elsewhere. The constructor prefers an identifier saved in its own record store, then one from
 * the engine's IMEI store, and otherwise builds one from the current time, saving whichever it
 * chose. rebaseUrl swaps the scheme and host part of a URL for another host.
 */
package unnamed;

import java.util.Date;

final class DeviceIdentity {

    /**
     * Default used only if the constructor never assigns a value.
     */
    protected static String imei = "358584031043848";
    protected static String userAgent = "NokiaE66/1.0 (100.21.108) SymbianOS/9.2 Series60/3.1; Profile/MIDP-2.0 Configuration/CLDC-1.1";
    private RecordStore2 store;
    protected static String normalizedImei = "";
    protected AdEngine engine;

    protected DeviceIdentity(AdEngine engine) {

        this.engine = engine;
        try {
            String handsetImei = null;
            new Monitor(this);
            store = new RecordStore2("imAddImei");
            try {
                if (store.exists()) {

                    // A previously saved value wins, so the identifier stays the same across runs.
                    imei = store.read();
                    imei = imei.trim();
                } else if (engine.imeiStore != null) {

                    if ((handsetImei = engine.imeiStore.read()) != null) {
                        imei = handsetImei.trim();
                        store.write(imei);
                    } else {
                        imei = timestampId();
                        imei = padImei(false, imei);
                        imei = imei.trim();
                        store.write(imei);
                    }

                } else {

                    imei = timestampId();
                    imei = padImei(false, imei);
                    imei = imei.trim();
                    store.write(imei);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Copied before the "Error" check, so normalizedImei keeps "Error" while imei becomes
            // "0".
            normalizedImei = imei.trim();
            if (imei.equals("Error")) {
                imei = "0";
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }

        try {
           // Built from MIDP system properties; a missing property appends the text null rather
           // than throwing.
           userAgent  = (new StringBuffer()).append(System.getProperty("microedition.platform")).append(";Profile/").append(System.getProperty("microedition.profiles")).append(" Configuration/").append(System.getProperty("microedition.configuration")).toString();
    }
        catch (Exception exception)
        {
            userAgent = "NokiaE66/1.0 (100.21.108) SymbianOS/9.2 Series60/3.1; Profile/MIDP-2.0 Configuration/CLDC-1.1";
        }
        System.out.println("USER AGENT: "+userAgent);
    }

    /**
     * Appends the characters at odd indexes below twice the shortfall from 15, then pads with
     * zeros. For a 13-digit timestamp the shortfall is 2, so the characters at indexes 1 and 3 are
     * appended, giving 15 characters and no padding.
     */
    private static String padImei(boolean flag, String s) {
        String s1 = new String(s);
        int i = s1.length();
        char ac[] = s1.toCharArray();
        for (int j = 0; j < 15 - i << 1 && j <= ac.length - 1; j++) {
            if (j % 2 != 0) {
                s1 = (new StringBuffer()).append(s1).append(ac[j]).toString();
            }
        }

        if (s1.length() < 15) {
            for (int k = 0; k < 15 - s1.length(); k++) {
                s1 = (new StringBuffer()).append(s1).append("0").toString();
            }

            return s1;
        } else {
            return s1;
        }
    }

    private static String timestampId() {
        Date date = new Date();
        long l = date.getTime();
        return (new StringBuffer()).append(l).toString();
    }

    protected static String rebaseUrl(String url, String host) {

        char ac[] = url.toCharArray();
        int i = 0;
        int j = 0;
        int k = 0;

        for (; j < ac.length; j++) {
            if (ac[j] == '/') {
                i++;
            }
            if (i >= 3) {
                k = j;
                break;
            }
        }

        String path = url.substring(k, url.length());
        return (new StringBuffer()).append(host).append(path).toString();
    }
}
