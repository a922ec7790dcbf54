package app.zim;

/**
 * The storage settings the gateway gives for a session's uploads: credentials, bucket and object
 * keys, and per media kind a flag, a timeout in seconds and a retry count.
 */
public final class UploadConfig {
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String bucketName;
    public int retryCount;
    public boolean colorfulFlag;
    public String colorfulObjectKey;
    public int colorfulTimeoutSec;
    public int colorfulRetry;
    public boolean videoFlag;
    public String videoObjectKey;
    public int videoTimeoutSec;
    public int videoRetry;
    public boolean chameleonFlag;
    public String chameleonObjectKey;
    public int chameleonTimeoutSec;
    public int chameleonRetry;
}
