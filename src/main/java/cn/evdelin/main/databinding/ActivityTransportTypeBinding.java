/*
 * Holds the views of the activity_transport_type layout: a CommonTitle and, for each of TCP and
 * UDP, a LinearLayout row plus a plain View. The inflate methods build the tree and pass its root
 * to bind. bind looks up each child by ID and returns a binding only when all five are found. It
 * throws naming the first one missing.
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
 * Binds the activity_transport_type layout.
 */
public final class ActivityTransportTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final LinearLayout tcpLl;

  @NonNull
  public final View tcpView;

  @NonNull
  public final LinearLayout udpLl;

  @NonNull
  public final View udpView;

  private ActivityTransportTypeBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTitle commonTitle, @NonNull LinearLayout tcpLl, @NonNull View tcpView, @NonNull LinearLayout udpLl, @NonNull View udpView) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.tcpLl = tcpLl;
    this.tcpView = tcpView;
    this.udpLl = udpLl;
    this.udpView = udpView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params from the XML are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. Attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_transport_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransportTypeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after any break it still holds the ID that was not found.
    // The checks run in field order, so if common_title and udp_ll are both absent, only
    // common_title is reported.
    missingId: {
      id = R.id.common_title;
      // A view found under this ID but of another class fails the assignment with
      // ClassCastException rather than being reported as missing.
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.tcp_ll;
      LinearLayout tcpLl = ViewBindings.findChildViewById(rootView, id);
      if (tcpLl == null) {
        break missingId;
      }

      id = R.id.tcp_view;
      View tcpView = ViewBindings.findChildViewById(rootView, id);
      if (tcpView == null) {
        break missingId;
      }

      id = R.id.udp_ll;
      LinearLayout udpLl = ViewBindings.findChildViewById(rootView, id);
      if (udpLl == null) {
        break missingId;
      }

      id = R.id.udp_view;
      View udpView = ViewBindings.findChildViewById(rootView, id);
      if (udpView == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityTransportTypeBinding((ConstraintLayout) rootView, commonTitle, tcpLl, tcpView, udpLl, udpView);
    }
    // getResourceName turns the numeric ID into its "package:type/entry" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
