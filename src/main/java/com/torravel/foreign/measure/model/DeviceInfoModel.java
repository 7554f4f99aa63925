/*
 * Describes what a scale model can do: display strings, a decoder type, a measurement method, and
 * one int flag per body metric, where nonzero means the metric is supported. Two factories build
 * fixed profiles for a given scale name and internal model. The hasX methods turn the flags into
 * booleans, and getMeasureMethod resolves the method number, possibly from stored preferences.
 * Instances travel between components as Parcelables.
 */
package com.torravel.foreign.measure.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.PrefsManager;

public class DeviceInfoModel implements Parcelable {

    public static final Parcelable.Creator<DeviceInfoModel> CREATOR = new Parcelable.Creator<DeviceInfoModel>() {
        @Override
        public DeviceInfoModel createFromParcel(Parcel source) {
            return new DeviceInfoModel(source);
        }

        @Override
        public DeviceInfoModel[] newArray(int size) {
            return new DeviceInfoModel[size];
        }
    };

    /**
     * Builds a profile with method 4, decoder type 7 and the fixed display name. It flags weight,
     * BMI and every body-composition metric from bodyfat through bodyage as supported. ffm,
     * bodyshape, skeletalMuscle and reportType stay 0, and id, logo, icon, company and the extras
     * keep their defaults.
     */
    public static DeviceInfoModel createStandard(String scaleName, String internalModel) {
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        deviceInfoModel.scaleName = scaleName;
        deviceInfoModel.internalModel = internalModel;
        deviceInfoModel.method = 4;
        deviceInfoModel.showName = "Etekcity Fitness Scale";
        deviceInfoModel.decoderType = 7;
        deviceInfoModel.weight = 1;
        deviceInfoModel.bmi = 1;
        deviceInfoModel.bodyfat = 1;
        deviceInfoModel.subfat = 1;
        deviceInfoModel.visfat = 1;
        deviceInfoModel.water = 1;
        deviceInfoModel.muscle = 1;
        deviceInfoModel.bone = 1;
        deviceInfoModel.protein = 1;
        deviceInfoModel.bmr = 1;
        deviceInfoModel.bodyage = 1;
        return deviceInfoModel;
    }

    /**
     * Uses the same header values as createStandard but flags only weight, BMI and body fat. The
     * other metrics are set to 0; visfat is never assigned, so it also stays 0 and hasVisfat()
     * returns false.
     */
    public static DeviceInfoModel createLimited(String scaleName, String internalModel) {
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        deviceInfoModel.scaleName = scaleName;
        deviceInfoModel.internalModel = internalModel;
        deviceInfoModel.method = 4;
        deviceInfoModel.showName = "Etekcity Fitness Scale";
        deviceInfoModel.decoderType = 7;
        deviceInfoModel.weight = 1;
        deviceInfoModel.bmi = 1;
        deviceInfoModel.bodyfat = 1;
        deviceInfoModel.subfat = 0;
        deviceInfoModel.water = 0;
        deviceInfoModel.muscle = 0;
        deviceInfoModel.bone = 0;
        deviceInfoModel.protein = 0;
        deviceInfoModel.bmr = 0;
        deviceInfoModel.bodyage = 0;
        return deviceInfoModel;
    }

    public long id;
    public String scaleName;
    public String internalModel;
    public String logo;
    public String icon;
    public String company;
    public int decoderType;
    public int method;
    public String showName;
    public int reportType;
    public int bodyshape;
    public int ffm;
    /**
     * Each metric field from here to bodyage is a capability flag. The hasX methods treat any
     * nonzero value as supported, not just 1.
     */
    public int weight;
    public int bmi;
    public int bodyfat;
    public int subfat;
    public int visfat;
    public int water;
    public int muscle;
    public int bone;
    public int skeletalMuscle;
    public int protein;
    public int bmr;
    public int bodyage;
    /**
     * When this is 1, getMeasureMethod returns method unchanged and skips all normalization.
     */
    public int forceFlag;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public String extra5;

    public boolean hasFfm() {
        return ffm != 0;
    }

    public boolean hasBmi() {
        return bmi != 0;
    }

    public boolean hasWeight() {
        return weight != 0;
    }

    public boolean hasBodyfat() {
        return bodyfat != 0;
    }

    public boolean hasSubfat() {
        return subfat != 0;
    }

    public boolean hasVisfat() {
        return visfat != 0;
    }

    public boolean hasWater() {
        return water != 0;
    }

    public boolean hasMuscle() {
        return muscle != 0;
    }

    public boolean hasBone() {
        return bone != 0;
    }

    public boolean hasSkeletalMuscle() {
        return skeletalMuscle != 0;
    }

