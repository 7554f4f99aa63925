/*
 * Parcelable pairing of a numeric language id with an optional LanguageTypes.LanguageType value.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.feedback.view.LanguageTypes;

public class LanguageModel implements Parcelable{
    private int languageId;
    private LanguageTypes.LanguageType languageType;

    public LanguageModel(){}

    protected LanguageModel(Parcel in) {
        languageId = in.readInt();
        int tmpLanguageType = in.readInt();
        // The enum travels as its ordinal, with -1 for null, so the writer and the reader must
        // share the same constant order. An ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        languageType = tmpLanguageType == -1 ? null : LanguageTypes.LanguageType.values()[tmpLanguageType];
    }

    public static final Creator<LanguageModel> CREATOR = new Creator<LanguageModel>() {
        @Override
        public LanguageModel createFromParcel(Parcel in) {
            return new LanguageModel(in);
        }

        @Override
        public LanguageModel[] newArray(int size) {
            return new LanguageModel[size];
        }
    };

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public LanguageTypes.LanguageType getLanguageType() {
        return languageType;
    }

    public void setLanguageType(LanguageTypes.LanguageType languageType) {
        this.languageType = languageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.languageId);
        // Written in the order the parcel constructor reads: the id first, then the ordinal or -1.
        dest.writeInt(languageType == null ? -1 : languageType.ordinal());
    }
}
