/*
 * Describes a bound device (MAC, internal model, scale name, demo string and two hardware version
 * numbers) for both JSON and Parcel transport. The SerializedName keys fix the JSON names apart
 * from the Java names, so a field can be renamed without changing the wire format. The class has
 * setters but no getters, so its values leave it only through JSON serialization or the parcel.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransferDataBindDeviceModel implements Parcelable {
    @SerializedName("mac")
    private String mac;
    @SerializedName("internal_model")
    private String internalModel;
    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("demo")
    private String demo;
    @SerializedName("hw_ble_version")
    private int hwBleVersion;
    @SerializedName("hw_software_version")
    private int hwSoftwareVersion;

    public TransferDataBindDeviceModel(){}

    protected TransferDataBindDeviceModel(Parcel in) {
        // Field order must mirror writeToParcel: four strings, then two ints. Reading an int where
        // a string was written would corrupt everything after it.
        mac = in.readString();
        internalModel = in.readString();
        scaleName = in.readString();
        demo = in.readString();
        hwBleVersion = in.readInt();
        hwSoftwareVersion = in.readInt();
    }

    public static final Creator<TransferDataBindDeviceModel> CREATOR = new Creator<TransferDataBindDeviceModel>() {
        @Override
        public TransferDataBindDeviceModel createFromParcel(Parcel in) {
            return new TransferDataBindDeviceModel(in);
        }

        @Override
        public TransferDataBindDeviceModel[] newArray(int size) {
            return new TransferDataBindDeviceModel[size];
        }
    };

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public void setHwBleVersion(int hwBleVersion) {
        this.hwBleVersion = hwBleVersion;
    }

    public void setHwSoftwareVersion(int hwSoftwareVersion) {
        this.hwSoftwareVersion = hwSoftwareVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null. writeString records the null and readString returns it as null.
        dest.writeString(mac);
        dest.writeString(internalModel);
        dest.writeString(scaleName);
        dest.writeString(demo);
        dest.writeInt(hwBleVersion);
        dest.writeInt(hwSoftwareVersion);
    }
}
