/*
 * Holds one scale reading and the body-composition values that go with it, and carries them
 * between Android components as a Parcelable. calcSpecialtyBodyData fills the composition fields
 * in place from weight, the two main impedances and a user's profile. clone gives an independent
 * copy, including its own Date. The Parcel constructor and writeToParcel mirror each other field
 * by field, so both must change together.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torravel.health.measure.calc.MeasuredDataCalc;

import java.util.Date;

/**
 * One reading of a scale: weight (kg) and impedances as the scale sends them, and the body
 * composition that the scale or the body-composition library (MeasuredDataCalc) works out.
 */
public class BleScaleData implements Parcelable, Cloneable {
    /**
     * In kg. Together with resistance50 and resistance500, this is the only reading fed to
     * calcSpecialtyBodyData.
     */
    private double weight;
    /**
     * bmi through score, except heartRate and heartIndex, are overwritten on every
     * calcSpecialtyBodyData call.
     */
    private double bmi;
    private double bodyfat;
    private int bodyAge;
    private int bodyShape;
    private double bone;
    /**
     * Never set by the calculation; it is only read, to decide whether heartIndex is worked out.
     */
    private int heartRate;
    /**
     * Recomputed only when heartRate is above 0; otherwise it keeps whatever was set before.
     */
    private double heartIndex;
    private double muscle;
    private double muscleMass;
    private double protein;
    private double water;
    private int visfat;
    private double subfat;
    private int bmr;
    private double lbm;
    private double score;
    /**
     * May be null. clone copies it, and a parcel carries null as -1.
     */
    private Date measureTime;
    private int method;
    /**
     * Carried along for callers and never used by the calculation.
     */
    private String mac;
    private boolean hasMeasured;
    /**
     * These two impedances are the ones passed to MeasuredDataCalc.
     */
    private int resistance50;
    private int resistance500;
    /**
     * Stored separately from resistance50 and resistance500; no method here reads them.
     */
    private int trueResistance50;
    private int trueResistance500;
    private int resistanceState;
    private double leftWeight;
    /**
     * The calculation uses the user's height, not this field.
     */
    private double height;
    private int heightMode;
    private boolean pregnantWoman;
    /**
     * The ten segment impedances are only stored and parcelled; nothing in this class computes
     * with them.
     */
    private double resistanceLF20;
    private double resistanceLF100;
    private double resistanceRF20;
    private double resistanceRF100;
    private double resistanceLH20;
    private double resistanceLH100;
    private double resistanceRH20;
    private double resistanceRH100;
    private double resistanceT20;
    private double resistanceT100;

    /**
     * Numbers start at 0, flags at false, and measureTime and mac at null.
     */
    public BleScaleData() {
    }

    /**
     * Works the body composition out of weight and impedance for this user, in place.
     */
    public void calcSpecialtyBodyData(BleUser user) {
        // A new calculator for each call, so no state carries over from one reading to the next.
        MeasuredDataCalc calc = new MeasuredDataCalc();
        // The user's height is cast to int, so 172.9 becomes 172. The athlete type is passed only
        // here and not to calcHeartIndex.
        calc.initWithWeight(user.getGender(), user.getAge(), (int) user.getHeight(), user.getAthleteType(),
                weight, resistance50, resistance500);
        // Results replace the stored values, so earlier values for these fields are lost.
        bmi = calc.getBmi();
        bodyfat = calc.getBodyfat();
        subfat = calc.getSubfat();
        visfat = calc.getVisfat();
        water = calc.getWater();
        bmr = calc.getBmr();
        bodyAge = calc.getBodyAge();
        muscle = calc.getMuscle();
        muscleMass = calc.getMuscleMass();
        bone = calc.getBone();
        protein = calc.getProtein();
        lbm = calc.getLbm();
        score = calc.getScore();
        bodyShape = calc.getBodyShape();
        // With heartRate 0, heartIndex is not recalculated and not cleared.
        if (heartRate > 0) {
            heartIndex = calc.calcHeartIndex(user.getGender(), user.getAge(), (int) user.getHeight(), weight, heartRate);
        }
    }

