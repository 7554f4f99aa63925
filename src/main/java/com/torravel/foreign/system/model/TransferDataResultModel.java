/*
 * Parcelable result of a transfer step: an int code and an optional message, exposed through
 * getters and setters.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferDataResultModel implements Parcelable{
    private int resultCode;
    private String resultMessage;

    public TransferDataResultModel(){}

    protected TransferDataResultModel(Parcel in) {
        // The code is read before the message, matching writeToParcel, and a null message comes
        // back as null.
        resultCode = in.readInt();
        resultMessage = in.readString();
    }

    public static final Creator<TransferDataResultModel> CREATOR = new Creator<TransferDataResultModel>() {
        @Override
        public TransferDataResultModel createFromParcel(Parcel in) {
            return new TransferDataResultModel(in);
        }

        @Override
        public TransferDataResultModel[] newArray(int size) {
            return new TransferDataResultModel[size];
        }
    };

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(resultMessage);
    }
}
