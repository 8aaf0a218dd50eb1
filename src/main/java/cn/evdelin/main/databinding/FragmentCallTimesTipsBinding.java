/*
 * Holds the three TextViews of the fragment_call_times_tips layout, a cancel, a confirm and a
 * message view, under a LinearLayout root. inflate creates the tree and passes it to bind. bind
 * checks each ID in turn and builds the binding only when all three exist, or throws naming the
 * first one missing.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

/**
 * Binds the fragment_call_times_tips layout.
 */
public final class FragmentCallTimesTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView msgTv;

  private FragmentCallTimesTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv, @NonNull TextView confirmTv, @NonNull TextView msgTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.confirmTv = confirmTv;
    this.msgTv = msgTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallTimesTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params are not applied, and the caller must attach the
    // root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallTimesTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params only. Attaching happens by hand and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_call_times_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallTimesTipsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it holds the ID not found. With
    // cancel_tv and msg_tv both absent, only cancel_tv is reported.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      // ClassCastException if the root is not a LinearLayout.
      return new FragmentCallTimesTipsBinding((LinearLayout) rootView, cancelTv, confirmTv, msgTv);
    }
    // The message carries the resource name rather than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
