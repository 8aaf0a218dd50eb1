/*
 * Binds the activity_call_in tree, whose root is a LinearLayout, to an object holding the root and
 * nine typed children: five TextViews, two CheckBoxes and two LinearLayouts. The one-argument
 * inflate delegates with no parent. The three-argument inflate inflates the layout, attaches it if
 * asked, and calls bind. bind can also be used alone on a tree already inflated from this layout;
 * it either returns a fully filled binding or throws.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

/**
 * Binds the activity_call_in layout.
 */
public final class ActivityCallInBinding implements ViewBinding {
  /**
   * Unlike most of the bindings alongside it, this root is a LinearLayout, so getRoot returns that
   * type and bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acceptTv;

  @NonNull
  public final TextView declineTv;

  @NonNull
  public final TextView hangUpTv;

  @NonNull
  public final CheckBox mutCb;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout ringLl;

  @NonNull
  public final TextView stateTv;

  @NonNull
  public final LinearLayout talkLl;

  @NonNull
  public final CheckBox volumeCb;

  private ActivityCallInBinding(@NonNull LinearLayout rootView, @NonNull TextView acceptTv, @NonNull TextView declineTv, @NonNull TextView hangUpTv, @NonNull CheckBox mutCb, @NonNull TextView nameTv, @NonNull LinearLayout ringLl, @NonNull TextView stateTv, @NonNull LinearLayout talkLl, @NonNull CheckBox volumeCb) {
    this.rootView = rootView;
    this.acceptTv = acceptTv;
    this.declineTv = declineTv;
    this.hangUpTv = hangUpTv;
    this.mutCb = mutCb;
    this.nameTv = nameTv;
    this.ringLl = ringLl;
    this.stateTv = stateTv;
    this.talkLl = talkLl;
    this.volumeCb = volumeCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches the root itself. The binding then controls
    // attachment and can still be built when no parent is given.
    View root = inflater.inflate(R.layout.activity_call_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallInBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early on the first null lookup. Control never runs off the end of
    // the block, because it ends in a return.
    missingId: {
      id = R.id.accept_tv;
      TextView acceptTv = ViewBindings.findChildViewById(rootView, id);
      if (acceptTv == null) {
        break missingId;
      }

      id = R.id.decline_tv;
      TextView declineTv = ViewBindings.findChildViewById(rootView, id);
      if (declineTv == null) {
        break missingId;
      }

      id = R.id.hang_up_tv;
      TextView hangUpTv = ViewBindings.findChildViewById(rootView, id);
      if (hangUpTv == null) {
        break missingId;
      }

      // The generic result is assigned to a CheckBox, so a view of another class under mut_cb
      // would fail with ClassCastException at this line instead of reaching the missing-view
      // error.
      id = R.id.mut_cb;
      CheckBox mutCb = ViewBindings.findChildViewById(rootView, id);
      if (mutCb == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ring_ll;
      LinearLayout ringLl = ViewBindings.findChildViewById(rootView, id);
      if (ringLl == null) {
        break missingId;
      }

      id = R.id.state_tv;
      TextView stateTv = ViewBindings.findChildViewById(rootView, id);
      if (stateTv == null) {
        break missingId;
      }

      id = R.id.talk_ll;
      LinearLayout talkLl = ViewBindings.findChildViewById(rootView, id);
      if (talkLl == null) {
        break missingId;
      }

      id = R.id.volume_cb;
      CheckBox volumeCb = ViewBindings.findChildViewById(rootView, id);
      if (volumeCb == null) {
        break missingId;
      }

      return new ActivityCallInBinding((LinearLayout) rootView, acceptTv, declineTv, hangUpTv, mutCb, nameTv, ringLl, stateTv, talkLl, volumeCb);
    }
    // For example, if accept_tv and decline_tv are found but hang_up_tv is missing, id is
    // R.id.hang_up_tv here, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
