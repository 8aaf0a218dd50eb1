/*
 * Holds the activity_call_out root and ten views found under it as public final fields, among them
 * a RecyclerView, three CheckBoxes and a plain View. An instance is created through inflate, which
 * inflates the layout and calls bind, or through bind alone on an existing tree. Both paths
 * produce an instance only when all ten IDs are present.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

/**
 * Binds the activity_call_out layout.
 */
public final class ActivityCallOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox boardCb;

  /**
   * Typed as plain View, so the lookup accepts any view class the layout uses for close_view.
   */
  @NonNull
  public final View closeView;

  @NonNull
  public final TextView hideTv;

  @NonNull
  public final CheckBox hungCb;

  @NonNull
  public final LinearLayout imagesContainer;

  @NonNull
  public final CheckBox mutCb;

  @NonNull
  public final TextView phoneNumTv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final TextView timeTv;

  /**
   * The argument order matches the lookup order in bind, which is alphabetical by ID.
   */
  private ActivityCallOutBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox boardCb, @NonNull View closeView, @NonNull TextView hideTv, @NonNull CheckBox hungCb, @NonNull LinearLayout imagesContainer, @NonNull CheckBox mutCb, @NonNull TextView phoneNumTv, @NonNull RecyclerView rv, @NonNull TextView speedTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.boardCb = boardCb;
    this.closeView = closeView;
    this.hideTv = hideTv;
    this.hungCb = hungCb;
    this.imagesContainer = imagesContainer;
    this.mutCb = mutCb;
    this.phoneNumTv = phoneNumTv;
    this.rv = rv;
    this.speedTv = speedTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. When attachToParent is true it is added with addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_call_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallOutBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run one after another. Any null result jumps past the return to the error
    // code, with the failing ID still held in id.
    missingId: {
      id = R.id.board_cb;
      CheckBox boardCb = ViewBindings.findChildViewById(rootView, id);
      if (boardCb == null) {
        break missingId;
      }

      id = R.id.close_view;
      View closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.hide_tv;
      TextView hideTv = ViewBindings.findChildViewById(rootView, id);
      if (hideTv == null) {
        break missingId;
      }

      id = R.id.hung_cb;
      CheckBox hungCb = ViewBindings.findChildViewById(rootView, id);
      if (hungCb == null) {
        break missingId;
      }

      id = R.id.images_container;
      LinearLayout imagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagesContainer == null) {
        break missingId;
      }

      id = R.id.mut_cb;
      CheckBox mutCb = ViewBindings.findChildViewById(rootView, id);
      if (mutCb == null) {
        break missingId;
      }

      id = R.id.phone_num_tv;
      TextView phoneNumTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumTv == null) {
        break missingId;
      }

      id = R.id.rv;
      // rv is only located here; the binding sets no adapter or layout manager on it.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.speed_tv;
      TextView speedTv = ViewBindings.findChildViewById(rootView, id);
      if (speedTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all ten views are found, so a root of the
      // wrong type fails with ClassCastException rather than the missing-view error.
      return new ActivityCallOutBinding((ConstraintLayout) rootView, boardCb, closeView, hideTv, hungCb, imagesContainer, mutCb, phoneNumTv, rv, speedTv, timeTv);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. So a missing time_tv,
    // the last lookup, produces a name ending in id/time_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
