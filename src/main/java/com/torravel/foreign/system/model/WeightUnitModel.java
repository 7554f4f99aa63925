/*
 * Parcelable description of a weight unit: a metric flag, a display name and a numeric id.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightUnitModel implements Parcelable {
    public boolean isMetric;
    public String unitName;
    public int unitId;

    public WeightUnitModel() {}

    private WeightUnitModel(Parcel in) {
        // The flag travels as a byte. writeToParcel stores 1 or 0, and any non-zero byte reads
        // back as true.
        isMetric = in.readByte() != 0;
        unitName = in.readString();
        unitId = in.readInt();
    }

    public static final Creator<WeightUnitModel> CREATOR = new Creator<WeightUnitModel>() {
        @Override
        public WeightUnitModel createFromParcel(Parcel in) {
            return new WeightUnitModel(in);
        }

        @Override
        public WeightUnitModel[] newArray(int size) {
            return new WeightUnitModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isMetric ? 1 : 0));
        dest.writeString(unitName);
        dest.writeInt(unitId);
    }
}