    public boolean hasProtein() {
        return protein != 0;
    }

    public boolean hasBmr() {
        return bmr != 0;
    }

    public boolean hasBodyage() {
        return bodyage != 0;
    }

    public boolean hasBodyshape() {
        return bodyshape != 0;
    }

    /**
     * Resolves the method in this order. forceFlag 1 returns method as is. Method 2, 3 or 4 is
     * returned as is. Method 5 defers to the stored "measure_method" preference. Any other value,
     * including 0 from an unset field, falls back to 4. Example: method 7 with forceFlag 0 returns
     * 4, while method 7 with forceFlag 1 returns 7.
     */
    public int getMeasureMethod() {
        if (forceFlag == 1) {
            return method;
        } else if (method != 2 && method != 3 && method != 4) {
            if (method != 5) {
                return 4;
            }
            // Reads the user's stored choice from the preferences manager; an absent key yields 2.
            return PrefsManager.instanceOrNull().getInt("measure_method", 2);
        } else {
            return method;
        }
    }

    @Override
    public String toString() {
        // Lists every field except the five extra strings.
        return "DeviceInfoModel{" +
                "id=" + id +
                ", scaleName='" + scaleName + '\'' +
                ", internalModel='" + internalModel + '\'' +
                ", logo='" + logo + '\'' +
                ", icon='" + icon + '\'' +
                ", company='" + company + '\'' +
                ", decoderType=" + decoderType +
                ", method=" + method +
                ", showName='" + showName + '\'' +
                ", reportType=" + reportType +
                ", bodyshape=" + bodyshape +
                ", ffm=" + ffm +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", bodyfat=" + bodyfat +
                ", subfat=" + subfat +
                ", visfat=" + visfat +
                ", water=" + water +
                ", muscle=" + muscle +
                ", bone=" + bone +
                ", skeletalMuscle=" + skeletalMuscle +
                ", protein=" + protein +
                ", bmr=" + bmr +
                ", bodyage=" + bodyage +
                ", forceFlag=" + forceFlag +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field: id as a long, then
        // strings and ints interleaved. writeString accepts null, and readString returns it as
        // null.
        dest.writeLong(this.id);
        dest.writeString(this.scaleName);
        dest.writeString(this.internalModel);
        dest.writeString(this.logo);
        dest.writeString(this.icon);
        dest.writeString(this.company);
        dest.writeInt(this.decoderType);
        dest.writeInt(this.method);
        dest.writeString(this.showName);
        dest.writeInt(this.reportType);
        dest.writeInt(this.bodyshape);
        dest.writeInt(this.ffm);
        dest.writeInt(this.weight);
        dest.writeInt(this.bmi);
        dest.writeInt(this.bodyfat);
        dest.writeInt(this.subfat);
        dest.writeInt(this.visfat);
        dest.writeInt(this.water);
        dest.writeInt(this.muscle);
        dest.writeInt(this.bone);
        dest.writeInt(this.skeletalMuscle);
        dest.writeInt(this.protein);
        dest.writeInt(this.bmr);
        dest.writeInt(this.bodyage);
        dest.writeInt(this.forceFlag);
        dest.writeString(this.extra1);
        dest.writeString(this.extra2);
        dest.writeString(this.extra3);
        dest.writeString(this.extra4);
        dest.writeString(this.extra5);
    }

    /**
     * Used by both factories; it also keeps a no-argument constructor available now that a Parcel
     * constructor exists.
     */
    public DeviceInfoModel() {
    }

    /**
     * Reads in exactly the writeToParcel order. A mismatch in one type or position corrupts every
     * later field.
     */
    protected DeviceInfoModel(Parcel in) {
        this.id = in.readLong();
        this.scaleName = in.readString();
        this.internalModel = in.readString();
        this.logo = in.readString();
        this.icon = in.readString();
        this.company = in.readString();
        this.decoderType = in.readInt();
        this.method = in.readInt();
        this.showName = in.readString();
        this.reportType = in.readInt();
        this.bodyshape = in.readInt();
        this.ffm = in.readInt();
        this.weight = in.readInt();
        this.bmi = in.readInt();
        this.bodyfat = in.readInt();
        this.subfat = in.readInt();
        this.visfat = in.readInt();
        this.water = in.readInt();
        this.muscle = in.readInt();
        this.bone = in.readInt();
        this.skeletalMuscle = in.readInt();
        this.protein = in.readInt();
        this.bmr = in.readInt();
        this.bodyage = in.readInt();
        this.forceFlag = in.readInt();
        this.extra1 = in.readString();
        this.extra2 = in.readString();
        this.extra3 = in.readString();
        this.extra4 = in.readString();
        this.extra5 = in.readString();
    }
}
