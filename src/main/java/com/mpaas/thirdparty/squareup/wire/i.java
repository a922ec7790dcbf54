/*
 * Runtime-retained annotation with a required int tag; label, redacted and type default to
 * OPTIONAL, false and MESSAGE.
 */
package com.mpaas.thirdparty.squareup.wire;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface i {
    e_2.c_2 label() default e_2.c_2.OPTIONAL;

    boolean redacted() default false;

    int tag();

    e_2.b_2 type() default e_2.b_2.MESSAGE;
}
