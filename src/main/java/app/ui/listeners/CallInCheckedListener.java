/*
 * Forwards check changes from the incoming-call screen's toggles to CallInActivity: kind 0 goes to
 * the mute handler and any other kind to the volume handler, each given the activity, the button
 * and its new state.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import cn.evdelin.main.call.CallInActivity;

public final class CallInCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final CallInActivity target;

    public CallInCheckedListener(CallInActivity callInActivity, int kind) {
        this.kind = kind;
        this.target = callInActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.kind != 0) {
            CallInActivity.onVolumeChanged(this.target, compoundButton, isChecked);
        } else {
            CallInActivity.onMuteChanged(this.target, compoundButton, isChecked);
        }
    }
}
