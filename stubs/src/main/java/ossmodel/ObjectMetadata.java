// Stand-in for the object storage client bundled in the ZOLOZ face SDK (object headers).
package ossmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectMetadata {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
