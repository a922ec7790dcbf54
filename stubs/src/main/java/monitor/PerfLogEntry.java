// Stand-in for the mPaaS monitor SDK (performance log entry): a plain record.
package monitor;

import java.util.HashMap;
import java.util.Map;

public class PerfLogEntry {
    private String category;
    private String subType;
    private int count;
    private final Map<String, String> extras = new HashMap<>();

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "PerfLogEntry{category=" + category + ", subType=" + subType + ", count=" + count + ", extras=" + extras + "}";
    }
}
