package b.e.d.state;

import java.util.UUID;

/**
 * Receives the raw notifications of a Wi-Fi scale.
 */
public interface WifiEventListener {
    void onRawNotify(UUID characteristicUuid, byte[] data);
}
