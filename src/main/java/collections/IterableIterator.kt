@file:Suppress("NULLABLE_INLINE_PARAMETER")

package collections

import kotlin.jvm.internal.Intrinsics

// Both the receiver and the function must be non-null; the given names appear in the failure message.
inline fun Iterable<*>?.iteratorOnDevice(callableName: String?, crossinlineIterator: Function1<*, *>?, lambdaName: String?): Iterator<*> {
    Intrinsics.checkNotNullParameter(this, callableName)
    Intrinsics.checkNotNullParameter(crossinlineIterator, lambdaName)
    // The function is only null-checked, never called; iteration comes straight from the receiver.
    return this!!.iterator()
}
