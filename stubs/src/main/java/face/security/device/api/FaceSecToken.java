// Stand-in for the face-guard device security SDK (device token and its result code).
package face.security.device.api;

public class FaceSecToken {
    public int code;
    public String token;
}
