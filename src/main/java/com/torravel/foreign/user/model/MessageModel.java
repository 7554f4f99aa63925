/*
 * Holds one message-center entry and turns it into a deep link. getUrl builds a kitnew scheme URI
 * from type, page and msgId. openMessage fires an ACTION_VIEW intent for that URI with the
 * content, send time and id as extras, and shows a toast and returns false when starting the
 * activity throws. Parcel support writes and reads ten data fields in one fixed order, so
 * writeToParcel and the Parcel constructor must change together. The display helpers parse
 * sendTime with the pattern yyyy-MM-dd HH:mm:ss and classify the entry by type, read state and
 * notice type.
 */
package com.torravel.foreign.user.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.etekcity.health.R;

import app.datetime.DateUtils;
import app.toast.ToastUtil;

public class MessageModel implements Parcelable {
    public long msgId;
    public String type;
    public String page;
    public int level;
    public int displayType;
    public int readState;
    public long timestamp;
    public String content;
    public String sendTime;
    public String noticeType;
    /**
     * Compared against type in isFeedback. It is not written to the parcel, so an unparcelled copy
     * gets this default again from the field initializer.
     */
    public String feedbackType = "feedbacks";

    public String getDisplayTime(Context context) {
        // Parses sendTime twice with the same pattern and joins the date part and the time part
        // with one space.
        return DateUtils.formatDateStyle(DateUtils.parseDateWithPattern(sendTime, "yyyy-MM-dd HH:mm:ss"), 2) + " " + DateUtils.formatTimeStyle(DateUtils.parseDateWithPattern(sendTime, "yyyy-MM-dd HH:mm:ss"), 2);
    }

    public boolean isFeedback(){
        // Calls equals on type, so type must be set before this runs.
        return type.equals(feedbackType);
    }

    public boolean isUnread() {
        // Unread only when readState is 0 and displayType is 1; for example readState 0 with
        // displayType 2 counts as read.
        return readState == 0 && displayType == 1;
    }

    public boolean isBetaNotice(){
        // The match ignores case, so BETA_USER_NOTICE also counts; noticeType must be non-null.
        return !noticeType.isEmpty() && noticeType.equalsIgnoreCase("beta_user_notice");
    }

    public boolean isStopServerNotice(){
        return !noticeType.isEmpty() && noticeType.equalsIgnoreCase("stop_server_notice");
    }

    public MessageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msgId);
        dest.writeString(this.type);
        dest.writeString(this.page);
        dest.writeInt(this.level);
        dest.writeInt(this.displayType);
        dest.writeInt(this.readState);
        dest.writeLong(this.timestamp);
        dest.writeString(this.content);
        dest.writeString(this.sendTime);
        dest.writeString(this.noticeType);
    }

    public String getUrl() {
        return "kitnew" + "://" + type + "/" + page + "?msg_id=" + msgId;
    }

    public boolean openMessage(Context context) {
        Uri uri = Uri.parse(getUrl());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("message_content",content);
            intent.putExtra("message_time",sendTime);
            intent.putExtra("message_id",msgId);
            // startActivity throws when no activity handles the URI; the catch turns that into a
            // toast and a false result.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.messageCenter_no_hand));
            return false;
        }
        return true;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; feedbackType keeps its
     * initializer value.
     */
    protected MessageModel(Parcel in) {
        this.msgId = in.readLong();
        this.type = in.readString();
        this.page = in.readString();
        this.level = in.readInt();
        this.displayType = in.readInt();
        this.readState = in.readInt();
        this.timestamp = in.readLong();
        this.content = in.readString();
        this.sendTime = in.readString();
        this.noticeType = in.readString();
    }

    /**
     * Needed by the Parcelable contract so Android can rebuild MessageModel instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };
}
