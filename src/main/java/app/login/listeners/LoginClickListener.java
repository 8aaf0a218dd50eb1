/*
 * Routes clicks from views on the login screen to static LoginActivity handlers, passing the
 * stored activity and the clicked view; the kind given at construction picks which handler runs.
 */
package app.login.listeners;

import android.view.View;

import cn.evdelin.main.login.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    /**
     * kind picks the handler: 0 onTogglePwdVisible, 1 onClearNameClick, 2 onSavePwdClick, 3
     * onSaveFlClick. Any other value reaches onAgreePrivateClick.
     */
    public LoginClickListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its handler, so exactly one handler runs per click.
        switch (this.kind) {
            case 0:
                LoginActivity.onTogglePwdVisible(this.activity, view);
                return;
            case 1:
                LoginActivity.onClearNameClick(this.activity, view);
                return;
            case 2:
                LoginActivity.onSavePwdClick(this.activity, view);
                return;
            case 3:
                LoginActivity.onSaveFlClick(this.activity, view);
                return;
            default:
                LoginActivity.onAgreePrivateClick(this.activity, view);
                return;
        }
    }
}
