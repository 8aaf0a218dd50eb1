package app.hash.sinks;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Each method forwards one put to the hasher and returns the sink it gets back, so calls can be
 * chained.
 */
public final class HasherSinks {

    public static PrimitiveSink putBoolean(Hasher this$, boolean b) {
        return this$.putBoolean_2(b);
    }

    public static PrimitiveSink putByte(Hasher this$, byte b) {
        return this$.putByte_2(b);
    }

    public static PrimitiveSink putByteBuffer(Hasher this$, ByteBuffer bytes) {
        return this$.putBytes_4(bytes);
    }

    public static PrimitiveSink putByteArray(Hasher this$, byte[] bytes) {
        return this$.putBytes_2(bytes);
    }

    /**
     * No range checks happen here; off and len reach the hasher exactly as given.
     */
    public static PrimitiveSink putByteArrayRange(Hasher this$, byte[] bytes, int off, int len) {
        return this$.putBytes_3(bytes, off, len);
    }

    public static PrimitiveSink putChar(Hasher this$, char c) {
        return this$.putChar_2(c);
    }

    public static PrimitiveSink putDouble(Hasher this$, double d) {
        return this$.putDouble_2(d);
    }

    public static PrimitiveSink putFloat(Hasher this$, float f) {
        return this$.putFloat_2(f);
    }

    public static PrimitiveSink putInt(Hasher this$, int i) {
        return this$.putInt_2(i);
    }

    public static PrimitiveSink putLong(Hasher this$, long l) {
        return this$.putLong_2(l);
    }

    public static PrimitiveSink putShort(Hasher this$, short s) {
        return this$.putShort_2(s);
    }

    /**
     * Unlike putUnencodedChars, the text is encoded with charset first, so the same string may
     * hash differently under different charsets.
     */
    public static PrimitiveSink putString(Hasher this$, CharSequence str, Charset charset) {
        return this$.putString_2(str, charset);
    }

    public static PrimitiveSink putUnencodedChars(Hasher this$, CharSequence str) {
        return this$.putUnencodedChars_2(str);
    }
}
