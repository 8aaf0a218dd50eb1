/*
 * Turns the activity_send_code tree into an object exposing its ConstraintLayout root and eight
 * views, among them a CodeInputView, a LoadingView, a FrameLayout and five TextViews. inflate
 * builds the tree from the layout and passes it to bind; bind can also wrap a tree inflated
 * elsewhere. bind finds the views one ID at a time and returns a binding only when none is
 * missing; otherwise it throws with the name of the first missing ID.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.CodeInputView;
import cn.evdelin.main.widget.LoadingView;

/**
 * Binds the activity_send_code layout.
 */
public final class ActivitySendCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout backFl;

  @NonNull
  public final CodeInputView codeInput;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final LoadingView progress;

  @NonNull
  public final TextView sendTv;

  @NonNull
  public final TextView timeLeftTv;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Called only from bind, so each view argument has already been checked for null.
   */
  private ActivitySendCodeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout backFl, @NonNull CodeInputView codeInput, @NonNull TextView loginBtn, @NonNull LoadingView progress, @NonNull TextView sendTv, @NonNull TextView timeLeftTv, @NonNull TextView tipsTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backFl = backFl;
    this.codeInput = codeInput;
    this.loginBtn = loginBtn;
    this.progress = progress;
    this.sendTv = sendTv;
    this.timeLeftTv = timeLeftTv;
    this.tipsTv = tipsTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, then added to parent only when attachToParent is true. In
    // that case a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_send_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendCodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order. id always names the most recent lookup, which is the one that
    // failed when the block is left by a break.
    missingId: {
      id = R.id.back_fl;
      FrameLayout backFl = ViewBindings.findChildViewById(rootView, id);
      if (backFl == null) {
        break missingId;
      }

      id = R.id.code_input;
      // The result is assigned to a CodeInputView, so a view of another class under code_input
      // would fail here with ClassCastException rather than the missing-view error.
      CodeInputView codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.login_btn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      LoadingView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.send_tv;
      TextView sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      id = R.id.time_left_tv;
      TextView timeLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (timeLeftTv == null) {
        break missingId;
      }

      id = R.id.tips_tv;
      TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ActivitySendCodeBinding((ConstraintLayout) rootView, backFl, codeInput, loginBtn, progress, sendTv, timeLeftTv, tipsTv, titleTv);
    }
    // For example, if back_fl, code_input and login_btn are found but progress is absent, id is
    // R.id.progress, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
