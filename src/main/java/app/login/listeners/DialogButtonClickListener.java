/*
 * Adapts DialogX message-dialog button clicks to static handlers on the login, main and base
 * activities, choosing one by the stored kind. Each instance carries two untyped values, first and
 * second, which onClick casts back to what the chosen handler needs: two strings for kinds 0 to 5,
 * or an activity and a no-argument Kotlin function for kind 6. The constructor used decides which
 * pair is stored, and onClick returns the handler's boolean unchanged.
 */
package app.login.listeners;

import android.view.View;

import cn.evdelin.main.base.BaseActivity;
import cn.evdelin.main.login.LoginActivity;
import cn.evdelin.main.main.MainActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import kotlin.jvm.functions.Function0;

public final class DialogButtonClickListener implements OnDialogButtonClickListener<MessageDialog> {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Always sets kind 6, which onClick reaches through its default branch to run the
     * permission-confirm handler with this activity and callback.
     */
    public DialogButtonClickListener(BaseActivity baseActivity, Function0 function0) {
        this.kind = 6;
        this.first = baseActivity;
        this.second = function0;
    }

    public DialogButtonClickListener(String str, String str2, int i) {
        this.kind = i;
        // Every branch stores the two strings the same way and only kind varies; for example kind
        // 4 with values a and b later calls MainActivity.showCommonDialogOk(a, b, dialog, view).
        switch (i) {
            case 1:
                this.first = str;
                this.second = str2;
                return;
            case 2:
                this.first = str;
                this.second = str2;
                return;
            case 3:
                this.first = str;
                this.second = str2;
                return;
            case 4:
                this.first = str;
                this.second = str2;
                return;
            default:
                this.first = str;
                this.second = str2;
                return;
        }
    }

    @Override
    public final boolean onClick(MessageDialog baseDialog, View view) {
        switch (this.kind) {
            case 0:
                return LoginActivity.onUpdateWebClick((String) this.first, (String) this.second, baseDialog, view);
            case 1:
                return LoginActivity.onUpdateIgnoreClick((String) this.first, (String) this.second, baseDialog, view);
            case 2:
                return LoginActivity.onForceUpdateOk((String) this.first, (String) this.second, baseDialog, view);
            case 3:
                return MainActivity.showForceOk((String) this.first, (String) this.second, baseDialog, view);
            case 4:
                return MainActivity.showCommonDialogOk((String) this.first, (String) this.second, baseDialog, view);
            case 5:
                return MainActivity.showCommonDialogCancel((String) this.first, (String) this.second, baseDialog, view);
            default:
                return BaseActivity.onPermissionConfirmClick((BaseActivity) this.first, (Function0) this.second, baseDialog, view);
        }
    }
}
