/*
 * Binds the activity_settings layout, exposing nineteen named children (RelativeLayout rows, their
 * TextViews, a MaterialCheckBox with its LinearLayout and tip, several plain Views and a
 * CommonTitle) plus the ConstraintLayout root. Control flows from either inflate overload into
 * bind. bind checks every id in alphabetical order before the private constructor runs, so a
 * returned binding always has all fields set. The first id not found stops the process with a
 * NullPointerException carrying its resource name. The binding holds no state beyond these final
 * references, and reading or changing the views' contents is left to callers.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.CommonTitle;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view a caller places on screen or passes to a container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The RelativeLayout rows and their text views are bound individually, so each must carry its
   * own id in the layout even when nested inside another bound row.
   */
  @NonNull
  public final RelativeLayout agreementPrivateLl;

  @NonNull
  public final TextView agreementPrivateTipTv;

  @NonNull
  public final RelativeLayout callNumTypeLl;

  @NonNull
  public final TextView callNumTypeTipTv;

  @NonNull
  public final TextView callNumTypeTv;

  @NonNull
  public final RelativeLayout codeLl;

  @NonNull
  public final TextView codeTipTv;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final RelativeLayout connectTypeLl;

  @NonNull
  public final TextView connectTypeTipTv;

  @NonNull
  public final TextView connectTypeTv;

  /**
   * Typed as the Material Components checkbox, so the layout must use that class under ice_cb or
   * the cast in bind fails.
   */
  @NonNull
  public final MaterialCheckBox iceCb;

  @NonNull
  public final LinearLayout iceLl;

  @NonNull
  public final TextView iceTipTv;

  /**
   * Plain View fields are typed as View, so any view class under these ids is accepted by the
   * lookup.
   */
  @NonNull
  public final View rightNumView1;

  @NonNull
  public final View rightView1;

  @NonNull
  public final View rightView2;

  @NonNull
  public final View rightView4;

  /**
   * Argument order mirrors the lookup order in bind. The constructor is private, so adding or
   * removing a bound view means changing this signature, the field list and the call at the end of
   * bind together.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout agreementPrivateLl, @NonNull TextView agreementPrivateTipTv,
      @NonNull RelativeLayout callNumTypeLl, @NonNull TextView callNumTypeTipTv,
      @NonNull TextView callNumTypeTv, @NonNull RelativeLayout codeLl, @NonNull TextView codeTipTv,
      @NonNull TextView codeTv, @NonNull CommonTitle commonTitle,
      @NonNull RelativeLayout connectTypeLl, @NonNull TextView connectTypeTipTv,
      @NonNull TextView connectTypeTv, @NonNull MaterialCheckBox iceCb, @NonNull LinearLayout iceLl,
      @NonNull TextView iceTipTv, @NonNull View rightNumView1, @NonNull View rightView1,
      @NonNull View rightView2, @NonNull View rightView4) {
    this.rootView = rootView;
    this.agreementPrivateLl = agreementPrivateLl;
    this.agreementPrivateTipTv = agreementPrivateTipTv;
    this.callNumTypeLl = callNumTypeLl;
    this.callNumTypeTipTv = callNumTypeTipTv;
    this.callNumTypeTv = callNumTypeTv;
    this.codeLl = codeLl;
    this.codeTipTv = codeTipTv;
    this.codeTv = codeTv;
    this.commonTitle = commonTitle;
    this.connectTypeLl = connectTypeLl;
    this.connectTypeTipTv = connectTypeTipTv;
    this.connectTypeTv = connectTypeTv;
    this.iceCb = iceCb;
    this.iceLl = iceLl;
    this.iceTipTv = iceTipTv;
    this.rightNumView1 = rightNumView1;
    this.rightView1 = rightView1;
    this.rightView2 = rightView2;
    this.rightView4 = rightView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout root. A
    // non-null parent still shapes that root's layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Requires a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id makes this throw after inflation, so a parent passed with attachToParent true
    // already holds the new views when the exception propagates.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Twenty lookups share this one label. Any failed lookup jumps past the constructor call to
    // the error path below with id left at the failing value.
    missingId: {
      id = R.id.agreement_private_ll;
      // Returns null when nothing under rootView has this id. A match of the wrong class throws
      // ClassCastException here rather than taking the break.
      RelativeLayout agreementPrivateLl = ViewBindings.findChildViewById(rootView, id);
      if (agreementPrivateLl == null) {
        break missingId;
      }

      id = R.id.agreement_private_tip_tv;
      TextView agreementPrivateTipTv = ViewBindings.findChildViewById(rootView, id);
      if (agreementPrivateTipTv == null) {
        break missingId;
      }

      id = R.id.call_num_type_ll;
      RelativeLayout callNumTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (callNumTypeLl == null) {
        break missingId;
      }

      id = R.id.call_num_type_tip_tv;
      TextView callNumTypeTipTv = ViewBindings.findChildViewById(rootView, id);
      if (callNumTypeTipTv == null) {
        break missingId;
      }

      id = R.id.call_num_type_tv;
      TextView callNumTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (callNumTypeTv == null) {
        break missingId;
      }

      id = R.id.code_ll;
      RelativeLayout codeLl = ViewBindings.findChildViewById(rootView, id);
      if (codeLl == null) {
        break missingId;
      }

      id = R.id.code_tip_tv;
      TextView codeTipTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTipTv == null) {
        break missingId;
      }

      id = R.id.code_tv;
      TextView codeTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTv == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.connect_type_ll;
      RelativeLayout connectTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeLl == null) {
        break missingId;
      }

      id = R.id.connect_type_tip_tv;
      TextView connectTypeTipTv = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeTipTv == null) {
        break missingId;
      }

      id = R.id.connect_type_tv;
      TextView connectTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeTv == null) {
        break missingId;
      }

      id = R.id.ice_cb;
      // The target type is inferred from the declared variable, so the generic lookup casts to
      // MaterialCheckBox at this line.
      MaterialCheckBox iceCb = ViewBindings.findChildViewById(rootView, id);
      if (iceCb == null) {
        break missingId;
      }

      id = R.id.ice_ll;
      LinearLayout iceLl = ViewBindings.findChildViewById(rootView, id);
      if (iceLl == null) {
        break missingId;
      }

      id = R.id.ice_tip_tv;
      TextView iceTipTv = ViewBindings.findChildViewById(rootView, id);
      if (iceTipTv == null) {
        break missingId;
      }

      id = R.id.right_num_view1;
      View rightNumView1 = ViewBindings.findChildViewById(rootView, id);
      if (rightNumView1 == null) {
        break missingId;
      }

      id = R.id.right_view1;
      View rightView1 = ViewBindings.findChildViewById(rootView, id);
      if (rightView1 == null) {
        break missingId;
      }

      id = R.id.right_view2;
      View rightView2 = ViewBindings.findChildViewById(rootView, id);
      if (rightView2 == null) {
        break missingId;
      }

      // Last lookup before construction; reaching the return below means all twenty were found and
      // non-null.
      id = R.id.right_view4;
      View rightView4 = ViewBindings.findChildViewById(rootView, id);
      if (rightView4 == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all lookups succeed, so a wrong root type is
      // reported as a ClassCastException, not a missing id.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, agreementPrivateLl,
          agreementPrivateTipTv, callNumTypeLl, callNumTypeTipTv, callNumTypeTv, codeLl,
          codeTipTv, codeTv, commonTitle, connectTypeLl, connectTypeTipTv, connectTypeTv, iceCb,
          iceLl, iceTipTv, rightNumView1, rightView1, rightView2, rightView4);
    }
    // Example: if code_tv and right_view4 are both absent, code_tv is reported, because lookups
    // follow alphabetical order and stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    // Message has the form "Missing required view with ID: " followed by a name such as
    // package:id/code_tv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
