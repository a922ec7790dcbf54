/*
 * NullPointerException subtype carrying a message, so handlers for NullPointerException also catch
 * it.
 */
package app.core;

public class NullValueException extends NullPointerException {

    public NullValueException(String s) {
        super(s);
    }
}
