/*
 * Unchecked exception pairing a message with the Throwable that caused it.
 */
package app.error;

public class WrappedException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    public WrappedException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
