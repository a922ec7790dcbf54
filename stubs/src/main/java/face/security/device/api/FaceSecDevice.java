// Stand-in for the face-guard device security SDK: there is no security module here, so no device token is given.
package face.security.device.api;

public class FaceSecDevice {
    private static final FaceSecDevice INSTANCE = new FaceSecDevice();

    public static FaceSecDevice getInstance() {
        return INSTANCE;
    }

    public FaceSecToken getDeviceToken(String tokenId) {
        return null;
    }
}
