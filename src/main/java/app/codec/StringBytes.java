/*
 * Converts between strings and byte arrays in a named charset. Null input passes through as null,
 * and an unsupported charset name becomes an unchecked IllegalStateException built by
 * newEncodingError.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

public abstract class StringBytes {
    public static byte[] encode(String str, String charsetName) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw newEncodingError(charsetName, e);
        }
    }

    public static byte[] encodeUtf8(String str) {
        return encode(str, "UTF-8");
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw newEncodingError(...)
     * and the compiler sees that the catch branch ends.
     */
    public static IllegalStateException newEncodingError(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    public static String decode(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw newEncodingError(charsetName, e);
        }
    }

    public static String decodeUtf8(byte[] bytes) {
        return decode(bytes, "UTF-8");
    }
}
