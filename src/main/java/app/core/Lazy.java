/*
 * Interface exposing a value and a flag telling whether it has been initialized.
 */
package app.core;

public interface Lazy {

    Object getValue();

    boolean isInitialized();
}
