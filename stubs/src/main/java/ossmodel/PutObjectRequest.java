// Stand-in for the object storage client bundled in the ZOLOZ face SDK (one object upload).
package ossmodel;

public class PutObjectRequest extends OssRequest {
    private final String bucketName;
    private final String objectKey;
    private final byte[] data;
    private final ObjectMetadata metadata;

    public PutObjectRequest(String bucketName, String objectKey, byte[] data, ObjectMetadata metadata) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.data = data;
        this.metadata = metadata;
    }
}
