package app.device.smartlink;

/**
 * What a smart-link send reports to its screen: the device's MAC, no answer in time, the send
 * ended. The two pairing screens name these events differently (onMacFound / onMacReceived,
 * onTimeout / showPairFailed, onPairCancelled / onPairPending); each name leads to the other, so a
 * screen overrides one name of each pair and the sender calls the first.
 */
public interface PairNetCallback {
    default void onMacFound(WifiMacResult result) {
        onMacReceived(result);
    }

    default void onMacReceived(WifiMacResult result) {
        onMacFound(result);
    }

    default void onTimeout() {
        showPairFailed();
    }

    default void showPairFailed() {
        onTimeout();
    }

    default void onPairCancelled() {
        onPairPending();
    }

    default void onPairPending() {
        onPairCancelled();
    }
}
