package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.BaseCallOutActivity;
import cn.evdelin.main.call.CallFragment;
import cn.evdelin.main.login.CodeLoginActivity;
import cn.evdelin.main.push.FloatingButtonService;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

/**
 * One listener class serves five unrelated click targets. Each constructor overload fixes kind, so
 * the cast in onClick always matches the stored target's type.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiClickListener(BaseCallOutActivity baseCallOutActivity) {
        this.kind = 0;
        this.target = baseCallOutActivity;
    }

    public MultiClickListener(CallFragment callFragment) {
        this.kind = 1;
        this.target = callFragment;
    }

    public MultiClickListener(CodeLoginActivity codeLoginActivity) {
        this.kind = 2;
        this.target = codeLoginActivity;
    }

    public MultiClickListener(FloatingButtonService floatingButtonService) {
        this.kind = 3;
        this.target = floatingButtonService;
    }

    public MultiClickListener(BaseLoadMoreModule baseLoadMoreModule) {
        this.kind = 4;
        this.target = baseLoadMoreModule;
    }

    @Override
    public final void onClick(View view) {
        // Only their own constructors set kinds 0 to 3. The default branch is reached only by kind
        // 4, from the BaseLoadMoreModule constructor.
        switch (this.kind) {
            case 0:
                BaseCallOutActivity.onOverViewClick((BaseCallOutActivity) this.target, view);
                return;
            case 1:
                CallFragment.onDeleteClick((CallFragment) this.target, view);
                return;
            case 2:
                CodeLoginActivity.onViewClicked((CodeLoginActivity) this.target, view);
                return;
            case 3:
                FloatingButtonService.onFloatingButtonClick((FloatingButtonService) this.target, view);
                return;
            default:
                BaseLoadMoreModule.d((BaseLoadMoreModule) this.target, view);
                return;
        }
    }
}
