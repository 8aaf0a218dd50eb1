/*
 * Holds the six views of the fragment_call layout under a ConstraintLayout root: four TextViews, a
 * LoadingView and a RecyclerView. The inflate overloads create the tree and hand it to bind. bind
 * looks up every child by ID in a fixed order. It returns a binding only when all six exist,
 * otherwise it throws with the name of the first absent ID.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.LoadingView;

/**
 * Binds the fragment_call layout.
 */
public final class FragmentCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callView;

  @NonNull
  public final TextView deleteView;

  @NonNull
  public final TextView inputTv;

  @NonNull
  public final LoadingView progress;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView titleTv;

  private FragmentCallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView callView, @NonNull TextView deleteView, @NonNull TextView inputTv, @NonNull LoadingView progress, @NonNull RecyclerView rv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.callView = callView;
    this.deleteView = deleteView;
    this.inputTv = inputTv;
    this.progress = progress;
    this.rv = rv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not resolved, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The tree is added to it by hand below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id first, so a break leaves id naming the view that was
    // missing. Order of reporting follows the order here: call_view, delete_view, input_tv,
    // progress, rv, title_tv.
    missingId: {
      id = R.id.call_view;
      TextView callView = ViewBindings.findChildViewById(rootView, id);
      if (callView == null) {
        break missingId;
      }

      id = R.id.delete_view;
      TextView deleteView = ViewBindings.findChildViewById(rootView, id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.input_tv;
      TextView inputTv = ViewBindings.findChildViewById(rootView, id);
      if (inputTv == null) {
        break missingId;
      }

      id = R.id.progress;
      // The view with ID progress must be a LoadingView. A different class fails with
      // ClassCastException at this assignment.
      LoadingView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new FragmentCallBinding((ConstraintLayout) rootView, callView, deleteView, inputTv, progress, rv, titleTv);
    }
    // getResourceName renders the ID in "package:type/entry" form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
