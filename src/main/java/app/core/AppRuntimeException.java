/*
 * Final unchecked exception that has only the implicit no-argument constructor.
 */
package app.core;

public final class AppRuntimeException extends RuntimeException {

}
