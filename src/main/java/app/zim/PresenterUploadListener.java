/*
 * Holds the capture activity, the gateway's storage settings and the session id for an OssUploader
 * upload callback; all three are fixed once constructed.
 */
package app.zim;

import com.alipay.face.ui.ToygerActivity;

/**
 * Reports a session's uploads to its capture screen.
 */
public final class PresenterUploadListener implements OssUploader.UploadCallback {
    public final ToygerActivity activity;
    public final UploadConfig config;
    public final String sessionId;

    public PresenterUploadListener(ToygerActivity activity, UploadConfig config, String sessionId) {
        this.activity = activity;
        this.config = config;
        this.sessionId = sessionId;
    }
}
