/*
 * Holds five integer switches that Gson reads from JSON under snake_case keys, and carries them
 * between Android components as a Parcelable. There are no setters, so values come only from Gson
 * deserialization or from a parcel.
 */
package com.torravel.foreign.measure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ControlModel implements Parcelable {

    @SerializedName("allow_beta_test_flag")
    private int allowBetaTestFlag;

    @SerializedName("stop_server_flag")
    private int stopServerFlag;

    @SerializedName("forever_stop_server_flag")
    private int foreverStopServerFlag;

    @SerializedName("limit_register_flag")
    private int limitRegisterFlag;

    @SerializedName("limit_login_flag")
    private int limitLoginFlag;

    public int getAllowBetaTestFlag() {
        return allowBetaTestFlag;
    }

    public int getForeverStopServerFlag() {
        return foreverStopServerFlag;
    }

    public int getLimitLoginFlag() {
        return limitLoginFlag;
    }

    public int getLimitRegisterFlag() {
        return limitRegisterFlag;
    }

    public int getStopServerFlag() {
        return stopServerFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly.
        // Parcels are positional, so reordering one side alone would shift each value into the
        // wrong field.
        dest.writeInt(this.allowBetaTestFlag);
        dest.writeInt(this.stopServerFlag);
        dest.writeInt(this.foreverStopServerFlag);
        dest.writeInt(this.limitRegisterFlag);
        dest.writeInt(this.limitLoginFlag);
    }

    /**
     * Declaring the Parcel constructor removes the implicit default constructor, so this keeps a
     * no-argument one for Gson and other callers.
     */
    public ControlModel() {
    }

    protected ControlModel(Parcel in) {
        this.allowBetaTestFlag = in.readInt();
        this.stopServerFlag = in.readInt();
        this.foreverStopServerFlag = in.readInt();
        this.limitRegisterFlag = in.readInt();
        this.limitLoginFlag = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ControlModel> CREATOR = new Parcelable.Creator<ControlModel>() {
        @Override
        public ControlModel createFromParcel(Parcel source) {
            return new ControlModel(source);
        }

        @Override
        public ControlModel[] newArray(int size) {
            return new ControlModel[size];
        }
    };
}
