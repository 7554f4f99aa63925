package app.common.lib.device.wifi.helper;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi state.
 */
public class WifiStateHelper {

    /** Whether Wi-Fi is switched on; false without a Wi-Fi manager. */
    public static boolean isWifiOpen(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
