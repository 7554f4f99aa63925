/*
 * Holds one bound scale as a plain bean that greenDAO stores and Gson fills from the server's
 * JSON. Fields with @SerializedName read snake_case keys; the rest, such as mac, status and
 * uploadStatus, are matched by their field names. All fields are boxed, so any may be null, and
 * the class checks no value.
 */
package app.device;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Entity mapped to table "KING_NEW_DEVICE". A scale bound to a user; uploadStatus 2 = bound on the server, -1 = being unbound.
 * The serialized names are the keys of the server's device_binds_ary entries (DeviceInfoParser).
 */
public class BindDevice {

    /**
     * This is the local row key; nothing in this class assigns it.
     */
    private Long id;
    private String mac;
    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("internal_model")
    private String internalModel;
    private Integer modelCode;
    private String demo;
    private Integer version;
    @SerializedName("device_type")
    private Integer deviceType;
    private Integer scaleType;
    @SerializedName("hw_ble_version")
    private Integer hwBleVersion;
    @SerializedName("hw_software_version")
    private Integer hwSoftwareVersion;
    /**
     * The time is kept as a Date here, while MeasureRecord keeps its time as a Long.
     */
    private Date timestamp;
    @SerializedName("user_id")
    private Long userId;
    private Integer status;
    private Integer uploadStatus;
    private String bindSession;

    /**
     * Gson uses this no-argument constructor when one is present; keys missing from the JSON leave
     * their fields null.
     */
    public BindDevice() {
    }

    /**
     * Arguments follow field order. Five Integers run from version to hwSoftwareVersion, so two
     * swapped arguments among them still compile and land in the wrong fields.
     */
    public BindDevice(Long id, String mac, String scaleName, String internalModel, Integer modelCode, String demo, Integer version, Integer deviceType, Integer scaleType, Integer hwBleVersion, Integer hwSoftwareVersion, Date timestamp, Long userId, Integer status, Integer uploadStatus, String bindSession) {
        this.id = id;
        this.mac = mac;
        this.scaleName = scaleName;
        this.internalModel = internalModel;
        this.modelCode = modelCode;
        this.demo = demo;
        this.version = version;
        this.deviceType = deviceType;
        this.scaleType = scaleType;
        this.hwBleVersion = hwBleVersion;
        this.hwSoftwareVersion = hwSoftwareVersion;
        this.timestamp = timestamp;
        this.userId = userId;
        this.status = status;
        this.uploadStatus = uploadStatus;
        this.bindSession = bindSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public Integer getModelCode() {
        return modelCode;
    }

    public void setModelCode(Integer modelCode) {
        this.modelCode = modelCode;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public Integer getHwBleVersion() {
        return hwBleVersion;
    }

    public void setHwBleVersion(Integer hwBleVersion) {
        this.hwBleVersion = hwBleVersion;
    }

    public Integer getHwSoftwareVersion() {
        return hwSoftwareVersion;
    }

    public void setHwSoftwareVersion(Integer hwSoftwareVersion) {
        this.hwSoftwareVersion = hwSoftwareVersion;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this entity.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Stores the caller's Date object, so later changes the caller makes to it show up here.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns a Long, so == between two ids compares objects. Two ids of 100 compare equal through
     * Long's small-value cache, but two ids of 1000 may not; equals compares the values.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns a boxed value, so a test such as getUploadStatus() == 2 unboxes it and throws
     * NullPointerException when no status was set.
     */
    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getBindSession() {
        return bindSession;
    }

    public void setBindSession(String bindSession) {
        this.bindSession = bindSession;
    }
}
