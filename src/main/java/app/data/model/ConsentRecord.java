/*
 * Holds one consent decision as a mutable bean that Gson maps: who agreed or declined, when, and
 * its upload state. Every field is a boxed type, so an unset value reads as null rather than zero
 * or false.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public class ConsentRecord {

    /**
     * Without a SerializedName, Gson uses the JSON key recordId as written.
     */
    private Long recordId;
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("is_agree")
    private Boolean agreed;
    @SerializedName("time_stamp")
    private Long timeStamp;
    @SerializedName("upload_status")
    private Integer uploadStatus;

    public ConsentRecord() {
    }

    public Long getRecordId() {
        return recordId;
    }

    public Boolean getAgreed() {
        return agreed;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Arguments are positional, and recordId, userId and timeStamp are all Long, so swapping any
     * two of them compiles without error.
     */
    public ConsentRecord(Long recordId, Long userId, Boolean agreed, Long timeStamp, Integer uploadStatus) {
        this.recordId = recordId;
        this.userId = userId;
        this.agreed = agreed;
        this.timeStamp = timeStamp;
        this.uploadStatus = uploadStatus;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setAgreed(Boolean agreed) {
        this.agreed = agreed;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
