/*
 * Holds the views of the layout_over_calling layout. inflate builds the tree and hands it to bind,
 * which finds callView and the durationTv text view by id under a ConstraintLayout root. A binding
 * exists only when both views are found; otherwise bind throws instead of returning.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

public final class LayoutOverCallingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View callView;

  @NonNull
  public final TextView durationTv;

  private LayoutOverCallingBinding(@NonNull ConstraintLayout rootView, @NonNull View callView,
      @NonNull TextView durationTv) {
    this.rootView = rootView;
    this.callView = callView;
    this.durationTv = durationTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOverCallingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOverCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so with true the root is added as the
    // parent's last child.
    View root = inflater.inflate(R.layout.layout_over_calling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOverCallingBinding bind(@NonNull View rootView) {
    int id;
    // If call_view is absent, the break fires with id still set to it, so the error names
    // call_view. duration_tv is checked only after call_view is found.
    missingId: {
      id = R.id.call_view;
      View callView = ViewBindings.findChildViewById(rootView, id);
      if (callView == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must be a ConstraintLayout, or the cast
      // fails.
      return new LayoutOverCallingBinding((ConstraintLayout) rootView, callView, durationTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
