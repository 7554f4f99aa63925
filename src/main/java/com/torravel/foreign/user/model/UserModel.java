/*
 * Holds a user profile and derives what the screens and the scale need from it. toBleUser copies
 * height, gender, birthday, id and an age-gated athlete level into a BleUser, and the text helpers
 * format height, birthday and measure time. Weight and height display depend on settings read
 * through WeightUnits and PrefsManager, so results change with the user's unit preferences.
 * writeToParcel and the Parcel constructor share one field order, with dates sent as epoch
 * milliseconds; avatarLoader is not parcelled and comes back through its field initializer. clone
 * is a shallow Object copy, so the Date fields and avatarLoader are shared with the copy.
 */
package com.torravel.foreign.user.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.datetime.DateUtils;
import app.data.repository.UserRepository;
import app.locale.WeightUnits;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.text.Units;

import com.etekcity.health.R;
import com.torravel.foreign.other.image.ImageUtils;
import com.dravanex.scale.model.BleUser;

import java.util.Date;

public class UserModel implements Cloneable,Parcelable{

    public long userId;
    public String account;
    public String name;
    /**
     * Defaults to 1. getStandardWeight and loadAvatar treat 1 and 0 differently; any other value
     * gets the non-1 weight and placeholder resource 0.
     */
    public int gender = 1;
    public int height;
    public int heightUnit;
    public int waistline;
    public int hip;
    public int athleteLevel;
    public int categoryType;
    public int weightUnit = 2;
    public float weight;
    public float currentGoalWeight;
    public float goalWeight;
    public int weightGoalUnit;
    public String avatarPath;
    public String nickName;
    public int userType;

    public Date birthday;
    public Date measureTime;
    public Date goalDate;

    public String deviceMac;
    public String deviceName;
    public String deviceModel;
    public int accountType;
    public long syncTime;
    public float goalWeightLb;


    private UserRepository avatarLoader = new UserRepository();

    public UserModel() {
    }

    public BleUser toBleUser() {
        BleUser bleUser = new BleUser();
        bleUser.setHeight(height);
        bleUser.setGender(gender);
        bleUser.setBirthday(birthday);
        // Concatenating with an empty string turns the long id into its decimal text; for example
        // 1024 becomes "1024".
        bleUser.setUserId("" + userId);
        // Age comes from birthday. A user aged 17 sends athlete level 0 whatever athleteLevel
        // holds, while at 18 the stored level is sent.
        int age = getAge();
        int athleteLevel2 = athleteLevel;
        // under 18 the athlete level is always reported as 0
        if(age<18){
            athleteLevel2=0;
        }
        bleUser.setAthleteType(athleteLevel2);
        return bleUser;
    }

    public boolean isDefaultHeight(){
        // Exact match on 29; any other height, including 0, is not the default.
        return height==29;
    }

    /**
     * Branches on the current global weight unit. Kg returns 60 for gender 1 and 50 otherwise. Lb
     * passes the same two numbers through Units.normalizeWeight, and any other unit passes them
     * through Units.toStones.
     */
    public float getStandardWeight(){
        if (WeightUnits.isKgUnit())
        {
            return gender==1?60:50;
        }else
            if (WeightUnits.isLbUnit())
            {
                return gender==1?Units.normalizeWeight(60):Units.normalizeWeight(50);
            }else
                {
                    return gender==1?Units.toStones(60):Units.toStones(50);
                }
    }

    public String getDisplayName() {
        // userType 0 returns name even when it is null. userType 2 falls back to nickName only
        // when name is null, not when it is empty. Every other type returns nickName.
        switch (userType) {
            case 0:
                return name;
            case 2:
                return name == null ? nickName : name;
        }
        return nickName;
    }


    public int getAge() {
        // toBleUser relies on this value to decide whether the athlete level is sent.
        return DateUtils.getYearsAgo(birthday);
    }

