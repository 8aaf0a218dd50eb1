/*
 * Holds the single TextView of the fragment_copy layout under a FrameLayout root. inflate creates
 * the tree and hands it to bind, which finds copy_tv and wraps it with the root. If copy_tv is
 * absent, bind throws with its resource name.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

/**
 * Binds the fragment_copy layout.
 */
public final class FragmentCopyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView copyTv;

  private FragmentCopyBinding(@NonNull FrameLayout rootView, @NonNull TextView copyTv) {
    this.rootView = rootView;
    this.copyTv = copyTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true it must be non-null,
    // as the root is added to it by hand.
    View root = inflater.inflate(R.layout.fragment_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCopyBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the only ID the error path can report is copy_tv.
    missingId: {
      id = R.id.copy_tv;
      TextView copyTv = ViewBindings.findChildViewById(rootView, id);
      if (copyTv == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentCopyBinding((FrameLayout) rootView, copyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
