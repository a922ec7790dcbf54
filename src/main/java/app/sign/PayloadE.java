/*
 * Mutable input for signing: public credential and content fields plus an int signType taken from
 * the SIGN_TYPE constants, defaulting to SIGN_TYPE_MD5 (0).
 */
package app.sign;

public class PayloadE {
    public static final int SIGN_TYPE_HMAC_SHA1   = 1;
    public static final int SIGN_TYPE_HMAC_SHA256 = 3;
    public static final int SIGN_TYPE_CUSTOM      = 10;
    public static final int SIGN_TYPE_MD5         = 0;
    public static final int SIGN_TYPE_ATLAS       = 2;
    public static final int SIGN_TYPE_SHA256      = 4;
    public static final int SIGN_TYPE_SM3         = 5;
    /**
     * Mode values are a separate set from type values, so 3 means SIGN_MODE_EMPTY here but
     * SIGN_TYPE_HMAC_SHA256 among types.
     */
    public static final int SIGN_MODE_EMPTY       = 3;
    public static final int SIGN_MODE_LANDUN      = 2;
    public static final int SIGN_MODE_WIRELESS    = 1;


    public String appkey;
    public String authCode;
    public String content;
    public String bsAuthCode;
    public String appSec;
    public int signType;

    public PayloadE() {
        // appkey, bsAuthCode and appSec are not set here and start as null by Java default.
        authCode = null;
        content = null;
        signType = SIGN_TYPE_MD5;
    }
}
