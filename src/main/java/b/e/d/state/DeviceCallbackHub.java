/*
 * Lazily created singleton whose two setters accept a Wi-Fi event listener and a Wi-Fi config
 * callback. Both method bodies are empty, so nothing is stored.
 */
package b.e.d.state;

public class DeviceCallbackHub {

    private static class Holder {
        private static DeviceCallbackHub instance = new DeviceCallbackHub();
    }

    public static DeviceCallbackHub getInstance() {
        return Holder.instance;
    }

    private DeviceCallbackHub(){

    }

    public void setCallback(WifiEventListener callback) {

    }

    public void setWifiCallback(WifiConfigCallback callback) {

    }
}
