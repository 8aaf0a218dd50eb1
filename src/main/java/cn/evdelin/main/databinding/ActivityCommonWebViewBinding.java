/*
 * Wraps the activity_common_web_view tree and exposes its CommonTitle, LoadingView and WebView as
 * fields next to the ConstraintLayout root. inflate builds the tree and passes it to bind. bind,
 * which can also be called on an existing tree, checks the three IDs in turn and throws on the
 * first one missing.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.CommonTitle;
import cn.evdelin.main.widget.LoadingView;

/**
 * Binds the activity_common_web_view layout.
 */
public final class ActivityCommonWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonTitle commonTitle;

  @NonNull
  public final LoadingView loadingView;

  /**
   * Only found by ID; this class applies no settings or client to the WebView.
   */
  @NonNull
  public final WebView webContent;

  private ActivityCommonWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTitle commonTitle, @NonNull LoadingView loadingView, @NonNull WebView webContent) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.loadingView = loadingView;
    this.webContent = webContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so attaching stays under this method's control. A true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_common_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonWebViewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block carries id to the error path below. Reaching the return means all
    // three views were found.
    missingId: {
      id = R.id.common_title;
      CommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.web_content;
      WebView webContent = ViewBindings.findChildViewById(rootView, id);
      if (webContent == null) {
        break missingId;
      }

      return new ActivityCommonWebViewBinding((ConstraintLayout) rootView, commonTitle, loadingView, webContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
