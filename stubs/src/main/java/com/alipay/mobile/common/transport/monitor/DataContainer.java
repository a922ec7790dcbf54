// Stand-in for the mPaaS network SDK (monitor data of one request).
package com.alipay.mobile.common.transport.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataContainer {
    private final Map<String, String> items = new LinkedHashMap<>();

    /** Stores an item. */
    public synchronized void e(String key, String value) {
        items.put(key, value);
    }

    /** Reads an item, or null. */
    public synchronized String a(String key) {
        return items.get(key);
    }

    @Override
    public synchronized String toString() {
        return items.toString();
    }
}
