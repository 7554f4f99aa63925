/*
 * Plays one sound resource at a time: each play call stops and releases the shared MediaPlayer
 * before creating and starting a new one.
 */
package app.audio.player

import android.content.Context
import android.media.MediaPlayer

object SoundPlayer {

    private fun playResource(context: Context, resId: Int) {
        // A zero id is skipped before anything is stopped, so any sound already playing keeps
        // playing.
        if (resId == 0) return
        try {
            if (player != null){
                if (player!!.isPlaying) player!!.stop()
                player!!.release()
            }
            player = MediaPlayer.create(context.applicationContext, resId)
            // create() returns a prepared player, so it starts at once.
            player?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var player: MediaPlayer? = null
    fun play(context: Context, resId: Int) {
        playResource(context, resId)
    }

}
