/*
 * Wraps one pjsua2 call: the command methods build their CallOpParam through param, and pjsua2's
 * callbacks keep the state fields that the commands and BroadcastEventEmitter read. On disconnect,
 * onCallState drops the call from its account and posts stream statistics while the native call
 * still exists. It then queues a SipCallTask on the service, and runPostedTask is what deletes the
 * call. localHold is written both by setHold and by onCallMediaState, so the media callback can
 * overwrite the value a command set.
 */
package cn.evdelin.service;

import app.service.tasks.SipCallTask;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.StreamStat;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_flag;
import org.pjsip.pjsua2.pjsua_call_media_status;

import org.greenrobot.eventbus.EventBus;

import cn.evdelin.service.manager.bean.CallStatsEvent;

/**
 * One call of a SipAccount. State changes go to BroadcastEventEmitter.callState with pjsua2's
 * invite-state numbers (5 connected, 6 disconnected); hold and mute go to callMediaState. A
 * finished call posts its CallStatsEvent and is deleted on the service's job queue.
 */
public class SipCall extends Call {

    private static final String TAG = "SipCall";

    private final SipAccount account;
    /**
     * Starts at NULL and is replaced by getInfo().getState() on each onCallState, so callers see
     * the last reported invite state.
     */
    private int currentState = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private long connectTimestamp;
    private boolean localHold;
    /**
     * Read by onCallMediaState, so a renegotiated audio stream keeps the microphone off while
     * muted.
     */
    private boolean localMute;
    /**
     * Stays 1 until setVideoParams sets 0; param copies it into each CallOpParam, so only
     * operations after that call offer no video.
     */
    private int videoCount = 1;

    public SipCall(SipAccount account) {
        super(account);
        this.account = account;
    }

    public SipCall(SipAccount account, int callID) {
        super(account, callID);
        this.account = account;
    }

    private BroadcastEventEmitter emitter() {
        return account.getService().getBroadcastEmitter();
    }

    private String accountID() {
        return account.getData().getIdUri();
    }

    /**
     * The true argument asks pjsua2 for its default call settings. Audio count is fixed at 1, and
     * the status code matters to answer and hangup, while setHold and reinvite get 0.
     */
    private CallOpParam param(int statusCode) {
        CallOpParam param = new CallOpParam(true);
        param.getOpt().setAudioCount(1);
        param.getOpt().setVideoCount(videoCount);
        param.setStatusCode(statusCode);
        return param;
    }

    /** This is an audio-only app: calls carry no video stream. */
    public void setVideoParams() {
        videoCount = 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** When the call was confirmed, in ms since the epoch; 0 before that. */
    public long getConnectTimestamp() {
        return connectTimestamp;
    }

    public void acceptIncomingCall() throws Exception {
        answer(param(pjsip_status_code.PJSIP_SC_OK));
    }

    public void declineIncomingCall() throws Exception {
        hangup(param(pjsip_status_code.PJSIP_SC_DECLINE));
    }

    /** Throws unchecked, so that SipService can report the call as disconnected when this fails. */
    public void hangUp() {
        try {
            hangup(param(pjsip_status_code.PJSIP_SC_DECLINE));
        } catch (Exception e) {
            throw new IllegalStateException("hang up failed for call " + getId(), e);
        }
    }

    /** The hold state is the one last asked for, so that toggles in a row alternate. */
    public void setHold(boolean hold) throws Exception {
        if (hold) {
            setHold(param(0));
        } else {
            CallOpParam param = param(0);
            param.getOpt().setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD);
            reinvite(param);
        }
        // Reached only when the pjsua2 call did not throw; a later onCallMediaState may replace
        // this value from the media status.
        localHold = hold;
    }

    public void toggleHold() throws Exception {
        setHold(!localHold);
    }

    public void setMute(boolean mute) throws Exception {
        AudioMedia callMedia = getAudioMedia(-1);
        AudioMedia capture = account.getService().getAudDevManager().getCaptureDevMedia();
        // Mute cuts only the microphone-to-call path; received audio keeps playing.
        if (mute) {
            capture.stopTransmit(callMedia);
        } else {
            capture.startTransmit(callMedia);
        }
        localMute = mute;
        emitter().callMediaState(accountID(), getId(), MediaState.LOCAL_MUTE, mute);
    }

    public void toggleMute() throws Exception {
        setMute(!localMute);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        try {
            CallInfo info = getInfo();
            currentState = info.getState();
            int status = info.getLastStatusCode();
            if (currentState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                connectTimestamp = System.currentTimeMillis();
            }
            Logger.debug(TAG, "onCallState callId=" + getId() + ", state=" + info.getStateText() + ", status=" + status);
            // Every state change, not only the final one, overwrites the service's last call
            // status.
            account.getService().setLastCallStatus(status);
            // Stream statistics are read here while the native call still exists, and deletion is
            // left to the queued job rather than done inside this callback.
            if (currentState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                account.removeCall(getId());
                postCallStats(info, status);
                account.getService().enqueueJob(new SipCallTask(this, 0));
            }
            emitter().callState(accountID(), getId(), currentState, status, connectTimestamp);
        } catch (Exception e) {
            Logger.error(TAG, "Error while handling the call state", e);
        }
    }

    /**
     * Stream 0 is taken as the audio stream. When it is missing, codec stays null and both packet
     * counts stay 0, and the event is still posted with the connect duration in whole seconds.
     */
    private void postCallStats(CallInfo info, int status) {
        String codec = null;
        long rx = 0;
        long tx = 0;
        try {
            codec = getStreamInfo(0).getCodecName();
            StreamStat stat = getStreamStat(0);
            rx = stat.getRtcp().getRxStat().getPkt();
            tx = stat.getRtcp().getTxStat().getPkt();
        } catch (Exception e) {
            Logger.debug(TAG, "postCallStats: the call had no media");
        }
        EventBus.getDefault().post(new CallStatsEvent(getId(), (int) info.getConnectDuration().getSec(), codec, status, rx, tx));
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        try {
            AudDevManager devManager = account.getService().getAudDevManager();
            // Each audio stream emits its own LOCAL_HOLD event, so a call with two audio streams
            // reports twice.
            for (CallMediaInfo media : getInfo().getMedia()) {
                if (media.getType() != pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                    continue;
                }
                int status = media.getStatus();
                // Under remote hold the stream is still wired in both directions; local hold and
                // inactive media are left unwired.
                if (status == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE
                        || status == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD) {
                    AudioMedia callMedia = getAudioMedia((int) media.getIndex());
                    callMedia.startTransmit(devManager.getPlaybackDevMedia());
                    if (!localMute) {
                        devManager.getCaptureDevMedia().startTransmit(callMedia);
                    }
                }
                // Any status other than LOCAL_HOLD, remote hold included, clears localHold.
                localHold = status == pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD;
                emitter().callMediaState(accountID(), getId(), MediaState.LOCAL_HOLD, localHold);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error while handling the call media state", e);
        }
    }

    /** Run by app/service/tasks/SipCallTask on the service's queue once the call has ended. */
    public static void runPostedTask(SipCall call) {
        // Frees the native call, after which this object must not be used.
        call.delete();
    }
}
