/*
 * Represents a scale identified by MAC address, along with its firmware versions, a model code and
 * an optional DeviceInfoModel. getShowName and getLogo prefer the attached DeviceInfoModel and
 * fall back to built-in values. toBindRequest packs the identifying fields into one JSON request
 * parameter. The Parcelable methods carry the whole object, nested DeviceInfoModel included,
 * between components.
 */
package com.torravel.foreign.measure.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.client.RequestParams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

public class TorraVelDeviceModel implements Parcelable {

    public String mac;
    public Date timestamp;
    public String scaleName;
    public String internalModel;
    public Integer modelCode;
    public String demo;
    public Integer version;
    /**
     * deviceType and extraType start at 0 rather than null, so toBindRequest sends 0 for
     * device_type unless a caller sets it.
     */
    public Integer deviceType = 0;
    public Integer scaleType;
    public DeviceInfoModel deviceInfo;
    public Integer extraType = 0;
    public Integer hwBleVersion;
    public Integer hwSoftwareVersion;

    /**
     * An attached deviceInfo always wins, even if its showName is null. Otherwise modelCode 0 to 7
     * maps to a fixed model label, and a null or other code yields the generic name. Example: with
     * deviceInfo null, modelCode 3 gives the fourth label in the switch and modelCode 9 gives the
     * generic name.
     */
    public String getShowName() {
        String result;
        if (deviceInfo != null) {
            result = deviceInfo.showName;
        } else if (modelCode == null) {
            result = "Etekcity Fitness Scale";
        } else {
            switch (modelCode) {
                case 0:
                    result = "CS20A";
                    break;
                case 1:
                    result = "CS10C";
                    break;
                case 2:
                    result = "CS10";
                    break;
                case 3:
                    result = "CS30A";
                    break;
                case 4:
                    result = "CS20E";
                    break;
                case 5:
                    result = "CS20F";
                    break;
                case 6:
                    result = "CS20G";
                    break;
                case 7:
                    result = "CS30C";
                    break;
                default:
                    result = "Etekcity Fitness Scale";
                    break;
            }
        }
        return result;
    }

    public String getLogo() {
        // Returns an empty string when there is no deviceInfo, but deviceInfo.logo itself may
        // still be null.
        return deviceInfo != null ? deviceInfo.logo : "";
    }

    /**
     * Builds an object whose "device_binds" array holds exactly one device entry, then sends its
     * string form as the single parameter "device_json". Only mac, scale_name, internal_model,
     * demo, both hardware versions and device_type are included. timestamp, modelCode, version,
     * scaleType and extraType are left out.
     */
    public RequestParams toBindRequest() {
        JsonObject json = new JsonObject();
        JsonArray deviceBinds = new JsonArray();
        JsonObject device = new JsonObject();
        device.addProperty("mac", mac);
        device.addProperty("scale_name", scaleName);
        device.addProperty("internal_model", internalModel);
        device.addProperty("demo", demo);
        device.addProperty("hw_ble_version", hwBleVersion);
        device.addProperty("hw_software_version", hwSoftwareVersion);
        device.addProperty("device_type", deviceType);
        deviceBinds.add(device);
        json.add("device_binds", deviceBinds);

        RequestParams params = new RequestParams();
        params.put("device_json", json.toString());
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        // A null timestamp is written as -1, which the constructor turns back into null. A Date of
        // exactly -1 epoch milliseconds would also come back as null.
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1);
        dest.writeString(this.scaleName);
        dest.writeString(this.internalModel);
        // writeValue is used for the Integer wrappers so that a null survives the round trip,
        // which writeInt cannot express.
        dest.writeValue(this.modelCode);
        dest.writeString(this.demo);
        dest.writeValue(this.version);
        dest.writeValue(this.deviceType);
        // The nested DeviceInfoModel may be null. The constructor reads it back with
        // DeviceInfoModel's class loader.
        dest.writeParcelable(this.deviceInfo, flags);
        dest.writeValue(this.extraType);
        dest.writeValue(this.hwBleVersion);
        dest.writeValue(this.hwSoftwareVersion);
    }

    public TorraVelDeviceModel() {
    }

    /**
     * Reads in exactly the writeToParcel order, pairing each writeValue with a readValue cast back
     * to Integer.
     */
    protected TorraVelDeviceModel(Parcel in) {
        this.mac = in.readString();
        long _timestamp = in.readLong();
        this.timestamp = _timestamp == -1 ? null : new Date(_timestamp);
        this.scaleName = in.readString();
        this.internalModel = in.readString();
        this.modelCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.demo = in.readString();
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceInfo = in.readParcelable(DeviceInfoModel.class.getClassLoader());
        this.extraType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hwBleVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hwSoftwareVersion = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<TorraVelDeviceModel> CREATOR = new Parcelable.Creator<TorraVelDeviceModel>() {
        @Override
        public TorraVelDeviceModel createFromParcel(Parcel source) {
            return new TorraVelDeviceModel(source);
        }

        @Override
        public TorraVelDeviceModel[] newArray(int size) {
            return new TorraVelDeviceModel[size];
        }
    };
}
