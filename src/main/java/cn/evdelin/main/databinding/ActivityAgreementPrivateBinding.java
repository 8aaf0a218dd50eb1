/*
 * Gives typed access to the root of the activity_agreement_private tree and to three views under
 * it: two LinearLayouts and a CommonTitle. Both inflate overloads end in bind. bind resolves the
 * views by ID in a fixed order and either builds the binding or throws, naming the first ID that
 * is absent.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.CommonTitle;

/**
 * Binds the activity_agreement_private layout.
 */
public final class ActivityAgreementPrivateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout agreementLl;

  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final LinearLayout privateLl;

  /**
   * Only bind calls this, and only after confirming that agreementLl, commonTitle and privateLl
   * are all non-null.
   */
  private ActivityAgreementPrivateBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout agreementLl, @NonNull CommonTitle commonTitle, @NonNull LinearLayout privateLl) {
    this.rootView = rootView;
    this.agreementLl = agreementLl;
    this.commonTitle = commonTitle;
    this.privateLl = privateLl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementPrivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementPrivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. The root is added to parent through addView only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_agreement_private, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementPrivateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order agreement_ll, common_title, private_ll. id tracks the current
    // lookup, so the error path after the block knows which one failed.
    missingId: {
      id = R.id.agreement_ll;
      LinearLayout agreementLl = ViewBindings.findChildViewById(rootView, id);
      if (agreementLl == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.private_ll;
      LinearLayout privateLl = ViewBindings.findChildViewById(rootView, id);
      if (privateLl == null) {
        break missingId;
      }

      return new ActivityAgreementPrivateBinding((ConstraintLayout) rootView, agreementLl, commonTitle, privateLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
