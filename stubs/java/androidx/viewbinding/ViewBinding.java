// Stand-in for androidx.viewbinding.ViewBinding of androidx.databinding:viewbinding (stubs/, not the
// real library): what the hand-written bindings in cn.evdelin.main.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding to a layout's views; getRoot is the layout's root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
