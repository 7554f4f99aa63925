package com.dravanex.scale.model;

/**
 * What the app asks of the scale: the weight unit it shows (1 kg, 2 lb, 8 st), the measure mode
 * (config value: 1 weight, 2 impedance, 4 fat, 8 heart rate) and the user's slot for broadcast
 * scales.
 */
public class BleScaleConfig {
    private int unit = 1;
    private int configValue = 1;
    private int userPosition = 1;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getConfigValue() {
        return configValue;
    }

    public void setConfigValue(int configValue) {
        this.configValue = configValue;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }
}
