/*
 * Holds a shared instance, plus a static method that builds a new KotlinVersion 2.3.0 on each
 * call.
 */
package app.core;

public final class VersionFactory {

    public static final VersionFactory INSTANCE;

    public static kotlin.KotlinVersion createVersion() {
        return new kotlin.KotlinVersion(2, 3, 0);
    }

    static {
        INSTANCE = new VersionFactory();
    }
}
