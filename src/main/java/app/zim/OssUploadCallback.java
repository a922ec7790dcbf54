/*
 * Receives the outcome of one asynchronous object upload and forwards it to the activity. Each
 * instance captures the task, its start time, path and size at submission, so the elapsed time and
 * result fields can be filled in when the storage client calls back. Both outcomes go through
 * OssUploader.buildResult and then ToygerActivity.a, and only when a listener was supplied. The
 * listener is cast to PresenterUploadListener, so it must be that type.
 */
package app.zim;

import com.alipay.face.ui.ToygerActivity;
import com.alipay.zoloz.toyger.ToygerLog;

import osscallback.OssCompletedCallback;
import ossclient.OssClientException;
import ossclient.OssServiceException;
import ossmodel.OssRequest;
import ossmodel.PutObjectResult;

public final class OssUploadCallback implements OssCompletedCallback {

    public final OssUploader owner;
    public final long startTime;
    public final OssUploader.UploadCallback listener;
    public final OssUploader.UploadTask task;
    public final String objectName;
    public final long sizeKb;

    public OssUploadCallback(OssUploader owner, long startTime, OssUploader.UploadCallback listener, OssUploader.UploadTask task, String objectName, long sizeKb) {
        this.owner = owner;
        this.startTime = startTime;
        this.listener = listener;
        this.task = task;
        this.objectName = objectName;
        this.sizeKb = sizeKb;
    }

    @Override
    public final void onFailure(OssRequest request, OssClientException clientException, OssServiceException serviceException) {
        // Elapsed time counts from when runUploads started the task, so it includes key loading
        // and encryption before the request went out.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        // A service exception overrides the client message and adds its HTTP status as the code;
        // with neither exception the message is unknownError and the code is empty.
        String message = clientException != null ? clientException.getMessage() : "unknownError";
        String valueOf;
        if (serviceException != null) {
            message = serviceException.getMessage();
            valueOf = String.valueOf(serviceException.getStatusCode());
        } else {
            valueOf = "";
        }
        OssUploader.UploadCallback callback = this.listener;
        if (callback != null) {
            OssUploader.UploadResult result = OssUploader.buildResult(false, message, valueOf, currentTimeMillis, OssUploader.typeName(this.task.type), this.objectName, this.sizeKb);
            PresenterUploadListener uploadListener = (PresenterUploadListener) callback;
            ToygerLog.d("ToygerPresenter", "onUploadError: ");
            ToygerActivity.a(uploadListener.activity, result);
        }
    }

    @Override
    public final void onSuccess(OssRequest request, PutObjectResult result) {
        // Success results carry an empty message and code, which is what marks them as successes
        // for the activity.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        if (this.listener != null) {
            OssUploader.UploadResult uploadResult = OssUploader.buildResult(true, "", "", currentTimeMillis, OssUploader.typeName(this.task.type), this.objectName, this.sizeKb);
            ToygerLog.d("ToygerPresenter", "onUploadSuccess: ");
            ToygerActivity.a(((PresenterUploadListener) this.listener).activity, uploadResult);
        }
    }
}
