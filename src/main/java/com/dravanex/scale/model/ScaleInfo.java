/*
 * Mutable holder for one scale's state whose setters store values without checks, so each number
 * means whatever the decoder filling it puts there. Until set, mac is null and unit, state, both
 * frame counters and configValue are 0.
 */
package com.dravanex.scale.model;

/**
 * The scale's own state as the decoders see it: unit, measure state and frame counters, handed
 * to the ScaleDataListener when they change.
 */
public class ScaleInfo {
    /**
     * Null until a decoder sets it, so readers must allow for a missing address.
     */
    private String mac;
    private int unit;
    private int state;
    private int frameCount;
    private int frameIndex;
    private int configValue;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getConfigValue() {
        return configValue;
    }

    public void setConfigValue(int configValue) {
        this.configValue = configValue;
    }
}
