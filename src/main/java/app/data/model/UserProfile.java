/*
 * Mutable bean that Gson fills from or writes to user profile JSON: identity, body measurements,
 * unit codes and weight goals. Fields with a SerializedName map to snake_case keys. The eight
 * without one (dateCreated, userType, birthday, goalDate, region, country, timezone, accountType)
 * use their field names as keys. Every numeric field is boxed, so absent JSON values stay null.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserProfile {

    /**
     * The JSON key is id here, whereas ConsentRecord reads the same user under user_id.
     */
    @SerializedName("id")
    private Long userId;
    @SerializedName("email")
    private String email;
    @SerializedName("account_name")
    private String accountName;
    /**
     * The field is a boxed Integer, so a profile without gender keeps null, and a caller unboxing
     * it to int would throw NullPointerException.
     */
    @SerializedName("gender")
    private Integer gender;
    /**
     * height is a whole number whose scale is given only by the separate heightUnit code, so the
     * two must be read and written together.
     */
    @SerializedName("height")
    private Integer height;
    @SerializedName("height_unit")
    private Integer heightUnit;
    @SerializedName("waistline")
    private Integer waistline;
    @SerializedName("hip")
    private Integer hip;
    @SerializedName("person_type")
    private Integer personType;
    @SerializedName("category_type")
    private Integer categoryType;
    /**
     * weightUnit and weightGoalUnit are separate fields, so the current unit and the goal unit can
     * differ.
     */
    @SerializedName("weight_unit")
    private Integer weightUnit;
    /**
     * currentGoalWeight, weightGoal and weightGoalLb are three independent Floats; nothing in this
     * class keeps them consistent, so setting one leaves the others unchanged.
     */
    @SerializedName("current_goal_weight")
    private Float currentGoalWeight;
    @SerializedName("weight_goal")
    private Float weightGoal;
    @SerializedName("weight_goal_unit")
    private Integer weightGoalUnit;
    /**
     * locale's SerializedName equals its field name, so it maps exactly as region, country and
     * timezone do without one.
     */
    @SerializedName("locale")
    private String locale;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("nick_name")
    private String nickName;
    /**
     * The value is held as a Float, so a JSON number such as 72.35 is stored as the nearest float
     * value rather than exactly.
     */
    @SerializedName("weight")
    private Float weight;
    /**
     * dateCreated, birthday and goalDate are java.util.Date values, so how their JSON text is
     * parsed depends on the date format of the Gson instance used, which this class does not set.
     */
    private Date dateCreated;
    private Integer userType;
    private Date birthday;
    private Date goalDate;
    private String region;
    private String country;
    private String timezone;
    /**
     * This is the only weight field that names its unit in the JSON key. It is stored alongside
     * weightGoal, not derived from it.
     */
    @SerializedName("weight_goal_lb")
    private Float weightGoalLb;
    /**
     * Like userType, accountType has no SerializedName, so its JSON key is the field name as
     * written.
     */
    private Integer accountType;

    /**
     * Gson uses this no-argument constructor when present before assigning fields.
     */
    public UserProfile() {
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeightGoalUnit(Integer weightGoalUnit) {
        this.weightGoalUnit = weightGoalUnit;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public String getEmail() {
        return email;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public Integer getGender() {
        return gender;
    }

    public void setWaistline(Integer waistline) {
        this.waistline = waistline;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Float getWeightGoalLb() {
        return weightGoalLb;
    }

    public Integer getWeightGoalUnit() {
        return weightGoalUnit;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getHeightUnit() {
        return heightUnit;
    }

    public Integer getHip() {
        return hip;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLocale() {
        return locale;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getNickName() {
        return nickName;
    }

    public Integer getPersonType() {
        return personType;
    }

    public Long getUserId() {
        return userId;
    }

    public String getCountry() {
        return country;
    }

    public Integer getUserType() {
        return userType;
    }

    public Integer getWaistline() {
        return waistline;
    }

    /**
     * Returns the boxed value, which is null when the JSON had no weight.
     */
    public Float getWeight() {
        return weight;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setWeightGoal(Float weightGoal) {
        this.weightGoal = weightGoal;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGoalDate(Date goalDate) {
        this.goalDate = goalDate;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setWeightGoalLb(Float weightGoalLb) {
        this.weightGoalLb = weightGoalLb;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Float getCurrentGoalWeight() {
        return currentGoalWeight;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setHip(Integer hip) {
        this.hip = hip;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRegion() {
        return region;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Float getWeightGoal() {
        return weightGoal;
    }

    public Date getGoalDate() {
        return goalDate;
    }

    public void setCurrentGoalWeight(Float currentGoalWeight) {
        this.currentGoalWeight = currentGoalWeight;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    /**
     * Takes all 27 fields in declaration order. Eight consecutive Integers run from gender to
     * weightUnit, so an argument out of order still compiles and silently lands in the wrong
     * field.
     */
    public UserProfile(Long userId, String email, String accountName, Integer gender, Integer height, Integer heightUnit,
                       Integer waistline, Integer hip, Integer personType, Integer categoryType, Integer weightUnit,
                       Float currentGoalWeight, Float weightGoal, Integer weightGoalUnit, String locale, String avatarUrl,
                       String nickName, Float weight, Date dateCreated, Integer userType, Date birthday, Date goalDate,
                       String region, String country, String timezone, Float weightGoalLb, Integer accountType) {
        this.userId = userId;
        this.email = email;
        this.accountName = accountName;
        this.gender = gender;
        this.height = height;
        this.heightUnit = heightUnit;
        this.waistline = waistline;
        this.hip = hip;
        this.personType = personType;
        this.categoryType = categoryType;
        this.weightUnit = weightUnit;
        this.currentGoalWeight = currentGoalWeight;
        this.weightGoal = weightGoal;
        this.weightGoalUnit = weightGoalUnit;
        this.locale = locale;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.weight = weight;
        this.dateCreated = dateCreated;
        this.userType = userType;
        this.birthday = birthday;
        this.goalDate = goalDate;
        this.region = region;
        this.country = country;
        this.timezone = timezone;
        this.weightGoalLb = weightGoalLb;
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }
}
