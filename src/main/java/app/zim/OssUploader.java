/*
 * Queues byte arrays for encrypted upload to object storage and uploads them on a single
 * background thread. enqueue adds tasks under lock, and submitUpload schedules runUploads, which
 * snapshots the queue and encrypts each item with a fresh AES key whose RSA-encrypted form goes
 * into the object metadata. Each item then uploads either asynchronously through OssUploadCallback
 * or synchronously, depending on its type and the config flags. Per-item results reach the
 * activity through ToygerActivity.a. After the loop, the activity receives URLs built from
 * SdkState flags and the listener's config.
 */
package app.zim;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.rpc.AESEncrypt;
import com.alipay.android.phone.mobilecommon.rpc.RSAEncrypt;
import com.alipay.face.ui.ToygerActivity;
import com.alipay.zoloz.toyger.ToygerLog;

import java.io.InputStream;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ossclient.OssClient;
import ossclient.OssClientConfig;
import ossclient.OssClientException;
import ossclient.OssServiceException;
import osscredential.StsTokenCredentialProvider;
import ossmodel.ObjectMetadata;
import ossmodel.PutObjectRequest;

public final class OssUploader {
    /**
     * Shared singleton, so every caller sees the same queue and worker thread.
     */
    public final static OssUploader INSTANCE = new OssUploader();
    /**
     * Guards pending; runUploads holds it only while copying, so enqueue can add tasks during a
     * run without changing the snapshot in progress.
     */
    public final Object lock = new Object();
    public ArrayList<UploadTask> pending = new ArrayList<>();
    /**
     * A single worker, so runs submitted back to back execute one after the other and never in
     * parallel.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void enqueue(final int type, final String bucket, final String objectName, final byte[] data) {
        synchronized (lock) {
            UploadTask task = new UploadTask(type, bucket, objectName, data);
            pending.add(task);
        }
    }
    /**
     * Only schedules the work and returns at once; the activity serves as the Context and the
     * listener as the callback.
     */
    public final void submitUpload(final UploadConfig config, final ToygerActivity activity, final PresenterUploadListener listener) {
        synchronized (lock) {
            executor.execute(() -> runUploads(config, activity, listener));
        }
    }
    private void runUploads(final UploadConfig uploadConfig, final Context context, final UploadCallback callback) {
        final ArrayList<UploadTask> copy;
        synchronized (lock) {
            // Copying under the lock lets the loop iterate without holding it while uploads run.
            copy = new ArrayList<>(this.pending);
        }
        final int total = copy.size();
        for (int index = 0; index < total; index++) {
            UploadTask item = copy.get(index);
            // true uploads asynchronously through OssUploadCallback
            boolean oss = true;
            // Types 1 and 2 use colorfulFlag, 5 uses videoFlag and 6 uses chameleonFlag; any other
            // type, such as 0, stays on the asynchronous path.
            final int taskType = item.type;
            if (taskType != 1) {
                if (taskType != 2) {
                    if (taskType != 5) {
                        if (taskType == 6) {
                            oss = uploadConfig.chameleonFlag;
                        }
                    } else {
                        oss = uploadConfig.videoFlag;
                    }
                } else {
                    oss = uploadConfig.colorfulFlag;
                }
            } else {
                oss = uploadConfig.colorfulFlag;
            }
            // Timing starts before key loading and encryption, so costMs includes that work.
            long startTime = System.currentTimeMillis();
            UploadResult result;
            try {
                StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(uploadConfig.accessKeyId, uploadConfig.accessKeySecret, uploadConfig.securityToken);
                OssClientConfig clientConfig = new OssClientConfig();
                // The public key is read again for every item, from the same environment-chosen
                // asset as in FaceVerifyHelper.
                String publicKey = "";
                if ("FUTURE_TECH".equals(SdkState.INSTANCE.env)) {
                    Context ctx = SdkState.INSTANCE.context;
                    try (InputStream input = ctx.getResources().getAssets().open("future-key-public.key")) {
                        StringBuilder sb = new StringBuilder();
                        byte[] buffer = new byte [1024];
                        while (true) {
                            int read = input.read(buffer);
                            if (-1 == read) {
                                break;
                            }
                            sb.append(new String(buffer, 0, read));
                        }
                        publicKey = sb.toString();
                    } catch (Exception e) {
                        // the key stays empty when the asset cannot be read
                    }
                } else {
                    Context ctx = SdkState.INSTANCE.context;
                    try (InputStream input = ctx.getResources().getAssets().open("bid-log-key-public.key")) {
                        StringBuilder sb = new StringBuilder();
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = input.read(buffer);
                            if (-1 == read) {
                                break;
                            }
                            sb.append(new String(buffer, 0, read));
                        }
                        publicKey = sb.toString();
                    } catch (Exception e) {
                        // the key stays empty when the asset cannot be read
                    }
                }
                RSAPublicKey rsaKey = RSAEncrypt.loadPublicKeyByStr(publicKey);
                SecureRandom secureRandom = new SecureRandom();
                // A new 16-byte AES key for each item; its RSA-encrypted, encoded form is sent in
                // the encryption-sig metadata header.
                byte[] aesKey = new byte[16];
                secureRandom.nextBytes(aesKey);
                String keySignature = OssUrlUtil.encode(RSAEncrypt.encrypt(rsaKey, aesKey));

                byte[] encryptedData = AESEncrypt.encrypt(item.data,  aesKey);

                // Timeouts are in seconds and converted to milliseconds, e.g. videoTimeoutSec 15
                // becomes a 15000 ms socket timeout; values of zero or below keep the client
                // defaults, and types 1 and 2 share the colorful settings.
                final int uploadType = item.type;
                if (uploadType != 1) {
                    if (uploadType != 2) {
                        if (uploadType != 5) {
                            if (uploadType == 6) {
                                if (uploadConfig.chameleonTimeoutSec > 0) {
                                    clientConfig.setSocketTimeout(uploadConfig.chameleonTimeoutSec * 1000);
                                }
                                if (uploadConfig.chameleonRetry > 0) {
                                    clientConfig.setMaxErrorRetry(uploadConfig.chameleonRetry);
                                }
                            }
                        } else {
                            if (uploadConfig.videoTimeoutSec > 0) {
                                clientConfig.setSocketTimeout(uploadConfig.videoTimeoutSec * 1000);
                            }
                            if (uploadConfig.videoRetry > 0) {
                                clientConfig.setMaxErrorRetry(uploadConfig.videoRetry);
                            }
                        }
                    } else {
                        if (uploadConfig.colorfulTimeoutSec > 0) {
                            clientConfig.setSocketTimeout(uploadConfig.colorfulTimeoutSec * 1000);
                        }
                        if (uploadConfig.colorfulRetry > 0) {
                            clientConfig.setMaxErrorRetry(uploadConfig.colorfulRetry);
                        }
                    }
                } else {
                    if (uploadConfig.colorfulTimeoutSec > 0) {
                        clientConfig.setSocketTimeout(uploadConfig.colorfulTimeoutSec * 1000);
                    }
                    if (uploadConfig.colorfulRetry > 0) {
                        clientConfig.setMaxErrorRetry(uploadConfig.colorfulRetry);
                    }
                }
                OssClient ossClient = new OssClient(context, uploadConfig.endpoint, credentialProvider, clientConfig);
                // The config-wide retryCount is set on the client whatever the task type.
                ossClient.setRetryCount(uploadConfig.retryCount);
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setHeader("x-oss-meta-client-side-is-encryption", "true");
                metadata.setHeader("x-oss-meta-client-side-encryption-sig", keySignature);
                final PutObjectRequest putRequest = new PutObjectRequest(item.bucket, item.objectName, encryptedData, metadata);
                // Integer division of the plain data length, so e.g. 5000 bytes reports 4 KB and
                // anything under 1024 bytes reports 0.
                long dataLength = item.data.length / 1024;
                // The path reported in results is bucket/objectName, not a full URL.
                String bucketKeyObjectNameString = item.bucket + "/" + item.objectName;
                if (oss) {
                    // The real result arrives later through OssUploadCallback; the empty
                    // placeholder is never reported, because the reporting after the try runs only
                    // for the synchronous path.
                    ossClient.asyncPutObject(putRequest, new OssUploadCallback(this, startTime, callback, item, bucketKeyObjectNameString, dataLength));
                    result = new UploadResult();
                } else {
                    try {
                        // lets the checked exceptions below be caught
                        if (false) {
                            throw (OssClientException) null;
                        }
                        if (false) {
                            throw (OssServiceException) null;
                        }
                        // Blocks this worker thread until the upload finishes or throws.
                        ossClient.putObject(putRequest);
                        // a finished synchronous upload is reported as a success
                        result = buildResult(true, "", "", System.currentTimeMillis() - startTime, typeName(item.type), bucketKeyObjectNameString, dataLength);
                    } catch (OssClientException clientException) {
                        // Client errors carry no status code, while service errors add the HTTP
                        // status as the error code.
                        result = buildResult(false, clientException.getMessage(), "", System.currentTimeMillis() - startTime, typeName(item.type), bucketKeyObjectNameString, dataLength);
                    } catch (OssServiceException serviceException) {
                        result = buildResult(false, serviceException.getMessage(), String.valueOf(serviceException.getStatusCode()), System.currentTimeMillis() - startTime, typeName(item.type), bucketKeyObjectNameString, dataLength);
                    }
                }
            } catch (Throwable error) {
                // Any other failure, including key loading and encryption errors, is reported as
                // an error for this item.
                ToygerLog.e("ToygerPresenter", "oss:" + error.getMessage());
                long costMs = System.currentTimeMillis() - startTime;
                final String errorObjectName = item.bucket + "/" + item.objectName;
                long sizeKb = item.data.length / 1024;
                if (callback != null) {
                    UploadResult errorResult = buildResult(false, error.getMessage(), "", costMs, typeName(item.type), errorObjectName, sizeKb);
                    PresenterUploadListener listener = (PresenterUploadListener) callback;
                    ToygerLog.d("ToygerPresenter", "onUploadError: ");
                    ToygerActivity.a(listener.activity, errorResult);
                }
                result = new UploadResult();
                // Skips the reporting after the try, so a failed item is reported once and the
                // loop moves to the next item.
                continue;
            }
            if (!oss) {
                // A synchronous result counts as an error when it is unsuccessful or has a
                // non-empty message; buildResult gives successes an empty message.
                if (!TextUtils.isEmpty(result.message) || !result.success) {
                    if (callback != null) {
                        PresenterUploadListener listener = (PresenterUploadListener) callback;
                        ToygerLog.d("ToygerPresenter", "onUploadError: ");
                        ToygerActivity.a(listener.activity, result);
                    }
                } else if (callback != null) {
                    PresenterUploadListener listener = (PresenterUploadListener) callback;
                    ToygerLog.d("ToygerPresenter", "onUploadSuccess: ");
                    ToygerActivity.a(listener.activity, result);
                }
            }
        }
        // Runs once every item has been started, so asynchronous uploads may still be in flight
        // when the activity receives these references.
        if (callback != null) {
            this.pending.size();
            PresenterUploadListener listener = (PresenterUploadListener) callback;
            ToygerLog.d("ToygerPresenter", "onFinish: ");
            SdkState state = SdkState.INSTANCE;
            String jsonUrl;
            String videoUrl;
            // Each URL is built only when the matching SdkState upload flag is set and is null
            // otherwise, while the config flags are passed through as given.
            if (state.uploadColorful) {
                UploadConfig config = listener.config;
                jsonUrl = OssUrlUtil.buildObjectUrl(config.bucketName, config.colorfulObjectKey, listener.sessionId, "json", listener.activity.getPackageName(), true);
                config = listener.config;
                videoUrl = OssUrlUtil.buildObjectUrl(config.bucketName, config.colorfulObjectKey, listener.sessionId, "video", listener.activity.getPackageName(), true);
            } else {
                jsonUrl = null;
                videoUrl = null;
            }
            UploadConfig config = listener.config;
            UploadUrls uploadUrls = new UploadUrls(config.colorfulFlag, jsonUrl, videoUrl);
            String livenessVideoUrl = state.uploadVideo ? OssUrlUtil.buildObjectUrl(config.bucketName, config.videoObjectKey, listener.sessionId, "video", listener.activity.getPackageName(), true) : null;
            config = listener.config;
            VerifyMedia verifyMedia = new VerifyMedia(livenessVideoUrl, config.videoFlag);
            String chameleonFrameFile;
            // The chameleon URL also needs a non-empty frame, and its kind comes from
            // chameleonFrameType instead of a fixed string.
            if (state.uploadChameleon && state.chameleonFrame != null && state.chameleonFrame.length > 0) {
                chameleonFrameFile = OssUrlUtil.buildObjectUrl(config.bucketName, config.chameleonObjectKey, listener.sessionId, state.chameleonFrameType, listener.activity.getPackageName(), true);
            } else {
                chameleonFrameFile = null;
            }
            ChameleonInfo chameleonInfo = new ChameleonInfo(listener.config.chameleonFlag, state.chameleonMetaInfo, chameleonFrameFile);
            ToygerLog.d("ToygerPresenter", "onFinish:ChameleonMetaInfo: " + state.chameleonMetaInfo + "-----chameleonFrameFile:" + chameleonFrameFile);
            listener.activity.a(true, uploadUrls, verifyMedia, chameleonInfo);
        }
    }
    /**
     * Plain field copy; runUploads reads message to decide failure, so success results are built
     * with an empty string.
     */
    public static UploadResult buildResult(final boolean success, final String message, final String code, final long costMs, final String type, final String path, final long sizeKb) {
        final UploadResult uploadResult = new UploadResult();
        uploadResult.success = success;
        uploadResult.message = message;
        uploadResult.errorCode = code;
        uploadResult.costMs = costMs;
        uploadResult.type = type;
        uploadResult.path = path;
        uploadResult.sizeKb = sizeKb;
        return uploadResult;
    }
    /**
     * Maps task type codes to the names carried in results; codes with no mapping, such as 3 or 4,
     * give an empty string.
     */
    public static String typeName(final int taskType) {
        if (taskType == 5) {
            return "VIDEO_LIVENESS";
        }
        if (taskType == 0) {
            return "IMAGE_LIVENESS";
        }
        if (taskType == 1) {
            return "COLORFUL_LIVENESS_META";
        }
        if (taskType == 2) {
            return "COLORFUL_LIVENESS";
        }
        if (taskType == 6) {
            return "IMAGE_CHAMELEON";
        }
        return "";
    }

/**
 * Declares no methods; runUploads and OssUploadCallback cast it to PresenterUploadListener before
 * use.
 */
public interface UploadCallback {
    }
    /**
     * One queued upload; data holds the plain bytes, which are encrypted only when the upload
     * runs.
     */
    public static final class UploadTask {
        public final byte[] data;
        public final int type;
        public final String bucket;
        public final String objectName;

        public UploadTask(final int type, final String bucket, final String objectName, final byte[] data) {
            this.type = type;
            this.bucket = bucket;
            this.objectName = objectName;
            this.data = data;
        }
    }
    /**
     * Defaults describe a failure with an empty message until buildResult fills in the fields.
     */
    public static final class UploadResult {
        public boolean success = false;
        public String message = "";
        public String errorCode;
        public long costMs;
        public String type;
        public String path;
        public long sizeKb;
    }
}
