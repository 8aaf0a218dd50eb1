/*
 * Holds the views of the fragment_out_call layout under a FrameLayout root: a LoadingView, a
 * ScrollView, a tip TextView, a LinearLayout and a WebView. The inflate overloads create the tree
 * and send it to bind. bind looks up the five children by ID and builds the binding only when all
 * are found. When one is absent, it throws with the name of the first such ID.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.LoadingView;

/**
 * Binds the fragment_out_call layout.
 */
public final class FragmentOutCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingView progress;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tipTv;

  @NonNull
  public final LinearLayout webLl;

  @NonNull
  public final WebView webView;

  private FragmentOutCallBinding(@NonNull FrameLayout rootView, @NonNull LoadingView progress, @NonNull ScrollView scrollView, @NonNull TextView tipTv, @NonNull LinearLayout webLl, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progress = progress;
    this.scrollView = scrollView;
    this.tipTv = tipTv;
    this.webLl = webLl;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root's layout params unresolved, and the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only. With attachToParent true, parent must be
    // non-null since it is added by hand.
    View root = inflater.inflate(R.layout.fragment_out_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutCallBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was missing. Checks
    // run progress, scroll_view, tip_tv, web_ll, web_view, and the first failure is the one
    // reported.
    missingId: {
      id = R.id.progress;
      LoadingView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      id = R.id.web_ll;
      LinearLayout webLl = ViewBindings.findChildViewById(rootView, id);
      if (webLl == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The web_view ID must refer to a WebView. Another class fails this assignment with
      // ClassCastException instead of reaching the missing-ID path.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // ClassCastException if the root is not a FrameLayout.
      return new FragmentOutCallBinding((FrameLayout) rootView, progress, scrollView, tipTv, webLl, webView);
    }
    // Converts the numeric ID into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
