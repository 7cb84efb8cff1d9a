/*
 * Keeps app-wide service settings in static fields: setServices overwrites both, the getters read
 * them back, and until it runs they hold false and null. getCode gives the default locale's
 * country.
 */
package com.calnevia.jtv.helpers;

import java.util.Locale;

public class SettingsServices {

    private static boolean tamashaEnabled;
    private static String glRouter;

    // Service settings, read at start from the app's channel data
    public static void setServices(boolean tamasha, String router) {
        tamashaEnabled = tamasha;
        glRouter = router;
    }

    public static boolean isTamashaEnabled() {
        return tamashaEnabled;
    }

    public static String getGlRouter() {
        return glRouter;
    }

    public static String getCode() {
        return Locale.getDefault().getCountry();
    }
}
