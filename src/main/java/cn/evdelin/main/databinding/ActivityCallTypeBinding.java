/*
 * Binds the activity_call_type layout: a CommonTitle plus three groups of fields (select, sip,
 * sys), each made of a LinearLayout, a TextView and a plain View, alongside the ConstraintLayout
 * root. inflate builds the tree from the layout resource and hands it to bind. bind resolves the
 * ten ids in alphabetical order and calls the private constructor only when all are found. Any id
 * that cannot be found aborts the whole binding with an exception naming it, so callers never
 * receive a partly filled object.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.CommonTitle;

public final class ActivityCallTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's CommonTitle, so the lookup in bind casts to that class and fails if the
   * layout uses a different view under this id.
   */
  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final LinearLayout selectLl;

  @NonNull
  public final TextView selectTv;

  @NonNull
  public final View selectView;

  @NonNull
  public final LinearLayout sipLl;

  @NonNull
  public final TextView sipTv;

  @NonNull
  public final View sipView;

  @NonNull
  public final LinearLayout sysLl;

  @NonNull
  public final TextView sysTv;

  @NonNull
  public final View sysView;

  /**
   * Called only from bind after all ten lookups succeed.
   */
  private ActivityCallTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTitle commonTitle, @NonNull LinearLayout selectLl, @NonNull TextView selectTv,
      @NonNull View selectView, @NonNull LinearLayout sipLl, @NonNull TextView sipTv,
      @NonNull View sipView, @NonNull LinearLayout sysLl, @NonNull TextView sysTv,
      @NonNull View sysView) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.selectLl = selectLl;
    this.selectTv = selectTv;
    this.selectView = selectView;
    this.sipLl = sipLl;
    this.sipTv = sipTv;
    this.sipView = sipView;
    this.sysLl = sysLl;
    this.sysTv = sysTv;
    this.sysView = sysView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates the layout detached, with no container to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens in the next step, so
    // the returned root is the inflated layout itself.
    View root = inflater.inflate(R.layout.activity_call_type, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Failures from bind surface here, after the view tree has already been inflated and possibly
    // attached to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCallTypeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Returning from inside this block is the success path; reaching the code after it means id
    // names the lookup that failed.
    missingId: {
      id = R.id.common_title;
      // Gives null when no view carries the id. A view of an unrelated class under the id throws
      // ClassCastException on assignment instead.
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.select_ll;
      LinearLayout selectLl = ViewBindings.findChildViewById(rootView, id);
      if (selectLl == null) {
        break missingId;
      }

      id = R.id.select_tv;
      TextView selectTv = ViewBindings.findChildViewById(rootView, id);
      if (selectTv == null) {
        break missingId;
      }

      id = R.id.select_view;
      View selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.sip_ll;
      LinearLayout sipLl = ViewBindings.findChildViewById(rootView, id);
      if (sipLl == null) {
        break missingId;
      }

      id = R.id.sip_tv;
      TextView sipTv = ViewBindings.findChildViewById(rootView, id);
      if (sipTv == null) {
        break missingId;
      }

      id = R.id.sip_view;
      View sipView = ViewBindings.findChildViewById(rootView, id);
      if (sipView == null) {
        break missingId;
      }

      id = R.id.sys_ll;
      LinearLayout sysLl = ViewBindings.findChildViewById(rootView, id);
      if (sysLl == null) {
        break missingId;
      }

      id = R.id.sys_tv;
      TextView sysTv = ViewBindings.findChildViewById(rootView, id);
      if (sysTv == null) {
        break missingId;
      }

      id = R.id.sys_view;
      View sysView = ViewBindings.findChildViewById(rootView, id);
      if (sysView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityCallTypeBinding((ConstraintLayout) rootView, commonTitle, selectLl,
          selectTv, selectView, sipLl, sipTv, sipView, sysLl, sysTv, sysView);
    }
    // Example: if select_tv and sys_view are both absent, only select_tv appears in the message,
    // since it is looked up earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
