/*
 * The pairing outcome the decoders report: the scale accepted or rejected this phone.
 */
package scale.broadcast.decode;

public interface MeasureCallback {
    void onConnected();
    void onDisconnected();
}
