/*
 * Exposes the activity_codec root and seven views under it: a CommonTitle plus three pairs of a
 * LinearLayout and a View, named for g711, g729 and opus. inflate builds the tree from the layout
 * and passes it to bind. bind finds each view by ID and returns a binding only if all seven exist;
 * otherwise it throws with the name of the first missing one.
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
 * Binds the activity_codec layout.
 */
public final class ActivityCodecBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final LinearLayout g711Ll;

  /**
   * g711View, g729View and opusView are typed as View, so the lookup accepts any view class for
   * those IDs.
   */
  @NonNull
  public final View g711View;

  @NonNull
  public final LinearLayout g729Ll;

  @NonNull
  public final View g729View;

  @NonNull
  public final LinearLayout opusLl;

  @NonNull
  public final View opusView;

  /**
   * Private; bind supplies the arguments in the same order it finds them.
   */
  private ActivityCodecBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTitle commonTitle, @NonNull LinearLayout g711Ll, @NonNull View g711View, @NonNull LinearLayout g729Ll, @NonNull View g729View, @NonNull LinearLayout opusLl, @NonNull View opusView) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.g711Ll = g711Ll;
    this.g711View = g711View;
    this.g729Ll = g729Ll;
    this.g729View = g729View;
    this.opusLl = opusLl;
    this.opusView = opusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the layout params during inflation. Attaching is a separate
    // addView step.
    View root = inflater.inflate(R.layout.activity_codec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodecBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on a break, it names the view that was null.
    // Lookups after that one are skipped.
    missingId: {
      id = R.id.common_title;
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.g711_ll;
      LinearLayout g711Ll = ViewBindings.findChildViewById(rootView, id);
      if (g711Ll == null) {
        break missingId;
      }

      id = R.id.g711_view;
      View g711View = ViewBindings.findChildViewById(rootView, id);
      if (g711View == null) {
        break missingId;
      }

      id = R.id.g729_ll;
      LinearLayout g729Ll = ViewBindings.findChildViewById(rootView, id);
      if (g729Ll == null) {
        break missingId;
      }

      id = R.id.g729_view;
      View g729View = ViewBindings.findChildViewById(rootView, id);
      if (g729View == null) {
        break missingId;
      }

      id = R.id.opus_ll;
      LinearLayout opusLl = ViewBindings.findChildViewById(rootView, id);
      if (opusLl == null) {
        break missingId;
      }

      id = R.id.opus_view;
      View opusView = ViewBindings.findChildViewById(rootView, id);
      if (opusView == null) {
        break missingId;
      }

      return new ActivityCodecBinding((ConstraintLayout) rootView, commonTitle, g711Ll, g711View, g729Ll, g729View, opusLl, opusView);
    }
    // If the tree has g711_ll and g711_view but no g729_ll, this turns R.id.g729_ll into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
