/*
 * Keeps at most one MediaPlayer: startRing releases any previous one before building another, and
 * the error, failure, removeAllListener and release paths all end in stopRing, which releases it
 * and sets it to null. The singleton registers with EventBus when first created and stays
 * registered until release.
 */
package cn.evdelin.main.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import cn.evdelin.main.bean.PauseMusicEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The ringtone of incoming calls: the phone's ringtone, looped until stopped, paused when a
 * PauseMusicEvent comes (a call is being placed).
 */
class MusicPlayerUtils private constructor() {

    private var player: MediaPlayer? = null

    init {
        EventBus.getDefault().register(this)
    }

    fun startRing(context: Context) {
        stopRing()
        try {
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
                setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                isLooping = true
                // Playback begins only when asynchronous preparation completes, so startRing
                // returns before the ringing starts.
                setOnPreparedListener { it.start() }
                // Returning true marks the error as handled, so no completion callback follows it.
                setOnErrorListener { _, _, _ -> stopRing(); true }
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            stopRing()
        }
    }

    fun stopRing() {
        player?.release()
        player = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPauseMusicEvent(@Suppress("unused") event: PauseMusicEvent) {
        // Only a playing player is paused; one still preparing is not, and it starts once
        // prepared.
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }

    /** Stops the ringtone and drops the player's listeners (at log out). */
    fun removeAllListener() {
        player?.setOnPreparedListener(null)
        player?.setOnErrorListener(null)
        stopRing()
    }

    fun release() {
        stopRing()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        val INSTANCE: MusicPlayerUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MusicPlayerUtils() }
    }
}
