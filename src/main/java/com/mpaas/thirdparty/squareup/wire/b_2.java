/*
 * Abstract subclass of e_2 that adds no members.
 */
package com.mpaas.thirdparty.squareup.wire;

public abstract class b_2 extends e_2 {
}
