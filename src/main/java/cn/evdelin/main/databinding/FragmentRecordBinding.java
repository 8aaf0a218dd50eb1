/*
 * Holds the views of the fragment_record layout under a LinearLayout root: two tab TextViews, an
 * org list block with a back TextView, a LinearLayout and a RecyclerView, and a FrameLayout
 * container for records. inflate builds the tree and hands it to bind. bind finds all six children
 * by ID and returns a binding only when each exists. Otherwise it throws naming the first missing
 * ID.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;

/**
 * Binds the fragment_record layout.
 */
public final class FragmentRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orgBackTv;

  @NonNull
  public final LinearLayout orgLl;

  @NonNull
  public final RecyclerView orgRv;

  @NonNull
  public final TextView orgTabTv;

  @NonNull
  public final FrameLayout recordContainer;

  @NonNull
  public final TextView recordTabTv;

  private FragmentRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView orgBackTv, @NonNull LinearLayout orgLl, @NonNull RecyclerView orgRv, @NonNull TextView orgTabTv, @NonNull FrameLayout recordContainer, @NonNull TextView recordTabTv) {
    this.rootView = rootView;
    this.orgBackTv = orgBackTv;
    this.orgLl = orgLl;
    this.orgRv = orgRv;
    this.orgTabTv = orgTabTv;
    this.recordContainer = recordContainer;
    this.recordTabTv = recordTabTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the root's layout params are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only. The manual attach below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so after a break id still names the view not found.
    // The order runs org_back_tv, org_ll, org_rv, org_tab_tv, record_container, record_tab_tv, and
    // the earliest failure wins.
    missingId: {
      id = R.id.org_back_tv;
      TextView orgBackTv = ViewBindings.findChildViewById(rootView, id);
      if (orgBackTv == null) {
        break missingId;
      }

      id = R.id.org_ll;
      LinearLayout orgLl = ViewBindings.findChildViewById(rootView, id);
      if (orgLl == null) {
        break missingId;
      }

      id = R.id.org_rv;
      RecyclerView orgRv = ViewBindings.findChildViewById(rootView, id);
      if (orgRv == null) {
        break missingId;
      }

      id = R.id.org_tab_tv;
      TextView orgTabTv = ViewBindings.findChildViewById(rootView, id);
      if (orgTabTv == null) {
        break missingId;
      }

      id = R.id.record_container;
      // record_container must be a FrameLayout. A view of another class under that ID throws
      // ClassCastException here.
      FrameLayout recordContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordContainer == null) {
        break missingId;
      }

      id = R.id.record_tab_tv;
      TextView recordTabTv = ViewBindings.findChildViewById(rootView, id);
      if (recordTabTv == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws.
      return new FragmentRecordBinding((LinearLayout) rootView, orgBackTv, orgLl, orgRv, orgTabTv, recordContainer, recordTabTv);
    }
    // Renders the missing ID as "package:type/entry" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
