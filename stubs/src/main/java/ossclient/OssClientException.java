// Stand-in for the object storage client bundled in the ZOLOZ face SDK (client-side failure).
package ossclient;

public class OssClientException extends Exception {
    public OssClientException(String message) {
        super(message);
    }
}
