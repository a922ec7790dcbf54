// Stand-in for the object storage client bundled in the ZOLOZ face SDK: there is no storage service here, so every upload fails.
package ossclient;

import android.content.Context;

import osscallback.OssCompletedCallback;
import osscredential.StsTokenCredentialProvider;
import ossmodel.PutObjectRequest;
import ossmodel.PutObjectResult;

public class OssClient {
    private final String endpoint;
    private int retryCount;

    public OssClient(Context context, String endpoint, StsTokenCredentialProvider credentialProvider, OssClientConfig config) {
        this.endpoint = endpoint;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws OssClientException, OssServiceException {
        throw new OssClientException("object storage not available: " + endpoint);
    }

    public void asyncPutObject(PutObjectRequest request, OssCompletedCallback callback) {
        callback.onFailure(request, new OssClientException("object storage not available: " + endpoint), null);
    }
}
