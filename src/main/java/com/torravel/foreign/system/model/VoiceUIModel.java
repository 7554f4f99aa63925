/*
 * Parcelable pair of title and description strings, either of which may be null.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceUIModel implements Parcelable {
    public String title;
    public String description;

    public VoiceUIModel(){}

    protected VoiceUIModel(Parcel in) {
        // title is read before description, the order writeToParcel uses. Swapping one side alone
        // would exchange the two texts.
        title = in.readString();
        description = in.readString();
    }

    public static final Creator<VoiceUIModel> CREATOR = new Creator<VoiceUIModel>() {
        @Override
        public VoiceUIModel createFromParcel(Parcel in) {
            return new VoiceUIModel(in);
        }

        @Override
        public VoiceUIModel[] newArray(int size) {
            return new VoiceUIModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }
}
