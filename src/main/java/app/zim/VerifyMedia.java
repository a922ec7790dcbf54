package app.zim;

/**
 * Where the liveness video was uploaded, when video upload is on.
 */
public final class VerifyMedia {
    public final String videoUrl;
    public final boolean enabled;

    public VerifyMedia(String videoUrl, boolean enabled) {
        this.videoUrl = videoUrl;
        this.enabled = enabled;
    }
}
