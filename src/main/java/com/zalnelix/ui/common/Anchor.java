package com.zalnelix.ui.common;

import D5.a_2;

/**
 * Where something sits: start, centre or end. Entries keep declaration order.
 */
public enum Anchor {
    /** 局首 */
    Start,
    /** 局中 */
    Center,
    /** 局尾 */
    End,
    ;

    private static final a_2 entries = D5.b_2.a(Anchor.values());

    public static a_2 getEntries() {
        return entries;
    }
}
