/*
 * Keeps extensions per b_2 subclass in two insertion-ordered maps, one keyed by tag and one by
 * name. Lookup by class and tag returns null when the class has no tag map.
 */
package com.mpaas.thirdparty.squareup.wire;

import java.util.LinkedHashMap;
import java.util.Map;

public final class d_2 {
    private final Map<Class<? extends b_2>, Map<Integer, c_2>> extensionsByTag = new LinkedHashMap();
    private final Map<Class<? extends b_2>, Map<String, c_2>> extensionsByName = new LinkedHashMap();

    public final void a(c_2 extension) {
        throw null;
    }

    public final c_2 b(Class type, int tag) {
        Map<Integer, c_2> map = this.extensionsByTag.get(type);
        if (map == null) {
            return null;
        }
        android.support.v4.media.session.b_2.a(map.get(Integer.valueOf(tag)));
        return null;
    }
}
