/*
 * Holds one resource ID, iconfont, as a reassignable static int.
 */
package com.zalnelix;

public abstract class IconFontRes {
    public static int iconfont = 2131296256;
}