    /**
     * Body shape 1..9 from body fat, BMI and gender; 0 when there is none.
     */
    public int calcBodyShape(double bodyfat, double bmi, int gender) {
        // Uses only its arguments and neither reads nor changes this object.
        return new MeasuredDataCalc().calcBodyShape(bodyfat, bmi, gender);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field; strings can be shared because they cannot change.
            BleScaleData data = (BleScaleData) super.clone();
            if (measureTime != null) {
                // Date is mutable, so it gets its own copy; changing the clone's time leaves the
                // original's time as it was.
                data.measureTime = (Date) measureTime.clone();
            }
            return data;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        // Changing the weight does not refresh the derived values; calcSpecialtyBodyData must run
        // again.
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        // Set this before calcSpecialtyBodyData for heartIndex to be worked out.
        this.heartRate = heartRate;
    }

    public double getHeartIndex() {
        return heartIndex;
    }

    public void setHeartIndex(double heartIndex) {
        this.heartIndex = heartIndex;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public int getVisfat() {
        return visfat;
    }

    public void setVisfat(int visfat) {
        this.visfat = visfat;
    }

    public double getSubfat() {
        return subfat;
    }

    public void setSubfat(double subfat) {
        this.subfat = subfat;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public double getLbm() {
        return lbm;
    }

    public void setLbm(double lbm) {
        this.lbm = lbm;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        // Stores the given Date itself, so later changes by the caller show here.
        this.measureTime = measureTime;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isHasMeasured() {
        return hasMeasured;
    }

    public void setHasMeasured(boolean hasMeasured) {
        this.hasMeasured = hasMeasured;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        // Like the weight, a new impedance takes effect only on the next calcSpecialtyBodyData
        // call.
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getTrueResistance50() {
        return trueResistance50;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public int getTrueResistance500() {
        return trueResistance500;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public int getResistanceState() {
        return resistanceState;
    }

    public void setResistanceState(int resistanceState) {
        this.resistanceState = resistanceState;
    }

    public double getLeftWeight() {
        return leftWeight;
    }

    public void setLeftWeight(double leftWeight) {
        this.leftWeight = leftWeight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getHeightMode() {
        return heightMode;
    }

    public void setHeightMode(int heightMode) {
        this.heightMode = heightMode;
    }

    public boolean isPregnantWoman() {
        return pregnantWoman;
    }

    public void setPregnantWoman(boolean pregnantWoman) {
        this.pregnantWoman = pregnantWoman;
    }

    public double getResistanceLF20() {
        return resistanceLF20;
    }

    public void setResistanceLF20(double resistanceLF20) {
        this.resistanceLF20 = resistanceLF20;
    }

    public double getResistanceLF100() {
        return resistanceLF100;
    }

    public void setResistanceLF100(double resistanceLF100) {
        this.resistanceLF100 = resistanceLF100;
    }

    public double getResistanceRF20() {
        return resistanceRF20;
    }

    public void setResistanceRF20(double resistanceRF20) {
        this.resistanceRF20 = resistanceRF20;
    }

    public double getResistanceRF100() {
        return resistanceRF100;
    }

    public void setResistanceRF100(double resistanceRF100) {
        this.resistanceRF100 = resistanceRF100;
    }

    public double getResistanceLH20() {
        return resistanceLH20;
    }

    public void setResistanceLH20(double resistanceLH20) {
        this.resistanceLH20 = resistanceLH20;
    }

    public double getResistanceLH100() {
        return resistanceLH100;
    }

    public void setResistanceLH100(double resistanceLH100) {
        this.resistanceLH100 = resistanceLH100;
    }

    public double getResistanceRH20() {
        return resistanceRH20;
    }

    public void setResistanceRH20(double resistanceRH20) {
        this.resistanceRH20 = resistanceRH20;
    }

    public double getResistanceRH100() {
        return resistanceRH100;
    }

    public void setResistanceRH100(double resistanceRH100) {
        this.resistanceRH100 = resistanceRH100;
    }

    public double getResistanceT20() {
        return resistanceT20;
    }

    public void setResistanceT20(double resistanceT20) {
        this.resistanceT20 = resistanceT20;
    }

    public double getResistanceT100() {
        return resistanceT100;
    }

    public void setResistanceT100(double resistanceT100) {
        this.resistanceT100 = resistanceT100;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field moved in one place must move in the
     * other.
     */
    protected BleScaleData(Parcel in) {
        weight = in.readDouble();
        bmi = in.readDouble();
        bodyfat = in.readDouble();
        bodyAge = in.readInt();
        bodyShape = in.readInt();
        bone = in.readDouble();
        heartRate = in.readInt();
        heartIndex = in.readDouble();
        muscle = in.readDouble();
        muscleMass = in.readDouble();
        protein = in.readDouble();
        water = in.readDouble();
        visfat = in.readInt();
        subfat = in.readDouble();
        bmr = in.readInt();
        lbm = in.readDouble();
        score = in.readDouble();
        long measureTimeMs = in.readLong();
        // -1 stands for a null measure time, matching the write side.
        measureTime = measureTimeMs == -1 ? null : new Date(measureTimeMs);
        method = in.readInt();
        mac = in.readString();
        // A boolean travels as one byte; any nonzero value reads back as true.
        hasMeasured = in.readByte() != 0;
        resistance50 = in.readInt();
        resistance500 = in.readInt();
        trueResistance50 = in.readInt();
        trueResistance500 = in.readInt();
        resistanceState = in.readInt();
        leftWeight = in.readDouble();
        height = in.readDouble();
        heightMode = in.readInt();
        pregnantWoman = in.readByte() != 0;
        resistanceLF20 = in.readDouble();
        resistanceLF100 = in.readDouble();
        resistanceRF20 = in.readDouble();
        resistanceRF100 = in.readDouble();
        resistanceLH20 = in.readDouble();
        resistanceLH100 = in.readDouble();
        resistanceRH20 = in.readDouble();
        resistanceRH100 = in.readDouble();
        resistanceT20 = in.readDouble();
        resistanceT100 = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(weight);
        dest.writeDouble(bmi);
        dest.writeDouble(bodyfat);
        dest.writeInt(bodyAge);
        dest.writeInt(bodyShape);
        dest.writeDouble(bone);
        dest.writeInt(heartRate);
        dest.writeDouble(heartIndex);
        dest.writeDouble(muscle);
        dest.writeDouble(muscleMass);
        dest.writeDouble(protein);
        dest.writeDouble(water);
        dest.writeInt(visfat);
        dest.writeDouble(subfat);
        dest.writeInt(bmr);
        dest.writeDouble(lbm);
        dest.writeDouble(score);
        // A null time is written as -1, because a long cannot hold null.
        dest.writeLong(measureTime == null ? -1 : measureTime.getTime());
        dest.writeInt(method);
        dest.writeString(mac);
        dest.writeByte((byte) (hasMeasured ? 1 : 0));
        dest.writeInt(resistance50);
        dest.writeInt(resistance500);
        dest.writeInt(trueResistance50);
        dest.writeInt(trueResistance500);
        dest.writeInt(resistanceState);
        dest.writeDouble(leftWeight);
        dest.writeDouble(height);
        dest.writeInt(heightMode);
        // Written as 1 or 0, and read back as nonzero meaning true.
        dest.writeByte((byte) (pregnantWoman ? 1 : 0));
        dest.writeDouble(resistanceLF20);
        dest.writeDouble(resistanceLF100);
        dest.writeDouble(resistanceRF20);
        dest.writeDouble(resistanceRF100);
        dest.writeDouble(resistanceLH20);
        dest.writeDouble(resistanceLH100);
        dest.writeDouble(resistanceRH20);
        dest.writeDouble(resistanceRH100);
        dest.writeDouble(resistanceT20);
        dest.writeDouble(resistanceT100);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Android uses this to rebuild a BleScaleData from a parcel.
     */
    public static final Creator<BleScaleData> CREATOR = new Creator<BleScaleData>() {
        @Override
        public BleScaleData createFromParcel(Parcel in) {
            return new BleScaleData(in);
        }

        @Override
        public BleScaleData[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the platform to fill.
            return new BleScaleData[size];
        }
    };
}
