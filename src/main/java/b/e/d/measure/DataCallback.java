/*
 * Receives raw notification bytes tagged with the characteristic UUID they arrived on.
 */
package b.e.d.measure;

import java.util.UUID;

public interface DataCallback {
    void onNotify(UUID characteristicUuid, byte[] data);
}
