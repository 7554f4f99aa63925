/*
 * Holds one scale's identity and options and carries them between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, and CREATOR links them for the platform.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scale the app connects to: its MAC, the measure method and device (scale) type of its
 * catalogue entry, and the model ids that the broadcast scales advertise back.
 */
public class BleScale implements Parcelable {
    private String mac;
    private int method;
    /**
     * Boxed so it can be null; writeValue and readValue keep the null through a parcel.
     */
    private Integer deviceType;
    private String modelId;
    /**
     * Set from ScaleBleUtils.getInternalModel by FoodBroadcastManager; kept as a string.
     */
    private String internalModel;
    // the scale sends its two impedances scrambled (WSP body composition frame)
    private boolean impedanceScrambled;
    // the body composition comes in three packets with eight-electrode impedances
    private boolean eightElectrode;

    /**
     * Every field keeps its default: null strings and type, method 0, and both flags false.
     */
    public BleScale() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public boolean isImpedanceScrambled() {
        return impedanceScrambled;
    }

    public void setImpedanceScrambled(boolean impedanceScrambled) {
        this.impedanceScrambled = impedanceScrambled;
    }

    public boolean isEightElectrode() {
        return eightElectrode;
    }

    public void setEightElectrode(boolean eightElectrode) {
        this.eightElectrode = eightElectrode;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must go at the same position
     * in both.
     */
    protected BleScale(Parcel in) {
        mac = in.readString();
        method = in.readInt();
        deviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        modelId = in.readString();
        internalModel = in.readString();
        // Each boolean travels as one byte; any nonzero byte reads back as true.
        impedanceScrambled = in.readByte() != 0;
        eightElectrode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeInt(method);
        dest.writeValue(deviceType);
        dest.writeString(modelId);
        dest.writeString(internalModel);
        dest.writeByte((byte) (impedanceScrambled ? 1 : 0));
        dest.writeByte((byte) (eightElectrode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Android uses this to rebuild a BleScale from a parcel.
     */
    public static final Creator<BleScale> CREATOR = new Creator<BleScale>() {
        @Override
        public BleScale createFromParcel(Parcel in) {
            return new BleScale(in);
        }

        @Override
        public BleScale[] newArray(int size) {
            return new BleScale[size];
        }
    };
}
