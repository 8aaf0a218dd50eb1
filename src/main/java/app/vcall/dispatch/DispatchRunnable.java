/*
 * Stores a deferred call as a Runnable: each constructor records which call is wanted as kind and
 * keeps its two parameters, and run() replays that call later with them. Kinds 1 through 7 pass
 * both stored values to a static helper on an app class, in the order the constructor received
 * them. Kinds 10 and 21 to 23 instead invoke a method on the stored ExoPlayer event dispatcher,
 * with the argument as its only parameter. Construction only stores values, so all work and any
 * failure happen on the thread that calls run().
 */
package app.vcall.dispatch;

import android.content.Intent;

import cn.evdelin.main.address.OutCallFragment;
import cn.evdelin.main.base.BaseActivity;
import cn.evdelin.main.bean.MakeCallBean;
import cn.evdelin.main.call.CallOutActivity;
import cn.evdelin.service.SipService;
import cn.evdelin.service.log.save.BaseSaver;
import cn.evdelin.service.manager.VCallPhone;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import kotlin.jvm.functions.Function0;

/**
 * Holds a target, one argument and a kind so that one Runnable type can defer eleven different
 * two-argument calls. Each constructor fixes kind, and run() casts both Object fields back
 * to that constructor's parameter types. Kind and field contents must therefore always come from
 * the same constructor.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Set only by the constructors, to 1 through 7, 10, 21, 22 or 23; the gaps are never produced,
     * and because the field is final, the value fixed at construction selects the same case on
     * every run().
     */
    public final int kind;
    /**
     * Always the constructor's first parameter, which is not necessarily the receiver: for kinds 4
     * and 7 it holds the Long or String that the static helper takes first.
     */
    public final Object target;
    public final Object argument;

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

    public DispatchRunnable(String str, VCallPhone vCallPhone) {
        this.kind = 7;
        this.target = str;
        this.argument = vCallPhone;
    }

    /**
     * Kind 10 also takes a String, like kind 22, but the audio dispatcher type of the first
     * parameter keeps the two overloads apart.
     */
    public DispatchRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, String str) {
        this.kind = 10;
        this.target = eventDispatcher;
        this.argument = str;
    }

    public DispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, VideoSize videoSize) {
        this.kind = 21;
        this.target = eventDispatcher;
        this.argument = videoSize;
    }

    /**
     * The three video overloads differ only in the static type of the second parameter, which
     * picks kind 21, 22 or 23; an untyped null literal there would not compile because the call
     * would be ambiguous.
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

    @Override
    public final void run() {
        switch (kind) {
            // Kinds 1 to 7 are static calls, so a null target is passed on to the helper rather
            // than dereferenced here.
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
            // From here on the target is the receiver, so a null dispatcher throws
            // NullPointerException when run() is called, not when the object is built.
            case 10:
                ((AudioRendererEventListener.EventDispatcher) target).decoderReleased((String) argument);
                return;
            case 21:
                ((VideoRendererEventListener.EventDispatcher) target).videoSizeChanged((VideoSize) argument);
                return;
            case 22:
                ((VideoRendererEventListener.EventDispatcher) target).decoderReleased((String) argument);
                return;
            // Reached by kind 23, the only other kind the constructors set.
            default:
                ((VideoRendererEventListener.EventDispatcher) target).videoCodecError((Exception) argument);
                return;
        }
    }
}
