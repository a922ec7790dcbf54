// Stand-in for the object storage client bundled in the ZOLOZ face SDK (client settings).
package ossclient;

public class OssClientConfig {
    private int socketTimeout;
    private int maxErrorRetry;

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
