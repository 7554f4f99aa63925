package app.common.lib.device.wifi.helper;

import android.content.Intent;
import android.provider.Settings;

/**
 * Intents of system screens.
 */
public class IntentHelper {

    /** The system's Wi-Fi settings. */
    public static Intent createWifiSettingsIntent() {
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }
}
