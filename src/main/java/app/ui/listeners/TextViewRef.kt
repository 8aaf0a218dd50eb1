package app.ui.listeners

import android.widget.TextView
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

// Fails with a NullPointerException naming the expression when the view is null.
inline fun TextView?.newLongRef(name: String?): Ref.LongRef {
    // The view is only null-checked, never read; the returned ref starts at 0.
    Intrinsics.checkNotNullExpressionValue(this, name)
    return Ref.LongRef()
}
