// Stand-in for Decoder.CharacterEncoder of the "Decoder" BASE64 jar (stubs/, not the real library):
// only what LoginModel calls.
package Decoder;

/** Encodes bytes as text. */
public abstract class CharacterEncoder {

    /** The text form of data. */
    public abstract String encode(byte[] data);
}
