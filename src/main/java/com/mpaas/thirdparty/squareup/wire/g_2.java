/*
 * Null check: a(null, "id") throws NullPointerException with the message "id == null".
 */
package com.mpaas.thirdparty.squareup.wire;

public abstract class g_2 {
    public static void a(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " == null");
        }
    }
}
