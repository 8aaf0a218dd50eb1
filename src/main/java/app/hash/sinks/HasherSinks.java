/*
 * Static helpers that feed one primitive, array, buffer or string into a Guava Hasher and return
 * the put call's result typed only as a PrimitiveSink, so further chained puts work but calling
 * hash() on that result needs a cast.
 */
package app.hash.sinks;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HasherSinks {

    public static PrimitiveSink putBoolean(Hasher this$, boolean b) {
        return this$.putBoolean(b);
    }

    public static PrimitiveSink putByte(Hasher this$, byte b) {
        return this$.putByte(b);
    }

    public static PrimitiveSink putByteBuffer(Hasher this$, ByteBuffer bytes) {
        // Consumes the buffer's remaining bytes, from its position up to its limit.
        return this$.putBytes(bytes);
    }

    public static PrimitiveSink putByteArray(Hasher this$, byte[] bytes) {
        return this$.putBytes(bytes);
    }

    public static PrimitiveSink putByteArrayRange(Hasher this$, byte[] bytes, int off, int len) {
        // Hashes only len bytes starting at off; a range outside the array throws
        // IndexOutOfBoundsException.
        return this$.putBytes(bytes, off, len);
    }

    public static PrimitiveSink putChar(Hasher this$, char c) {
        return this$.putChar(c);
    }

    public static PrimitiveSink putDouble(Hasher this$, double d) {
        return this$.putDouble(d);
    }

    public static PrimitiveSink putFloat(Hasher this$, float f) {
        return this$.putFloat(f);
    }

    public static PrimitiveSink putInt(Hasher this$, int i) {
        return this$.putInt(i);
    }

    public static PrimitiveSink putLong(Hasher this$, long l) {
        return this$.putLong(l);
    }

    public static PrimitiveSink putShort(Hasher this$, short s) {
        return this$.putShort(s);
    }

    public static PrimitiveSink putString(Hasher this$, CharSequence str, Charset charset) {
        // The text is encoded with charset first, so the same string gives different input bytes
        // under different charsets.
        return this$.putString(str, charset);
    }

    public static PrimitiveSink putUnencodedChars(Hasher this$, CharSequence str) {
        // Each char goes in as is, with no charset encoding.
        return this$.putUnencodedChars(str);
    }
}
