package app.zim;

/**
 * The zimData of a validate request: upload results or encrypted media, the signed SDK data and
 * the encrypted request.
 */
public final class VerifyPayload {
    public UploadUrls urls;
    public VerifyMedia media;
    public ChameleonInfo chameleon;
    public EncryptedKeys keys;
    public String sdkData;
    public String sdkSignature;
    public String encryptedPayload;
    public String encryptedPayloadKey;
    public String tokenId;

    /**
     * The media blobs, AES-encrypted, and their key, RSA-wrapped; all Base64.
     */
    public static final class EncryptedKeys {
        public String encryptedData;
        public String encryptedMeta;
        public String encryptedKey;
    }
}
