/*
 * Wraps the activity_about_us view tree in an object that exposes its root and nine child views as
 * typed public fields. Callers either use inflate, which builds the tree from the layout resource
 * and passes it to bind, or call bind directly on a tree they already have. bind looks up each
 * child by its ID. It throws a NullPointerException naming the first ID it cannot find; otherwise
 * it passes every view to the private constructor, so each field of a finished instance holds a
 * view found under the root.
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

/**
 * Binds the activity_about_us layout.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; it is the view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appNameTv;

  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final LinearLayout companyLl;

  @NonNull
  public final LinearLayout phoneLl;

  @NonNull
  public final TextView right1;

  @NonNull
  public final TextView right2;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView uploadTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAboutUsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appNameTv, @NonNull CommonTitle commonTitle, @NonNull LinearLayout companyLl, @NonNull LinearLayout phoneLl, @NonNull TextView right1, @NonNull TextView right2, @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView uploadTv) {
    this.rootView = rootView;
    this.appNameTv = appNameTv;
    this.commonTitle = commonTitle;
    this.companyLl = companyLl;
    this.phoneLl = phoneLl;
    this.right1 = right1;
    this.right2 = right2;
    this.text1 = text1;
    this.text2 = text2;
    this.uploadTv = uploadTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use parent to build the root's
    // layout params without adding the root to it; attaching, when asked for, happens separately
    // below. With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the ID that was
    // not found. Lookups run in field order, and only the first missing view is reported.
    missingId: {
      id = R.id.app_name_tv;
      TextView appNameTv = ViewBindings.findChildViewById(rootView, id);
      if (appNameTv == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.company_ll;
      LinearLayout companyLl = ViewBindings.findChildViewById(rootView, id);
      if (companyLl == null) {
        break missingId;
      }

      id = R.id.phone_ll;
      LinearLayout phoneLl = ViewBindings.findChildViewById(rootView, id);
      if (phoneLl == null) {
        break missingId;
      }

      id = R.id.right1;
      TextView right1 = ViewBindings.findChildViewById(rootView, id);
      if (right1 == null) {
        break missingId;
      }

      id = R.id.right2;
      TextView right2 = ViewBindings.findChildViewById(rootView, id);
      if (right2 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.upload_tv;
      TextView uploadTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadTv == null) {
        break missingId;
      }

      // This cast runs only after all nine lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view error.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, appNameTv, commonTitle, companyLl, phoneLl, right1, right2, text1, text2, uploadTv);
    }
    // Reached only through a break. If app_name_tv is found but common_title is absent, id is
    // still R.id.common_title, and the message ends with its full resource name, which ends in
    // id/common_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
