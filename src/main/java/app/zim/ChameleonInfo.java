package app.zim;

/**
 * The chameleon frame's meta info and upload location, when chameleon upload is on.
 */
public final class ChameleonInfo {
    public final boolean enabled;
    public final String metaInfo;
    public final String frameUrl;

    public ChameleonInfo(boolean enabled, String metaInfo, String frameUrl) {
        this.enabled = enabled;
        this.metaInfo = metaInfo;
        this.frameUrl = frameUrl;
    }
}
