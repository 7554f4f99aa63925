/*
 * Lazily created singleton holding one scale data listener. setCallback replaces any earlier one,
 * and getCallback returns null until one is set.
 */
package b.e.d.state;

public class MeasureCallbackStore {

    private ScaleDataListener callback;

    private static class Holder {
        private static MeasureCallbackStore instance = new MeasureCallbackStore();
    }

    public static MeasureCallbackStore getInstance() {
        return Holder.instance;
    }

    public void setCallback(ScaleDataListener callback) {
        this.callback = callback;
    }

    public ScaleDataListener getCallback() {
        return callback;
    }

    private MeasureCallbackStore() {

    }
}
