/*
 * Singleton, created on the first getInstance call, holding the scale configuration.
 */
package b.e.d.state;

import com.dravanex.scale.model.BleScaleConfig;

public class ScaleConfigStore {
    private BleScaleConfig config;

    private static class Holder {
        private static ScaleConfigStore instance = new ScaleConfigStore();
    }

    public static ScaleConfigStore getInstance() {
        return Holder.instance;
    }

    public void setConfig(BleScaleConfig config) {
        this.config = config;
    }

    private ScaleConfigStore() {

    }

    public BleScaleConfig getConfig() {
        // Creates and keeps a default config when none is set, so later calls return that same
        // object; after setConfig(null), a fresh default is made.
        if (config == null) {
            config = new BleScaleConfig();
        }
        return config;
    }

}
