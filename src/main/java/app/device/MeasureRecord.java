/*
 * Holds one stored measurement as a greenDAO bean. It records the scale the measurement came from,
 * the body values, the profile values it was taken with, raw resistance and heart readings, and
 * when it was taken. Every field is boxed, so any value may be null. The class checks no range and
 * converts no unit; getters and setters pass values through unchanged.
 */
package app.device;

/**
 * Entity mapped to table "MEASURED_DATA": one stored measurement (greenDAO 2.1 entity form).
 */
public class MeasureRecord {
    /**
     * The local row key, kept apart from serverId; either may be null.
     */
    private Long id;
    private Long serverId;
    private Long userId;
    /**
     * scaleName, internalModel and mac have the same names and types as in BindDevice, and
     * scaleType is an Integer in both.
     */
    private String scaleName;
    private String internalModel;
    private String mac;
    private Integer scaleType;
    /**
     * The value types are mixed: most are Float, but visfat, bodyage and bodyShapeType are
     * Integer, so a computed float must be rounded or cast before setVisfat.
     */
    private Float weight;
    private Float bmi;
    private Float bodyfat;
    private Float subfat;
    private Integer visfat;
    private Float water;
    private Float muscle;
    private Float bone;
    private Float bmr;
    private Float protein;
    private Float ffm;
    private Float skeletalMuscle;
    private Integer bodyage;
    private Integer bodyShapeType;
    private Float score;
    /**
     * The profile values are held on the record itself rather than looked up through userId;
     * birthday is a String in a format this class does not fix.
     */
    private Integer gender;
    private String birthday;
    private Integer height;
    private Integer userType;
    private Integer waistline;
    private Integer hip;
    /**
     * There are four resistance fields, all Integer; this class does not relate the plain ones to
     * the TrueValue ones.
     */
    private Integer resistance;
    private Integer resistance500;
    private Integer resistanceTrueValue;
    private Integer resistance500TrueValue;
    private Integer heartRate;
    private Float heartIndex;
    private Integer dataType;
    /**
     * The time is a Long plus a separate timeZone string; the class keeps no Date and never
     * combines the two.
     */
    private Long timeStamp;
    private String timeZone;

    /**
     * Leaves every field null.
     */
    public MeasureRecord() {
    }

    /**
     * Builds a record that holds only its key, with every other field null.
     */
    public MeasureRecord(Long id) {
        this.id = id;
    }

    /**
     * Takes all 37 fields in declaration order. Seven Floats run from water to skeletalMuscle and
     * nine Integers from height to heartRate. A shifted argument in either run compiles and stores
     * a value in its neighbour's field; for example, hip's value lands in waistline.
     */
    public MeasureRecord(Long id, Long serverId, Long userId, String scaleName, String internalModel, String mac, Integer scaleType, Float weight, Float bmi, Float bodyfat, Float subfat, Integer visfat, Float water, Float muscle, Float bone, Float bmr, Float protein, Float ffm, Float skeletalMuscle, Integer bodyage, Integer bodyShapeType, Float score, Integer gender, String birthday, Integer height, Integer userType, Integer waistline, Integer hip, Integer resistance, Integer resistance500, Integer resistanceTrueValue, Integer resistance500TrueValue, Integer heartRate, Float heartIndex, Integer dataType, Long timeStamp, String timeZone) {
        this.id = id;
        this.serverId = serverId;
        this.userId = userId;
        this.scaleName = scaleName;
        this.internalModel = internalModel;
        this.mac = mac;
        this.scaleType = scaleType;
        this.weight = weight;
        this.bmi = bmi;
        this.bodyfat = bodyfat;
        this.subfat = subfat;
        this.visfat = visfat;
        this.water = water;
        this.muscle = muscle;
        this.bone = bone;
        this.bmr = bmr;
        this.protein = protein;
        this.ffm = ffm;
        this.skeletalMuscle = skeletalMuscle;
        this.bodyage = bodyage;
        this.bodyShapeType = bodyShapeType;
        this.score = score;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.userType = userType;
        this.waistline = waistline;
        this.hip = hip;
        this.resistance = resistance;
        this.resistance500 = resistance500;
        this.resistanceTrueValue = resistanceTrueValue;
        this.resistance500TrueValue = resistance500TrueValue;
        this.heartRate = heartRate;
        this.heartIndex = heartIndex;
        this.dataType = dataType;
        this.timeStamp = timeStamp;
        this.timeZone = timeZone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Returns the boxed value, so float w = getWeight() throws NullPointerException when no weight
     * was set.
     */
    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public Float getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(Float bodyfat) {
        this.bodyfat = bodyfat;
    }

    public Float getSubfat() {
        return subfat;
    }

    public void setSubfat(Float subfat) {
        this.subfat = subfat;
    }

    /**
     * An Integer, unlike subfat's Float, so callers holding a float must convert it first.
     */
    public Integer getVisfat() {
        return visfat;
    }

    public void setVisfat(Integer visfat) {
        this.visfat = visfat;
    }

    public Float getWater() {
        return water;
    }

    public void setWater(Float water) {
        this.water = water;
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

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public Float getProtein() {
        return protein;
    }

    public void setProtein(Float protein) {
        this.protein = protein;
    }

    public Float getFfm() {
        return ffm;
    }

    public void setFfm(Float ffm) {
        this.ffm = ffm;
    }

    public Float getSkeletalMuscle() {
        return skeletalMuscle;
    }

    public void setSkeletalMuscle(Float skeletalMuscle) {
        this.skeletalMuscle = skeletalMuscle;
    }

    /**
     * An Integer like visfat; unboxing a null one into an int throws.
     */
    public Integer getBodyage() {
        return bodyage;
    }

    public void setBodyage(Integer bodyage) {
        this.bodyage = bodyage;
    }

    public Integer getBodyShapeType() {
        return bodyShapeType;
    }

    public void setBodyShapeType(Integer bodyShapeType) {
        this.bodyShapeType = bodyShapeType;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getWaistline() {
        return waistline;
    }

    public void setWaistline(Integer waistline) {
        this.waistline = waistline;
    }

    public Integer getHip() {
        return hip;
    }

    public void setHip(Integer hip) {
        this.hip = hip;
    }

    public Integer getResistance() {
        return resistance;
    }

    public void setResistance(Integer resistance) {
        this.resistance = resistance;
    }

    public Integer getResistance500() {
        return resistance500;
    }

    public void setResistance500(Integer resistance500) {
        this.resistance500 = resistance500;
    }

    public Integer getResistanceTrueValue() {
        return resistanceTrueValue;
    }

    public void setResistanceTrueValue(Integer resistanceTrueValue) {
        this.resistanceTrueValue = resistanceTrueValue;
    }

    public Integer getResistance500TrueValue() {
        return resistance500TrueValue;
    }

    public void setResistance500TrueValue(Integer resistance500TrueValue) {
        this.resistance500TrueValue = resistance500TrueValue;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Float getHeartIndex() {
        return heartIndex;
    }

    public void setHeartIndex(Float heartIndex) {
        this.heartIndex = heartIndex;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    /**
     * A Long whose unit this class does not set. ChartData keeps its time as a Date instead, so
     * copying between the two needs a conversion.
     */
    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returned exactly as stored; null when never set.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
