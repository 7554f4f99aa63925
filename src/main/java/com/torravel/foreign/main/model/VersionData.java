/*
 * Holds version details (name, description, force-update and notified flags) as a Parcelable, so
 * it can be put into Intents and Bundles. markNewVersion records in persistent preferences that a
 * newer version exists and then announces it with an in-process broadcast.
 */
package com.torravel.foreign.main.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.PrefsManager;

public class VersionData implements Parcelable {
    public String versionName;
    public String versionDesc;
    public boolean forceUpdate;
    public boolean notified;

    /**
     * The flag is written before the broadcast, so a receiver that reads key_new_version on
     * action_new_version already sees true. apply() updates the in-memory preferences at once and
     * saves to disk in the background.
     */
    public void markNewVersion(Context context, PrefsManager spHelper) {
        SharedPreferences.Editor editor = spHelper.editPersistent();
        editor.putBoolean("key_new_version", true);
        editor.apply();

        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("action_new_version"));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because Parcel reads are
        // positional. Booleans are written as one byte, 1 or 0, and any non-zero byte reads back
        // as true.
        dest.writeString(this.versionName);
        dest.writeString(this.versionDesc);
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notified ? (byte) 1 : (byte) 0);
    }

    public VersionData() {
    }

    protected VersionData(Parcel in) {
        this.versionName = in.readString();
        this.versionDesc = in.readString();
        this.forceUpdate = in.readByte() != 0;
        this.notified = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VersionData> CREATOR = new Parcelable.Creator<VersionData>() {
        @Override
        public VersionData createFromParcel(Parcel source) {
            return new VersionData(source);
        }

        @Override
        public VersionData[] newArray(int size) {
            return new VersionData[size];
        }
    };
}
