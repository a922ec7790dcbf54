// Stand-in for the object storage client bundled in the ZOLOZ face SDK (failure answered by the service).
package ossclient;

public class OssServiceException extends Exception {
    private final int statusCode;

    public OssServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
