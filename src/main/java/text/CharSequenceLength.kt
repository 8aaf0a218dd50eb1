@file:Suppress("NULLABLE_INLINE_PARAMETER")

package text

import kotlin.jvm.internal.Intrinsics

// Both the receiver and the function must be non-null; the given names appear in the failure message.
inline fun CharSequence?.lengthOnDevice(callableName: String?, crossinlineLength: Function1<*, *>?, lambdaName: String?): Int {
    Intrinsics.checkNotNullParameter(this, callableName)
    Intrinsics.checkNotNullParameter(crossinlineLength, lambdaName)
    // The function is only null-checked, never called; the length comes from the receiver.
    return this!!.length
}
