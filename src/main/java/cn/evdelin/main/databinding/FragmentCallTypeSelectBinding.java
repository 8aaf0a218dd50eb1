/*
 * Holds the views of the fragment_call_type_select layout. inflate builds the view tree and passes
 * it to bind, which finds the two LinearLayoutCompat rows and the title text by id and stores them
 * next to the ConstraintLayout root. Both entry points end in bind, so both fail the same way when
 * a view is absent.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

public final class FragmentCallTypeSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat sipLl;

  @NonNull
  public final LinearLayoutCompat sysLl;

  @NonNull
  public final AppCompatTextView titleTv;

  private FragmentCallTypeSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat sipLl, @NonNull LinearLayoutCompat sysLl,
      @NonNull AppCompatTextView titleTv) {
    this.rootView = rootView;
    this.sipLl = sipLl;
    this.sysLl = sysLl;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only supplies layout params. Attaching is done
    // by hand, so the inflated root is what bind receives.
    View root = inflater.inflate(R.layout.fragment_call_type_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallTypeSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. When one lookup fails, the break leaves id naming that view,
    // and the code after the block reports it.
    missingId: {
      id = R.id.sip_ll;
      LinearLayoutCompat sipLl = ViewBindings.findChildViewById(rootView, id);
      if (sipLl == null) {
        break missingId;
      }

      id = R.id.sys_ll;
      LinearLayoutCompat sysLl = ViewBindings.findChildViewById(rootView, id);
      if (sysLl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      AppCompatTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentCallTypeSelectBinding((ConstraintLayout) rootView, sipLl, sysLl, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
