/*
 * Holds one scale model of the device catalogue as a greenDAO bean. Eleven text fields describe
 * the model and its maker, eighteen ints hold its settings and per-value flags, and five spare
 * strings follow. Unlike the other entities here, the numbers are primitive ints, so an unset
 * value reads as 0 and cannot be told apart from a stored 0. There are no Gson annotations, so any
 * JSON mapping uses the field names as they stand.
 */
package app.device;

/**
 * Entity mapped to table "DEVICE_INFO". One scale model of the device catalogue; each int flag is 1 when the model measures that value.
 */
public class DeviceInfo {

    private Long id;
    /**
     * scaleName and internalModel have the same names and types as fields of BindDevice and
     * MeasureRecord.
     */
    private String scaleName;
    private String internalModel;
    private String model;
    private String logo;
    private String logoIco;
    private String companyName;
    private String brandName;
    private String companyAddress;
    private String companyContact;
    private String companyDescription;
    private String showName;
    /**
     * decoderType, bleProfileVersion, method and forceFlag are not named after measured values,
     * and this class sets no meaning for their numbers.
     */
    private int decoderType;
    private int bleProfileVersion;
    private int method;
    /**
     * The flags run from bodyShape to bodyAge, fourteen in all. Nothing checks that a flag is 0 or
     * 1; any int is stored as given.
     */
    private int bodyShape;
    private int fatFreeWeight;
    private int weight;
    private int bmi;
    private int bodyFat;
    private int subFat;
    private int visFat;
    private int water;
    private int muscle;
    private int bone;
    private int sinew;
    private int protein;
    private int bmr;
    private int bodyAge;
    private int forceFlag;
    /**
     * Five spare strings with no format set by this class; each is null until given a value.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;

    /**
     * Leaves every int at 0 and the id and every String null, so an entry built this way reports
     * no measured value until its flags are set.
     */
    public DeviceInfo() {
    }

    /**
     * Takes all 35 fields in declaration order. The 18 ints from decoderType to forceFlag sit side
     * by side, so a shifted argument compiles and quietly moves a value onto its neighbour; for
     * example, bmi's value passed in weight's slot.
     */
    public DeviceInfo(Long id, String scaleName, String internalModel, String model, String logo, String logoIco, String companyName, String brandName, String companyAddress, String companyContact, String companyDescription, String showName, int decoderType, int bleProfileVersion, int method, int bodyShape, int fatFreeWeight, int weight, int bmi, int bodyFat, int subFat, int visFat, int water, int muscle, int bone, int sinew, int protein, int bmr, int bodyAge, int forceFlag, String extra1, String extra2, String extra3, String extra4, String extra5) {
        this.id = id;
        this.scaleName = scaleName;
        this.internalModel = internalModel;
        this.model = model;
        this.logo = logo;
        this.logoIco = logoIco;
        this.companyName = companyName;
        this.brandName = brandName;
        this.companyAddress = companyAddress;
        this.companyContact = companyContact;
        this.companyDescription = companyDescription;
        this.showName = showName;
        this.decoderType = decoderType;
        this.bleProfileVersion = bleProfileVersion;
        this.method = method;
        this.bodyShape = bodyShape;
        this.fatFreeWeight = fatFreeWeight;
        this.weight = weight;
        this.bmi = bmi;
        this.bodyFat = bodyFat;
        this.subFat = subFat;
        this.visFat = visFat;
        this.water = water;
        this.muscle = muscle;
        this.bone = bone;
        this.sinew = sinew;
        this.protein = protein;
        this.bmr = bmr;
        this.bodyAge = bodyAge;
        this.forceFlag = forceFlag;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
        this.extra5 = extra5;
    }

    /**
     * The id is the only boxed number, so it alone can be null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoIco() {
        return logoIco;
    }

    public void setLogoIco(String logoIco) {
        this.logoIco = logoIco;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Returns 0 both for a stored 0 and for a field never set.
     */
    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    /**
     * An int copied as given; this class attaches no range to it.
     */
    public int getBleProfileVersion() {
        return bleProfileVersion;
    }

    public void setBleProfileVersion(int bleProfileVersion) {
        this.bleProfileVersion = bleProfileVersion;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public int getFatFreeWeight() {
        return fatFreeWeight;
    }

    public void setFatFreeWeight(int fatFreeWeight) {
        this.fatFreeWeight = fatFreeWeight;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getBmi() {
        return bmi;
    }

    public void setBmi(int bmi) {
        this.bmi = bmi;
    }

    public int getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(int bodyFat) {
        this.bodyFat = bodyFat;
    }

    public int getSubFat() {
        return subFat;
    }

    public void setSubFat(int subFat) {
        this.subFat = subFat;
    }

    public int getVisFat() {
        return visFat;
    }

    public void setVisFat(int visFat) {
        this.visFat = visFat;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getMuscle() {
        return muscle;
    }

    public void setMuscle(int muscle) {
        this.muscle = muscle;
    }

    public int getBone() {
        return bone;
    }

    public void setBone(int bone) {
        this.bone = bone;
    }

    public int getSinew() {
        return sinew;
    }

    public void setSinew(int sinew) {
        this.sinew = sinew;
    }

    public int getProtein() {
        return protein;
    }

    public void setProtein(int protein) {
        this.protein = protein;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    /**
     * Stored and returned as given; nothing here reads it.
     */
    public int getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(int forceFlag) {
        this.forceFlag = forceFlag;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    /**
     * May return null, since no default is supplied.
     */
    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }
}
