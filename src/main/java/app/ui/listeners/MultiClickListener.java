/*
 * Forwards a view click to a static handler on the outgoing-call activity, the call fragment, the
 * code-sending screen or the floating-button service, passing the stored owner and the clicked
 * view.
 */
package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.BaseCallOutActivity;
import cn.evdelin.main.call.CallFragment;
import cn.evdelin.main.login.SendCodeActivity;
import cn.evdelin.main.push.FloatingButtonService;

/**
 * One listener class serves four unrelated click targets. Each constructor overload fixes kind, so
 * the cast in onClick always matches the stored target's type.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * Kinds are numbered in constructor order: 0 here, then 1 for the fragment, 2 for the code
     * screen and 3 for the service.
     */
    public MultiClickListener(BaseCallOutActivity baseCallOutActivity) {
        this.kind = 0;
        this.target = baseCallOutActivity;
    }

    public MultiClickListener(CallFragment callFragment) {
        this.kind = 1;
        this.target = callFragment;
    }

    public MultiClickListener(SendCodeActivity sendCodeActivity) {
        this.kind = 2;
        this.target = sendCodeActivity;
    }

    public MultiClickListener(FloatingButtonService floatingButtonService) {
        this.kind = 3;
        this.target = floatingButtonService;
    }

    @Override
    public final void onClick(View view) {
        // Only their own constructors set kinds 0 to 3.
        switch (this.kind) {
            case 0:
                BaseCallOutActivity.onOverViewClick((BaseCallOutActivity) this.target, view);
                return;
            case 1:
                CallFragment.onDeleteClick((CallFragment) this.target, view);
                return;
            case 2:
                SendCodeActivity.onViewClicked((SendCodeActivity) this.target, view);
                return;
            // Kind 3 lands in default, so the service handler would also run for any other value,
            // though no constructor produces one.
            default:
                FloatingButtonService.onFloatingButtonClick((FloatingButtonService) this.target, view);
                return;
        }
    }
}
