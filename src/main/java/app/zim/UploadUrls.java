package app.zim;

/**
 * Where the colorful liveness json and video were uploaded, when colorful upload is on.
 */
public final class UploadUrls {
    public final boolean enabled;
    public final String jsonUrl;
    public final String videoUrl;

    public UploadUrls(boolean enabled, String jsonUrl, String videoUrl) {
        this.enabled = enabled;
        this.jsonUrl = jsonUrl;
        this.videoUrl = videoUrl;
    }
}
