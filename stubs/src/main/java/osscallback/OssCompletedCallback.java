// Stand-in for the object storage client bundled in the ZOLOZ face SDK (asynchronous upload outcome).
package osscallback;

import ossclient.OssClientException;
import ossclient.OssServiceException;
import ossmodel.OssRequest;
import ossmodel.PutObjectResult;

public interface OssCompletedCallback {
    void onSuccess(OssRequest request, PutObjectResult result);

    void onFailure(OssRequest request, OssClientException clientException, OssServiceException serviceException);
}
