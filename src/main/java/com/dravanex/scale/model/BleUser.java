/*
 * Holds one person's profile for a scale and passes it between Android components as a Parcelable.
 * getAge prefers the age the scale reported and otherwise works one out from the birthday.
 * writeToParcel and the Parcel constructor must keep the same field order, because the parcel
 * carries no field names.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * The person on the scale. Gender 1 is male, 0 female; height in cm; index is the user's slot on
 * a multi-user scale (255 = unknown).
 */
public class BleUser implements Parcelable {
    private String userId;
    private int index;
    private double height;
    private double weight;
    private int gender;
    /**
     * Optional; with no reported age and no birthday, getAge returns 0.
     */
    private Date birthday;
    private int athleteType;
    /** The age the scale reports for the user; 0 until it does, and then the birthday gives it. */
    private int age;
    private boolean registered;

    public BleUser() {
    }

    /**
     * Copies the person's details and the scale slot.
     */
    public BleUser copy() {
        // The copy leaves age at 0 and registered false, so its getAge works from the birthday;
        // the same Date object is shared with this user.
        BleUser user = new BleUser();
        user.userId = userId;
        user.index = index;
        user.height = height;
        user.weight = weight;
        user.gender = gender;
        user.birthday = birthday;
        user.athleteType = athleteType;
        return user;
    }

    public int getAge() {
        // A positive reported age wins; 0 or below falls through to the birthday.
        if (age > 0) {
            return age;
        }
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Counts calendar years, then takes one off if this year's birthday has not come yet: born
        // 15 Aug 1990, on 10 Mar 2024 gives 34, and March before August makes it 33. On the
        // birthday itself, with equal month and day, nothing is taken off.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** A scale's athlete level (0 none) as the athlete switch the body calculation takes. */
    public int toAthleteType(int athleteLevel) {
        // Any positive level gives 1 and 0 or below gives 0, so level 3 gives 1; no field is read.
        return athleteLevel > 0 ? 1 : 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    protected BleUser(Parcel in) {
        userId = in.readString();
        index = in.readInt();
        height = in.readDouble();
        weight = in.readDouble();
        gender = in.readInt();
        long time = in.readLong();
        // -1 is the marker writeToParcel writes for a missing birthday.
        birthday = time == -1 ? null : new Date(time);
        athleteType = in.readInt();
        // Any non-zero byte reads back as registered.
        registered = in.readByte() != 0;
        age = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(index);
        dest.writeDouble(height);
        dest.writeDouble(weight);
        dest.writeInt(gender);
        // Written in exactly the order the Parcel constructor reads; reordering one side shifts
        // every later field.
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
        dest.writeInt(athleteType);
        dest.writeByte((byte) (registered ? 1 : 0));
        // Unlike copy, the parcel keeps the reported age, so getAge gives the same answer after
        // unparcelling.
        dest.writeInt(age);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleUser> CREATOR = new Creator<BleUser>() {
        @Override
        public BleUser createFromParcel(Parcel in) {
            return new BleUser(in);
        }

        @Override
        public BleUser[] newArray(int size) {
            return new BleUser[size];
        }
    };
}
