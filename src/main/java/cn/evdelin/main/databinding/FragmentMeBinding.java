/*
 * Holds the six TextViews of the fragment_me layout under a LinearLayout root, among them about,
 * company, logout, name, number and settings views. The inflate methods create the tree and call
 * bind. bind finds each child by ID and returns a binding only when all six are present, otherwise
 * it throws naming the first missing ID.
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
 * Binds the fragment_me layout.
 */
public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutLl;

  @NonNull
  public final TextView companyLl;

  @NonNull
  public final TextView logoutTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView numTv;

  @NonNull
  public final TextView settingsLl;

  private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutLl, @NonNull TextView companyLl, @NonNull TextView logoutTv, @NonNull TextView nameTv, @NonNull TextView numTv, @NonNull TextView settingsLl) {
    this.rootView = rootView;
    this.aboutLl = aboutLl;
    this.companyLl = companyLl;
    this.logoutTv = logoutTv;
    this.nameTv = nameTv;
    this.numTv = numTv;
    this.settingsLl = settingsLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's XML layout params are not resolved and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is done separately below, and only with a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before looking it up, so a break leaves id on the view not
    // found. The order here, about_ll first and settings_ll last, decides which ID is reported
    // when several are missing.
    missingId: {
      id = R.id.about_ll;
      // Every field is typed TextView, including those named with Ll. A view with such an ID of
      // another class fails with ClassCastException at the assignment.
      TextView aboutLl = ViewBindings.findChildViewById(rootView, id);
      if (aboutLl == null) {
        break missingId;
      }

      id = R.id.company_ll;
      TextView companyLl = ViewBindings.findChildViewById(rootView, id);
      if (companyLl == null) {
        break missingId;
      }

      id = R.id.logout_tv;
      TextView logoutTv = ViewBindings.findChildViewById(rootView, id);
      if (logoutTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.num_tv;
      TextView numTv = ViewBindings.findChildViewById(rootView, id);
      if (numTv == null) {
        break missingId;
      }

      id = R.id.settings_ll;
      TextView settingsLl = ViewBindings.findChildViewById(rootView, id);
      if (settingsLl == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new FragmentMeBinding((LinearLayout) rootView, aboutLl, companyLl, logoutTv, nameTv, numTv, settingsLl);
    }
    // The exception text uses the ID's resource name so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
