/*
 * Service that plays a raw sound resource, either started with an Intent from createIntent that
 * carries the resource id or called directly through playSound. It holds one MediaPlayer at a
 * time: each new sound stops and releases the previous player before creating another, and
 * onDestroy releases the last one.
 */
package com.torravel.foreign.system.view.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class PlaySoundService extends Service {
    MediaPlayer player = null;

    //创建一个Intent
    public static Intent createIntent(Context context, int voiceResId) {
        return new Intent(context, PlaySoundService.class)
                .putExtra("voice_res_id", voiceResId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        player = new MediaPlayer();
        return new PlaySoundBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; in that case nothing
        // plays.
        if (intent != null) {
            //获取Id
            int voiceResId = intent.getIntExtra("voice_res_id", 0);
            //播放声音
            playSound(voiceResId);
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    public class PlaySoundBinder extends Binder {
    }

    public void playSound(int voiceResId) {
        try {

            // An id of 0, which is also the default when the extra is missing, is treated as no
            // sound.
            if (voiceResId != 0) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }
                // MediaPlayer.create returns a player that is already prepared, or null if it
                // cannot be made; a null throws at the next line and is caught below.
                player = MediaPlayer.create(getBaseContext(), voiceResId);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {

            }
        }
    }
}
