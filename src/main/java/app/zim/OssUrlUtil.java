package app.zim;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base64 for encrypted blobs, and the location of an uploaded object.
 */
public final class OssUrlUtil {
    private OssUrlUtil() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * bucket/objectKey/packageName/sessionId.suffix; with urlEncode the object name is URL-encoded.
     */
    public static String buildObjectUrl(String bucketName, String objectKey, String sessionId, String suffix, String packageName, boolean urlEncode) {
        String objectName = objectKey + "/" + packageName + "/" + sessionId + "." + suffix;
        if (urlEncode) {
            try {
                objectName = URLEncoder.encode(objectName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return bucketName + "/" + objectName;
    }
}
