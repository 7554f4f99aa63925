/*
 * Holds one point of the charted history as a greenDAO bean: when it was measured, whose it is,
 * and eight values whose names and types match fields of MeasureRecord. All fields are boxed, so
 * any may be null, and no field is named id.
 */
package app.lib.core.data.entity;

import java.util.Date;

/**
 * Entity mapped to table "CHART_DATA".
 */
public class ChartData {

    private Long serverId;
    /**
     * A Date, where MeasureRecord keeps a Long timeStamp; moving a value between them needs a
     * conversion.
     */
    private Date measureDate;
    private Long userId;
    private Float weight;
    private Float bodyfat;
    private Float water;
    private Float bmr;
    private Float muscle;
    private Float bone;
    private Float bmi;
    /**
     * An Integer, the same type as MeasureRecord's resistance, while the other values here are
     * Float.
     */
    private Integer resistance;

    public ChartData() {
    }

    /**
     * Arguments follow field order. Seven Floats run from weight to bmi, so a shifted argument
     * compiles and lands in its neighbour's field.
     */
    public ChartData(Long serverId, Date measureDate, Long userId, Float weight, Float bodyfat, Float water, Float bmr, Float muscle, Float bone, Float bmi, Integer resistance) {
        this.serverId = serverId;
        this.measureDate = measureDate;
        this.userId = userId;
        this.weight = weight;
        this.bodyfat = bodyfat;
        this.water = water;
        this.bmr = bmr;
        this.muscle = muscle;
        this.bone = bone;
        this.bmi = bmi;
        this.resistance = resistance;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this entity.
     */
    public Date getMeasureDate() {
        return measureDate;
    }

    /**
     * Keeps the caller's Date object, so later changes the caller makes to it show up here.
     */
    public void setMeasureDate(Date measureDate) {
        this.measureDate = measureDate;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(Float bodyfat) {
        this.bodyfat = bodyfat;
    }

    public Float getWater() {
        return water;
    }

    public void setWater(Float water) {
        this.water = water;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public Float getMuscle() {
        return muscle;
    }

    public void setMuscle(Float muscle) {
        this.muscle = muscle;
    }

    public Float getBone() {
        return bone;
    }

    public void setBone(Float bone) {
        this.bone = bone;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public Integer getResistance() {
        return resistance;
    }

    public void setResistance(Integer resistance) {
        this.resistance = resistance;
    }
}
