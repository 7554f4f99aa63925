/*
 * Parcelable holder for a theme color's id, display name and int color value, with public fields
 * that callers set directly.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeColorModel implements Parcelable {
    public int colorId;
    public String colorName;
    public int colorValue;

    public ThemeColorModel(){}
    private ThemeColorModel(Parcel in) {
        // Reads the id, name and value in exactly the order writeToParcel writes them. Changing
        // one order without the other shifts every later field.
        colorId = in.readInt();
        colorName = in.readString();
        colorValue = in.readInt();
    }

    public static final Creator<ThemeColorModel> CREATOR = new Creator<ThemeColorModel>() {
        @Override
        public ThemeColorModel createFromParcel(Parcel in) {
            return new ThemeColorModel(in);
        }

        @Override
        public ThemeColorModel[] newArray(int size) {
            return new ThemeColorModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(colorId);
        dest.writeString(colorName);
        dest.writeInt(colorValue);
    }
}
