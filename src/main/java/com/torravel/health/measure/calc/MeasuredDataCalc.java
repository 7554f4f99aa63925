/*
 * Holds body composition results and exposes four calculations implemented in the native
 * yolanda_calc library. The static block loads that library when the class is first initialised,
 * so the native methods can link. No Java method in the class assigns the result fields, scale or
 * data; each getter returns its field as it stands, which is zero or null by default.
 */
package com.torravel.health.measure.calc;

/**
 * 测量后的数据计算
 */
public class MeasuredDataCalc {
    private double scale;
    private byte[] data;

    public double getScale() {
        return scale;
    }

    public byte[] getData() {
        return data;
    }

    private double weight;
    private double bodyfat;
    private double subfat;
    private int visfat;
    private double water;
    private int bmr;
    private int bodyAge;
    private double muscle;
    private double bmi;
    private double bone;
    private double score;
    private int resistance;
    private int resistance500;
    private double lbm;
    private int bodyShape;
    private double muscleMass;
    private double protein;

    public double getWeight() {
        return weight;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public double getSubfat() {
        return subfat;
    }

    public int getVisfat() {
        return visfat;
    }

    public double getWater() {
        return water;
    }

    public int getBmr() {
        return bmr;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public double getMuscle() {
        return muscle;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBone() {
        return bone;
    }

    public double getScore() {
        return score;
    }

    public int getResistance() {
        return resistance;
    }

    public int getResistance500() {
        return resistance500;
    }

    public double getLbm() {
        return lbm;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public double getProtein() {
        return protein;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    /**
     * Native entry that takes the user's sex, age, height and athlete switch, plus the weight and
     * two resistance readings; the work is done inside the native library.
     */
    public native void initWithWeight(int userSex, int userAge, int userHeight, int athleteSwitch, double weight, int resistance, int resistance500);

    /**
     * Returns the native library's BMI for the given height and weight.
     */
    public native double calcBmi(int height, double weight);

    /**
     * Returns an int body shape code from body fat, BMI and sex, the same type as the bodyShape
     * field.
     */
    public native int calcBodyShape(double bodyfat, double bmi, int sex);

    public native double calcHeartIndex(int userSex, int userAge, int userHeight, double fW, int heart_rate);

    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialise, so no instance can be created.
        System.loadLibrary("yolanda_calc");
    }
}
