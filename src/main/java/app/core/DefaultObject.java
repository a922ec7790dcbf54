/*
 * Holds one shared instance, created once when the class initializes.
 */
package app.core;

public final class DefaultObject {

    public static final DefaultObject INSTANCE;

    static {
        INSTANCE = new DefaultObject();
    }
}
