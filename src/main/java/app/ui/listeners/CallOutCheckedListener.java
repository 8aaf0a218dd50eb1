/*
 * Forwards check changes from the outgoing-call screen's toggles to CallOutActivity; kind 0
 * reaches the mute handler and every other kind the volume handler, each given the activity, the
 * button and whether it is now checked.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import cn.evdelin.main.call.CallOutActivity;

public final class CallOutCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final CallOutActivity target;

    public CallOutCheckedListener(CallOutActivity callOutActivity, int kind) {
        this.kind = kind;
        this.target = callOutActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.kind != 0) {
            CallOutActivity.onVolumeChanged(this.target, compoundButton, isChecked);
        } else {
            CallOutActivity.onMuteChanged(this.target, compoundButton, isChecked);
        }
    }
}
