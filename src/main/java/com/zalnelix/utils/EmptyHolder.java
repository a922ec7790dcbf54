/*
 * Singleton with no state or behavior beyond its one shared INSTANCE.
 */
package com.zalnelix.utils;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
