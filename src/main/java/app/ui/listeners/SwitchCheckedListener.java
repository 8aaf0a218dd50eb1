package app.ui.listeners;

import android.widget.CompoundButton;

import cn.evdelin.main.call.SimpleCallOutActivity;
import cn.evdelin.main.me.SettingsActivity;

/**
 * The handlers are static and take only the button and its state, so these three shared instances
 * carry no target and can be reused across views.
 */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public static final SwitchCheckedListener muteListener = new SwitchCheckedListener(0);
    public static final SwitchCheckedListener volumeListener = new SwitchCheckedListener(1);
    public static final SwitchCheckedListener settingsListener = new SwitchCheckedListener(2);
    public final int kind;

    public SwitchCheckedListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Kind 0 routes to onMuteChanged and 1 to onVolumeChanged. Anything else routes to
        // onIceCheckedChanged.
        int i = this.kind;
        if (i == 0) {
            SimpleCallOutActivity.onMuteChanged(compoundButton, z);
        } else if (i != 1) {
            SettingsActivity.onIceCheckedChanged(compoundButton, z);
        } else {
            SimpleCallOutActivity.onVolumeChanged(compoundButton, z);
        }
    }
}
