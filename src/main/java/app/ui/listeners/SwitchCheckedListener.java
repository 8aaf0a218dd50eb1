/*
 * Supplies three shared, stateless switch listeners: two for the simple outgoing-call screen's
 * mute and volume switches and one for a settings toggle; handlers receive only the button and its
 * state, since no owner is stored.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import cn.evdelin.main.call.SimpleCallOutActivity;
import cn.evdelin.main.me.SettingsActivity;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public static final SwitchCheckedListener muteListener = new SwitchCheckedListener(0);
    public static final SwitchCheckedListener volumeListener = new SwitchCheckedListener(1);
    public static final SwitchCheckedListener settingsListener = new SwitchCheckedListener(2);
    public final int kind;

    public SwitchCheckedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Order matters: kind 0 is tested first, then anything other than 1, such as 2, goes to
        // settings, leaving 1 for volume.
        if (this.kind == 0) {
            SimpleCallOutActivity.onMuteChanged(compoundButton, isChecked);
        } else if (this.kind != 1) {
            SettingsActivity.onIceCheckedChanged(compoundButton, isChecked);
        } else {
            SimpleCallOutActivity.onVolumeChanged(compoundButton, isChecked);
        }
    }
}
