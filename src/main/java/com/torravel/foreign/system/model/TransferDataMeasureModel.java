/*
 * Carries one body measurement record together with the user profile and scale identity it was
 * taken with. It travels as JSON through Gson-annotated keys and between Android components as a
 * Parcel. Callers fill it with setters after the no-arg constructor, and with no getters the data
 * leaves only through serialization or writeToParcel. The parcel constructor and writeToParcel
 * walk the same 31 fields in the same order with matching int, long, float and string types.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransferDataMeasureModel implements Parcelable {

    /**
     * The JSON key for userId is "b_user_id", not the Java name. Gson uses these keys for both
     * reading and writing, so changing a key string changes the wire format.
     */
    @SerializedName("b_user_id")
    private String userId;
    /**
     * Kept as a long in both JSON and the parcel, and the parcel side uses readLong and writeLong,
     * so a type change must touch both.
     */
    @SerializedName("time_stamp")
    private long timeStamp;
    @SerializedName("time_zone")
    private String timeZone;
    /**
     * Numeric codes such as scaleType, gender, heightUnit and categoryType are plain ints, and
     * this class never checks them against a range.
     */
    @SerializedName("scale_type")
    private int scaleType;
    @SerializedName("internal_model")
    private String internalModel;
    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("mac")
    private String mac;
    @SerializedName("gender")
    private int gender;
    @SerializedName("height")
    private int height;
    @SerializedName("height_unit")
    private int heightUnit;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("category_type")
    private int categoryType;
    @SerializedName("weight")
    private float weight;
    /**
     * weightUnit has no setter in this class. After the no-arg constructor it stays 0 unless the
     * parcel constructor or reflection-based deserialization such as Gson fills it.
     */
    @SerializedName("weight_unit")
    private int weightUnit;
    @SerializedName("bodyfat")
    private float bodyFat;
    @SerializedName("water")
    private float water;
    @SerializedName("bmr")
    private int bmr;
    @SerializedName("bodyage")
    private int bodyAge;
    @SerializedName("muscle")
    private float muscle;
    @SerializedName("bone")
    private float bone;
    @SerializedName("subfat")
    private float subfat;
    @SerializedName("visfat")
    private float visfat;
    @SerializedName("bmi")
    private float bmi;
    @SerializedName("sinew")
    private float sinew;
    @SerializedName("protein")
    private float protein;
    @SerializedName("body_shape")
    private int bodyShape;
    @SerializedName("fat_free_weight")
    private float fatFreeWeight;
    /**
     * The four resistance values are ints, while most body-composition values are floats. The
     * parcel code keeps each field's type, and pairing readInt with writeFloat would misread that
     * value and every one after it.
     */
    @SerializedName("resistance")
    private int resistance;
    @SerializedName("sec_resistance")
    private int secResistance;
    @SerializedName("actual_resistance")
    private int actualResistance;
    @SerializedName("actual_sec_resistance")
    private int actualSecResistance;

    /**
     * Reads in writeToParcel's order. Any field that is inserted or moved must go to the same
     * position in both methods.
     */
    protected TransferDataMeasureModel(Parcel in) {
        userId = in.readString();
        timeStamp = in.readLong();
        timeZone = in.readString();
        scaleType = in.readInt();
        internalModel = in.readString();
        scaleName = in.readString();
        mac = in.readString();
        gender = in.readInt();
        height = in.readInt();
        heightUnit = in.readInt();
        birthday = in.readString();
        categoryType = in.readInt();
        weight = in.readFloat();
        weightUnit = in.readInt();
        bodyFat = in.readFloat();
        water = in.readFloat();
        bmr = in.readInt();
        bodyAge = in.readInt();
        muscle = in.readFloat();
        bone = in.readFloat();
        subfat = in.readFloat();
        visfat = in.readFloat();
        bmi = in.readFloat();
        sinew = in.readFloat();
        protein = in.readFloat();
        bodyShape = in.readInt();
        fatFreeWeight = in.readFloat();
        resistance = in.readInt();
        secResistance = in.readInt();
        actualResistance = in.readInt();
        actualSecResistance = in.readInt();
    }

    /**
     * Leaves every number at 0 and every string null until the setters run.
     */
    public TransferDataMeasureModel(){}

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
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

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setSinew(float sinew) {
        this.sinew = sinew;
    }

    public void setSubfat(float subfat) {
        this.subfat = subfat;
    }

    public void setVisfat(float visfat) {
        this.visfat = visfat;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setActualSecResistance(int actualSecResistance) {
        this.actualSecResistance = actualSecResistance;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setFatFreeWeight(float fatFreeWeight) {
        this.fatFreeWeight = fatFreeWeight;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setActualResistance(int actualResistance) {
        this.actualResistance = actualResistance;
    }

    public void setSecResistance(int secResistance) {
        this.secResistance = secResistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the parcel constructor: string, long, string, int, then
        // the scale identity, the profile and the body values down to actualSecResistance.
        dest.writeString(userId);
        dest.writeLong(timeStamp);
        dest.writeString(timeZone);
        dest.writeInt(scaleType);
        dest.writeString(internalModel);
        dest.writeString(scaleName);
        dest.writeString(mac);
        dest.writeInt(gender);
        dest.writeInt(height);
        dest.writeInt(heightUnit);
        dest.writeString(birthday);
        dest.writeInt(categoryType);
        dest.writeFloat(weight);
        dest.writeInt(weightUnit);
        dest.writeFloat(bodyFat);
        dest.writeFloat(water);
        dest.writeInt(bmr);
        dest.writeInt(bodyAge);
        dest.writeFloat(muscle);
        dest.writeFloat(bone);
        dest.writeFloat(subfat);
        dest.writeFloat(visfat);
        dest.writeFloat(bmi);
        dest.writeFloat(sinew);
        dest.writeFloat(protein);
        dest.writeInt(bodyShape);
        dest.writeFloat(fatFreeWeight);
        dest.writeInt(resistance);
        dest.writeInt(secResistance);
        dest.writeInt(actualResistance);
        dest.writeInt(actualSecResistance);

    }

    /**
     * Declared after writeToParcel, which is harmless, because Android finds a Parcelable's
     * CREATOR by name.
     */
    public static final Creator<TransferDataMeasureModel> CREATOR = new Creator<TransferDataMeasureModel>() {
        @Override
        public TransferDataMeasureModel createFromParcel(Parcel in) {
            return new TransferDataMeasureModel(in);
        }

        @Override
        public TransferDataMeasureModel[] newArray(int size) {
            return new TransferDataMeasureModel[size];
        }
    };
}
