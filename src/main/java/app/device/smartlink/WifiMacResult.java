package app.device.smartlink;

/**
 * The answer of a device that joined the network: its MAC as 12 hex digits without separators.
 */
public class WifiMacResult {
    private final String mac;

    public WifiMacResult(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public String getMacAddress() {
        return mac;
    }
}
