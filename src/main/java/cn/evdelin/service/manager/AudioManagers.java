/*
 * Controls the device microphone mute and the speakerphone through the platform AudioManager. It
 * reads the Context stored in SipContext.context, so it works only after that provider has been
 * created. Speaker changes requested through setSpeakerMode run on one shared background thread.
 */
package cn.evdelin.service.manager;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioManagers {
    private static AudioManagers ourInstance;
    /**
     * One worker shared by every caller; it is never shut down.
     */
    private static final ExecutorService SPEAKER_THREAD = Executors.newSingleThreadExecutor();

    private AudioManagers() {
    }

    public static AudioManagers getInstance() {
        if (ourInstance == null) {
            ourInstance = new AudioManagers();
        }
        return ourInstance;
    }

    /**
     * Unboxes mute, so a null argument throws; the change applies at once on the caller's thread.
     */
    public void muteMicrophone(Boolean mute) {
        Log.w("SIP", "muteMicrophone: " + mute.toString());
        ((AudioManager) SipContext.context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(mute);
    }

    /**
     * 设置扬声器模式
     *
     * @param on true为免提，false为听筒
     */
    public void setSpeakerMode(Boolean on) {
        // Returns before the change is applied. The changes queue on one thread, so they apply
        // in the order of the calls.
        SPEAKER_THREAD.execute(() -> applySpeakerMode(on));
    }

    private static void applySpeakerModeNow(Boolean on) {
        AudioManager mgr = (AudioManager) SipContext.context.getSystemService(Context.AUDIO_SERVICE);
        // Unboxing a null Boolean throws NullPointerException, which on the executor thread is
        // lost with that task.
        if (on) {
            mgr.setSpeakerphoneOn(true);
        } else {
            mgr.setSpeakerphoneOn(false);
            // Only the earpiece path sets MODE_IN_COMMUNICATION; turning the speaker on leaves the
            // audio mode as it was.
            mgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Public static entry that applies the change right away on the caller's thread, outside the
     * queue that setSpeakerMode uses.
     */
    public static void applySpeakerMode(Boolean on) {
        applySpeakerModeNow(on);
    }
}
