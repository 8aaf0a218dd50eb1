package app.vcall.dispatch;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;

import cn.evdelin.main.address.OutCallFragment;
import cn.evdelin.main.base.BaseActivity;
import cn.evdelin.main.bean.MakeCallBean;
import cn.evdelin.main.call.CallOutActivity;
import cn.evdelin.service.SipService;
import cn.evdelin.service.log.save.BaseSaver;
import cn.evdelin.service.manager.VCallPhone;

import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.ExoPlayerImplInternal;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.mediacodec.AsynchronousMediaCodecCallback;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.common.collect.ImmutableMap;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.d_2;
import com.hihonor.push.sdk.e_2;
import com.hihonor.push.sdk.f_2;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

/**
 * Holds a target, one argument and a kind so that one Runnable type can defer 27 different
 * two-argument static calls. Each constructor fixes kind, and run() casts both Object fields back
 * to that constructor's parameter types. Kind and field contents must therefore always come from
 * the same constructor.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(ViewTransition viewTransition, View[] viewArr) {
        this.kind = 0;
        target = viewTransition;
        argument = viewArr;
    }

    /**
     * Kinds 1 and 6 both take a String argument. The target's type, OutCallFragment or BaseSaver,
     * decides which kind is recorded.
     */
    public DispatchRunnable(OutCallFragment outCallFragment, String str) {
        this.kind = 1;
        this.target = outCallFragment;
        this.argument = str;
    }

    public DispatchRunnable(OutCallFragment.ActivityJs activityJs, MakeCallBean makeCallBean) {
        this.kind = 2;
        this.target = activityJs;
        this.argument = makeCallBean;
    }

    public DispatchRunnable(BaseActivity baseActivity, Function0 function0) {
        this.kind = 3;
        this.target = baseActivity;
        this.argument = function0;
    }

    /**
     * Unlike most constructors here, the Long comes first and is stored as target, with the
     * activity as argument. Case 4 casts in that reversed order.
     */
    public DispatchRunnable(Long l, CallOutActivity callOutActivity) {
        this.kind = 4;
        this.target = l;
        this.argument = callOutActivity;
    }

    public DispatchRunnable(SipService sipService, Intent intent) {
        this.kind = 5;
        this.target = sipService;
        this.argument = intent;
    }

    public DispatchRunnable(BaseSaver baseSaver, String str) {
        this.kind = 6;
        this.target = baseSaver;
        this.argument = str;
    }

    /**
     * The String is stored as target and VCallPhone as argument. Case 7 relies on this reversed
     * order.
     */
    public DispatchRunnable(String str, VCallPhone vCallPhone) {
        this.kind = 7;
        this.target = str;
        this.argument = vCallPhone;
    }

    public DispatchRunnable(ExoPlayerImpl exoPlayerImpl, ExoPlayerImplInternal.PlaybackInfoUpdate playbackInfoUpdate) {
        this.kind = 8;
        this.target = exoPlayerImpl;
        this.argument = playbackInfoUpdate;
    }

    public DispatchRunnable(ExoPlayerImplInternal exoPlayerImplInternal, PlayerMessage playerMessage) {
        this.kind = 9;
        this.target = exoPlayerImplInternal;
        this.argument = playerMessage;
    }

    /**
     * Kind 10 uses the audio dispatcher. Kinds 21 to 23 use the video dispatcher, with a separate
     * method for each argument type.
     */
    public DispatchRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, String str) {
        this.kind = 10;
        this.target = eventDispatcher;
        this.argument = str;
    }

    public DispatchRunnable(DefaultDrmSessionManager.PreacquiredSessionReference preacquiredSessionReference, Format format) {
        this.kind = 11;
        this.target = preacquiredSessionReference;
        this.argument = format;
    }

    public DispatchRunnable(AsynchronousMediaCodecCallback asynchronousMediaCodecCallback, MediaCodec mediaCodec) {
        this.kind = 12;
        this.target = asynchronousMediaCodecCallback;
        this.argument = mediaCodec;
    }

    /**
     * Kinds 13 and 14 share the DownloadHelper target, and the declared type of the second
     * argument picks the overload. A bare null there is ambiguous and does not compile.
     */
    public DispatchRunnable(DownloadHelper downloadHelper, IOException iOException) {
        this.kind = 13;
        this.target = downloadHelper;
        this.argument = iOException;
    }

    public DispatchRunnable(DownloadHelper downloadHelper, DownloadHelper.Callback callback) {
        this.kind = 14;
        this.target = downloadHelper;
        this.argument = callback;
    }

    public DispatchRunnable(DownloadService.DownloadManagerHelper downloadManagerHelper, DownloadService downloadService) {
        this.kind = 15;
        this.target = downloadManagerHelper;
        this.argument = downloadService;
    }

    public DispatchRunnable(ProgressiveMediaPeriod progressiveMediaPeriod, SeekMap seekMap) {
        this.kind = 16;
        this.target = progressiveMediaPeriod;
        this.argument = seekMap;
    }

    public DispatchRunnable(AdsMediaSource.AdPrepareListener adPrepareListener, MediaSource.MediaPeriodId mediaPeriodId) {
        this.kind = 17;
        this.target = adPrepareListener;
        this.argument = mediaPeriodId;
    }

    public DispatchRunnable(AdsMediaSource.ComponentListener componentListener, AdPlaybackState adPlaybackState) {
        this.kind = 18;
        this.target = componentListener;
        this.argument = adPlaybackState;
    }

    public DispatchRunnable(ServerSideAdInsertionMediaSource serverSideAdInsertionMediaSource, ImmutableMap immutableMap) {
        this.kind = 19;
        this.target = serverSideAdInsertionMediaSource;
        this.argument = immutableMap;
    }

    public DispatchRunnable(NetworkTypeObserver networkTypeObserver, NetworkTypeObserver.Listener listener) {
        this.kind = 20;
        this.target = networkTypeObserver;
        this.argument = listener;
    }

    public DispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, VideoSize videoSize) {
        this.kind = 21;
        this.target = eventDispatcher;
        this.argument = videoSize;
    }

    /**
     * Kinds 21, 22 and 23 share one dispatcher type. The second argument's declared type,
     * VideoSize, String or Exception, decides which kind is recorded.
     */
    public DispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, String str) {
        this.kind = 22;
        this.target = eventDispatcher;
        this.argument = str;
    }

    public DispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, Exception exc) {
        this.kind = 23;
        this.target = eventDispatcher;
        this.argument = exc;
    }

    public DispatchRunnable(SphericalGLSurfaceView sphericalGLSurfaceView, SurfaceTexture surfaceTexture) {
        this.kind = 24;
        this.target = sphericalGLSurfaceView;
        this.argument = surfaceTexture;
    }

    /**
     * Kind 25 pairs a push client with a task and dispatches to d_2.b, a different method from
     * those PushTaskRunnable calls.
     */
    public DispatchRunnable(d_2 pushClient, f_2 task) {
        this.kind = 25;
        this.target = pushClient;
        this.argument = task;
    }

    /**
     * The argument may be any Object and is never cast. Case 26 hands it to e_2.b as is.
     */
    public DispatchRunnable(HonorPushCallback honorPushCallback, Object obj) {
        this.kind = 26;
        this.target = honorPushCallback;
        this.argument = obj;
    }

    @Override
    public final void run() {
        // Every case returns right after its call, so no case falls through into the next.
        switch (kind) {
            case 0:
                ViewTransition.a((ViewTransition) target, (View[]) argument);
                return;
            case 1:
                OutCallFragment.evaluateCallback((OutCallFragment) target, (String) argument);
                return;
            case 2:
                OutCallFragment.ActivityJs.dispatchMakeCall((OutCallFragment.ActivityJs) target, (MakeCallBean) argument);
                return;
            case 3:
                BaseActivity.runCheckPermission((BaseActivity) target, (Function0) argument);
                return;
            case 4:
                CallOutActivity.postSpeedText((Long) target, (CallOutActivity) argument);
                return;
            case 5:
                SipService.dispatchAction((SipService) target, (Intent) argument);
                return;
            case 6:
                BaseSaver.saveContent((BaseSaver) target, (String) argument);
                return;
            case 7:
                VCallPhone.forwardSaveDB((String) target, (VCallPhone) argument);
                return;
            case 8:
                ExoPlayerImpl.z((ExoPlayerImpl) target, (ExoPlayerImplInternal.PlaybackInfoUpdate) argument);
                return;
            case 9:
                ExoPlayerImplInternal.b((ExoPlayerImplInternal) target, (PlayerMessage) argument);
                return;
            case 10:
                AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher) target, (String) argument);
                return;
            case 11:
                DefaultDrmSessionManager.PreacquiredSessionReference.b((DefaultDrmSessionManager.PreacquiredSessionReference) target,
                        (Format) argument);
                return;
            case 12:
                AsynchronousMediaCodecCallback.a((AsynchronousMediaCodecCallback) target, (MediaCodec) argument);
                return;
            case 13:
                DownloadHelper.c((DownloadHelper) target, (IOException) argument);
                return;
            case 14:
                DownloadHelper.g((DownloadHelper) target, (DownloadHelper.Callback) argument);
                return;
            case 15:
                DownloadService.DownloadManagerHelper.a((DownloadService.DownloadManagerHelper) target, (DownloadService) argument);
                return;
            case 16:
                ProgressiveMediaPeriod.b((ProgressiveMediaPeriod) target, (SeekMap) argument);
                return;
            case 17:
                AdsMediaSource.AdPrepareListener.b((AdsMediaSource.AdPrepareListener) target, (MediaSource.MediaPeriodId) argument);
                return;
            case 18:
                AdsMediaSource.ComponentListener.a((AdsMediaSource.ComponentListener) target, (AdPlaybackState) argument);
                return;
            case 19:
                ServerSideAdInsertionMediaSource.j((ServerSideAdInsertionMediaSource) target, (ImmutableMap) argument);
                return;
            case 20:
                NetworkTypeObserver.a((NetworkTypeObserver) target, (NetworkTypeObserver.Listener) argument);
                return;
            case 21:
                VideoRendererEventListener.EventDispatcher.h((VideoRendererEventListener.EventDispatcher) target, (VideoSize) argument);
                return;
            case 22:
                VideoRendererEventListener.EventDispatcher.b((VideoRendererEventListener.EventDispatcher) target, (String) argument);
                return;
            case 23:
                VideoRendererEventListener.EventDispatcher.c((VideoRendererEventListener.EventDispatcher) target, (Exception) argument);
                return;
            case 24:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) target, (SurfaceTexture) argument);
                return;
            case 25:
                d_2.b((d_2) target, (f_2) argument);
                return;
            // Reached by kind 26 and by any kind outside 0 to 25, although the constructors only
            // ever set 0 to 26.
            default:
                e_2.b((HonorPushCallback) target, argument);
                return;
        }
    }
}
