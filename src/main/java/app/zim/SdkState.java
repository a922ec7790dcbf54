package app.zim;

import android.content.Context;

/**
 * The face verification session shared by the helper and the uploader: environment, session
 * token, signed SDK data and what is to be uploaded.
 */
public final class SdkState {
    public static final SdkState INSTANCE = new SdkState();

    public Context context;
    public String env;
    public byte[] publicData = new byte[0];
    public byte[] signature = new byte[0];
    public SessionConfig sessionConfig;
    public boolean uploadColorful;
    public boolean uploadVideo;
    public boolean uploadChameleon;
    public byte[] chameleonFrame;
    public String chameleonFrameType;
    public String chameleonMetaInfo;

    private SdkState() {
    }

    /**
     * The settings the gateway gave the session.
     */
    public static final class SessionConfig {
        public TokenInfo token;
    }
}
