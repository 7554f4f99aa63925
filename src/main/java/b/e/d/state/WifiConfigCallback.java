package b.e.d.state;

import com.dravanex.scale.model.WSPWiFIInfo;

/**
 * Starts Wi-Fi provisioning of a scale; false when the info is rejected.
 */
public interface WifiConfigCallback {
    boolean setWifiInfo(WSPWiFIInfo wifiInfo);
}
