// Stand-in for Decoder.BASE64Encoder of the "Decoder" BASE64 jar (stubs/, not the real library):
// standard BASE64 through java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder extends CharacterEncoder {

    /** The standard BASE64 text of data, padded with '=', without line breaks. */
    @Override
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
