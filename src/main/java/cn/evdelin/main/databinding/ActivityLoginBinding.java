/*
 * Collects the activity_login tree, rooted at a FrameLayout, into an object with eleven typed view
 * fields: three EditTexts, two CheckBoxes, a LoadingView, a nested FrameLayout and four TextViews.
 * inflate builds the tree from the layout and calls bind. bind looks up every ID in alphabetical
 * order and builds the binding only when all are found, so callers can use any field without null
 * checks. A missing view stops binding with a NullPointerException that names its ID.
 */
package cn.evdelin.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evdelin.main.R;
import cn.evdelin.main.widget.LoadingView;

/**
 * Binds the activity_login layout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout. bind casts the view passed to it to this type, but only
   * after every lookup succeeds.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox agreeCb;

  @NonNull
  public final TextView agreeTv;

  @NonNull
  public final EditText areaEt;

  /**
   * login_btn is bound as a TextView, so the view the layout uses for that ID must be a TextView
   * or a subclass.
   */
  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final TextView nameClearTv;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final LoadingView progress;

  @NonNull
  public final EditText pwdEt;

  @NonNull
  public final TextView pwdEyeTv;

  @NonNull
  public final FrameLayout saveFl;

  @NonNull
  public final CheckBox savePwdCb;

  /**
   * Twelve arguments, root first, then the views in the order bind found them. Private, so no code
   * outside this class can build a binding with a null view.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull CheckBox agreeCb, @NonNull TextView agreeTv, @NonNull EditText areaEt, @NonNull TextView loginBtn, @NonNull TextView nameClearTv, @NonNull EditText nameEt, @NonNull LoadingView progress, @NonNull EditText pwdEt, @NonNull TextView pwdEyeTv, @NonNull FrameLayout saveFl, @NonNull CheckBox savePwdCb) {
    this.rootView = rootView;
    this.agreeCb = agreeCb;
    this.agreeTv = agreeTv;
    this.areaEt = areaEt;
    this.loginBtn = loginBtn;
    this.nameClearTv = nameClearTv;
    this.nameEt = nameEt;
    this.progress = progress;
    this.pwdEt = pwdEt;
    this.pwdEyeTv = pwdEyeTv;
    this.saveFl = saveFl;
    this.savePwdCb = savePwdCb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root. Attaching through addView happens only on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Eleven find-and-check steps share id. On the first null the block is left, and the remaining
    // IDs are never looked up.
    missingId: {
      id = R.id.agree_cb;
      CheckBox agreeCb = ViewBindings.findChildViewById(rootView, id);
      if (agreeCb == null) {
        break missingId;
      }

      id = R.id.agree_tv;
      TextView agreeTv = ViewBindings.findChildViewById(rootView, id);
      if (agreeTv == null) {
        break missingId;
      }

      id = R.id.area_et;
      EditText areaEt = ViewBindings.findChildViewById(rootView, id);
      if (areaEt == null) {
        break missingId;
      }

      id = R.id.login_btn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.name_clear_tv;
      TextView nameClearTv = ViewBindings.findChildViewById(rootView, id);
      if (nameClearTv == null) {
        break missingId;
      }

      id = R.id.name_et;
      EditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.progress;
      LoadingView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.pwd_et;
      EditText pwdEt = ViewBindings.findChildViewById(rootView, id);
      if (pwdEt == null) {
        break missingId;
      }

      id = R.id.pwd_eye_tv;
      TextView pwdEyeTv = ViewBindings.findChildViewById(rootView, id);
      if (pwdEyeTv == null) {
        break missingId;
      }

      // save_fl is a FrameLayout inside the FrameLayout root. findChildViewById searches the
      // root's children and their descendants, so the root itself would not match this ID.
      id = R.id.save_fl;
      FrameLayout saveFl = ViewBindings.findChildViewById(rootView, id);
      if (saveFl == null) {
        break missingId;
      }

      id = R.id.save_pwd_cb;
      CheckBox savePwdCb = ViewBindings.findChildViewById(rootView, id);
      if (savePwdCb == null) {
        break missingId;
      }

      return new ActivityLoginBinding((FrameLayout) rootView, agreeCb, agreeTv, areaEt, loginBtn, nameClearTv, nameEt, progress, pwdEt, pwdEyeTv, saveFl, savePwdCb);
    }
    // For instance, if agree_cb through pwd_eye_tv are present but save_fl is not, id is
    // R.id.save_fl, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
