/*
 * Carries a user profile (ids, names, email, body data, units, locale, user type and weight goal)
 * for JSON transfer under fixed Gson keys and for passing as a Parcel. It is built with the no-arg
 * constructor and filled through setters. With no getters, its values leave only through
 * serialization or writeToParcel. The parcel constructor comes after writeToParcel but reads the
 * same 13 fields in the same order.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransferDataUserModel implements Parcelable {

    /**
     * Gson maps each field to the key in its SerializedName, so "nick_name" fills nickName.
     * Renaming a Java field is harmless, but changing a key string stops it matching existing
     * JSON.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("email")
    private String email;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("gender")
    private int gender;
    @SerializedName("height")
    private int height;
    @SerializedName("height_unit")
    private int heightUnit;
    /**
     * birthday and locale stay raw strings, and nothing here parses or validates their format.
     */
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("weight_unit")
    private int weightUnit;
    @SerializedName("locale")
    private String locale;
    @SerializedName("user_type")
    private int userType;
    /**
     * weight and weightGoal are floats and go through writeFloat and readFloat, while the unit
     * codes are separate ints.
     */
    @SerializedName("weight")
    private float weight;
    @SerializedName("weight_goal")
    private float weightGoal;

    public TransferDataUserModel() {}

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWeightGoal(float weightGoal) {
        this.weightGoal = weightGoal;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is four strings, three ints, a string, an int, a string, an int and two
        // floats. The parcel constructor must read the same sequence.
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(accountName);
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeInt(height);
        dest.writeInt(heightUnit);
        dest.writeString(birthday);
        dest.writeInt(weightUnit);
        dest.writeString(locale);
        dest.writeInt(userType);
        dest.writeFloat(weight);
        dest.writeFloat(weightGoal);
    }

    protected TransferDataUserModel(Parcel in) {
        userId = in.readString();
        email = in.readString();
        accountName = in.readString();
        nickName = in.readString();
        gender = in.readInt();
        height = in.readInt();
        heightUnit = in.readInt();
        birthday = in.readString();
        weightUnit = in.readInt();
        locale = in.readString();
        userType = in.readInt();
        weight = in.readFloat();
        weightGoal = in.readFloat();
    }

    /**
     * Rebuilds instances through the protected parcel constructor. newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<TransferDataUserModel> CREATOR = new Creator<TransferDataUserModel>() {
        @Override
        public TransferDataUserModel createFromParcel(Parcel in) {
            return new TransferDataUserModel(in);
        }

        @Override
        public TransferDataUserModel[] newArray(int size) {
            return new TransferDataUserModel[size];
        }
    };
}
