/*
 * Parcelable record for a voice entry (id, name, play count and priority), plus a static helper
 * that plays a prompt sound depending on a saved preference.
 */
package com.torravel.foreign.system.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.audio.player.SoundPlayer;
import app.prefs.PrefsManager;

import com.etekcity.health.R;

public class VoiceDataModel implements Parcelable {

    public static boolean enabled = true;

    public int voiceId;
    public String voiceName;
    public int playCount;
    public int priority;

    public static void playPrompt(Context cxt) {

        // Reads the "voice_switch" preference with true as its default, so the prompt plays when
        // the setting was never stored. When the setting is off, play is called with 0 in place of
        // the prompt resource.
        if (PrefsManager.instanceOrNull().getBoolean("voice_switch", true, true)) {
            SoundPlayer.INSTANCE.play(cxt, R.raw.bai_gan_jiao_ji);
        } else {
            SoundPlayer.INSTANCE.play(cxt, 0);
        }
    }

    public VoiceDataModel(){}

    private VoiceDataModel(Parcel in) {
        // Order matches writeToParcel: int, string, int, int.
        voiceId = in.readInt();
        voiceName = in.readString();
        playCount = in.readInt();
        priority = in.readInt();
    }

    public static final Creator<VoiceDataModel> CREATOR = new Creator<VoiceDataModel>() {
        @Override
        public VoiceDataModel createFromParcel(Parcel in) {
            return new VoiceDataModel(in);
        }

        @Override
        public VoiceDataModel[] newArray(int size) {
            return new VoiceDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(voiceId);
        dest.writeString(voiceName);
        dest.writeInt(playCount);
        dest.writeInt(priority);
    }
}
