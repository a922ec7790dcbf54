/*
 * Provides a static method whose empty body returns at once.
 */
package com.zalnelix.ui.common;

public abstract class NoOpHelper {
    public static void noOp() {
    }
}
