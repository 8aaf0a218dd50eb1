/*
 * Binds the activity_call_out_simple layout to typed references for its thirteen named child views
 * plus its ConstraintLayout root. Both inflate overloads lead into bind, which looks up each id in
 * a fixed alphabetical order. It then either builds the binding through the private constructor or
 * throws, naming the first id it could not find. The fields are final and set once, so a binding
 * stays tied to the one view tree it was built from; a new tree needs a new inflate or bind.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

public final class ActivityCallOutSimpleBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, the single entry point the ViewBinding interface
   * defines for the whole tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the view whose layout id matches its name, so its type must match the
   * class of that view in the layout.
   */
  @NonNull
  public final CheckBox boardCb;

  @NonNull
  public final TextView boardTv;

  @NonNull
  public final View closeView;

  @NonNull
  public final FrameLayout exitFl;

  @NonNull
  public final TextView hideTv;

  @NonNull
  public final CheckBox hungCb;

  @NonNull
  public final TextView hungTv;

  @NonNull
  public final CheckBox mutCb;

  @NonNull
  public final TextView mutTv;

  @NonNull
  public final TextView phoneNumTv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final TextView timeTv;

  private ActivityCallOutSimpleBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox boardCb,
      @NonNull TextView boardTv, @NonNull View closeView, @NonNull FrameLayout exitFl,
      @NonNull TextView hideTv, @NonNull CheckBox hungCb, @NonNull TextView hungTv,
      @NonNull CheckBox mutCb, @NonNull TextView mutTv, @NonNull TextView phoneNumTv,
      @NonNull RecyclerView rv, @NonNull TextView speedTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.boardCb = boardCb;
    this.boardTv = boardTv;
    this.closeView = closeView;
    this.exitFl = exitFl;
    this.hideTv = hideTv;
    this.hungCb = hungCb;
    this.hungTv = hungTv;
    this.mutCb = mutCb;
    this.mutTv = mutTv;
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

  /**
   * With no parent, the root's layout params are not generated from any container and nothing is
   * attached.
   */
  @NonNull
  public static ActivityCallOutSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallOutSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even with a parent. The parent only supplies the root's
    // layout params, and attaching is done separately below, so the value handed to bind is the
    // inflated layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_call_out_simple, parent, false);
    // Precondition: attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every lookup happens inside bind, so a layout missing a required id fails at inflation
    // rather than at first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityCallOutSimpleBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The normal path returns from inside this block. Falling out of it through a break means a
    // lookup failed, and id still holds that lookup's value.
    missingId: {
      id = R.id.board_cb;
      // findChildViewById is generic. A view found under this id but of another class fails the
      // implicit cast with ClassCastException and never reaches the null check.
      CheckBox boardCb = ViewBindings.findChildViewById(rootView, id);
      if (boardCb == null) {
        break missingId;
      }

      id = R.id.board_tv;
      TextView boardTv = ViewBindings.findChildViewById(rootView, id);
      if (boardTv == null) {
        break missingId;
      }

      id = R.id.close_view;
      View closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.exit_fl;
      FrameLayout exitFl = ViewBindings.findChildViewById(rootView, id);
      if (exitFl == null) {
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

      id = R.id.hung_tv;
      TextView hungTv = ViewBindings.findChildViewById(rootView, id);
      if (hungTv == null) {
        break missingId;
      }

      id = R.id.mut_cb;
      CheckBox mutCb = ViewBindings.findChildViewById(rootView, id);
      if (mutCb == null) {
        break missingId;
      }

      id = R.id.mut_tv;
      TextView mutTv = ViewBindings.findChildViewById(rootView, id);
      if (mutTv == null) {
        break missingId;
      }

      id = R.id.phone_num_tv;
      TextView phoneNumTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumTv == null) {
        break missingId;
      }

      id = R.id.rv;
      // The list view is bound like any other child; nothing here sets an adapter or layout
      // manager on it.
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

      // The cast needs the layout's top element to be a ConstraintLayout; any other root throws
      // ClassCastException even after all lookups passed.
      return new ActivityCallOutSimpleBinding((ConstraintLayout) rootView, boardCb, boardTv,
          closeView, exitFl, hideTv, hungCb, hungTv, mutCb, mutTv, phoneNumTv, rv, speedTv,
          timeTv);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry. For example, if
    // hung_cb and time_tv are both absent, only hung_cb is named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; one absent view fails the whole bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