    public String getHeightText() {
        // The preference defaults to inch, so only the exact value cm gives metric text.
        // instanceOrNull must return a manager here, or the getString call throws.
        String unit = PrefsManager.instanceOrNull().getString("unit_height", "inch", true);
        // A zero height has nothing to show, so an empty string is returned before any unit
        // conversion.
        if (height == 0) {
            return "";
        }
        if (unit.equals("cm")) {
            return height + "cm";
        }
        // Index 0 is printed before the ' mark and index 1 before the " mark, giving text such as
        // 5'9".
        int[] result = Units.cmToFeetInches(height);
        return result[0] + "'" + result[1] + "\"";
    }

    public String getBirthdayText(Context context) {
        // A null date gives an empty string and never reaches the formatter.
        return birthday == null ? "" : DateUtils.formatDateStyle(birthday, 2);
    }

    public String getMeasureTimeText(Context context) {
        return measureTime == null ? "" : DateUtils.formatDateStyle(measureTime, 2);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field by reference, so the clone shares its Date objects
            // and avatarLoader with this instance. Null is returned only if cloning is refused.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.account);
        dest.writeString(this.name);
        dest.writeInt(this.gender);
        dest.writeInt(this.height);
        dest.writeInt(this.heightUnit);
        dest.writeInt(this.waistline);
        dest.writeInt(this.hip);
        dest.writeInt(this.athleteLevel);
        dest.writeInt(this.categoryType);
        dest.writeInt(this.weightUnit);
        dest.writeFloat(this.weight);
        dest.writeFloat(this.currentGoalWeight);
        dest.writeFloat(this.goalWeight);
        dest.writeInt(this.weightGoalUnit);
        dest.writeString(this.avatarPath);
        dest.writeString(this.nickName);
        dest.writeInt(this.userType);
        // -1 stands for a missing date
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
        dest.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
        dest.writeLong(this.goalDate != null ? this.goalDate.getTime() : -1);
        dest.writeString(this.deviceMac);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceModel);
        dest.writeInt(this.accountType);
        dest.writeLong(this.syncTime);
        // Last field written; the Parcel constructor must end with goalWeightLb in this same
        // order.
        dest.writeFloat(this.goalWeightLb);
    }

    public void loadAvatar(ImageView imageview) {
        // Stays 0 when gender is neither 1 nor 0, so ImageUtils gets resource 0 as the
        // placeholder.
        int userIcon = 0;
        final String url;
        if (gender == 1) {
            userIcon = R.drawable.avatar_man;
        } else {
            if (gender == 0) {
                userIcon = R.drawable.avatar_woman;
            }
        }
        if (avatarLoader.hasLocalUser()) {
            url = avatarPath;
        } else {
            url = "file://" + avatarPath;
        }
        DebugLog.logDebug("UserModel", "头像路径为:    " + url);
        ImageUtils.displayImage(url,imageview,userIcon);
    }

    protected UserModel(Parcel in) {
        this.userId = in.readLong();
        this.account = in.readString();
        this.name = in.readString();
        this.gender = in.readInt();
        this.height = in.readInt();
        this.heightUnit = in.readInt();
        this.waistline = in.readInt();
        this.hip = in.readInt();
        this.athleteLevel = in.readInt();
        this.categoryType = in.readInt();
        this.weightUnit = in.readInt();
        this.weight = in.readFloat();
        this.currentGoalWeight = in.readFloat();
        this.goalWeight = in.readFloat();
        this.weightGoalUnit = in.readInt();
        this.avatarPath = in.readString();
        this.nickName = in.readString();
        this.userType = in.readInt();
        // Each date is read as a long, and -1 is restored to null to mirror writeToParcel.
        long tmpBirthday = in.readLong();
        this.birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        long tmpMeasureTime = in.readLong();
        this.measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        long tmpGoalDate = in.readLong();
        this.goalDate = tmpGoalDate == -1 ? null : new Date(tmpGoalDate);
        this.deviceMac = in.readString();
        this.deviceName = in.readString();
        this.deviceModel = in.readString();
        this.accountType = in.readInt();
        this.syncTime = in.readLong();
        this.goalWeightLb = in.readFloat();
    }

    /**
     * Needed by the Parcelable contract so Android can rebuild UserModel instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
