/*
 * Holds one feedback entry (text, contact, creation time and image names) and passes it between
 * Android components as a Parcel. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, so a new field must be added to both at the same position.
 * formatCreatedAt and buildImageList derive display values from the raw fields.
 */
package com.torravel.foreign.system.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.datetime.DateUtils;

import com.torravel.health.clubcircle.apiresult.ImageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedBackModel implements Parcelable {

    public long serverId;
    public long timestamp;
    public String content;
    public String contact;
    public String createdAt;
    public String imageBaseUrl;
    public String[] imageNames;

    public FeedBackModel(){}

    protected FeedBackModel(Parcel in) {
        serverId = in.readLong();
        timestamp = in.readLong();
        content = in.readString();
        contact = in.readString();
        createdAt = in.readString();
        imageBaseUrl = in.readString();
        imageNames = in.createStringArray();
    }

    public static final Creator<FeedBackModel> CREATOR = new Creator<FeedBackModel>() {
        @Override
        public FeedBackModel createFromParcel(Parcel in) {
            return new FeedBackModel(in);
        }

        @Override
        public FeedBackModel[] newArray(int size) {
            return new FeedBackModel[size];
        }
    };

    //format the create timestamp (in seconds) for display
    public String formatCreatedAt(Context cxt) {
        if (createdAt == null) {
            return "";
        }

        // createdAt holds seconds as decimal text, and multiplying by 1000 gives the milliseconds
        // Date expects, so "1" becomes 1000 ms. Non-numeric text throws NumberFormatException.
        String date = DateUtils.formatDateStyle(new Date(Long.parseLong(createdAt) * 1000L), 2);
        String time = DateUtils.formatTimeStyle(new Date(Long.parseLong(createdAt) * 1000L), 2);
        return date + " " + time;
    }

    public boolean isPendingUpload() {
        // An entry is pending when it has no server id yet (0) but a positive local timestamp. A
        // server id of 0 with a timestamp of 0 is not pending.
        return serverId == 0 && timestamp > 0l;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serverId);
        dest.writeLong(timestamp);
        dest.writeString(content);
        dest.writeString(contact);
        dest.writeString(createdAt);
        dest.writeString(imageBaseUrl);
        dest.writeStringArray(imageNames);
    }

    public List<ImageData> buildImageList() {
        List<ImageData> imageList = new ArrayList<>();
        // A null or empty name array gives an empty list, never null. Each name is appended to
        // imageBaseUrl, and the same URL is passed as both ImageData arguments.
        if (imageNames != null && imageNames.length > 0) {
            for (String s : imageNames) {
                imageList.add(new ImageData(imageBaseUrl + s, imageBaseUrl + s));
            }
        }
        return imageList;
    }
}
