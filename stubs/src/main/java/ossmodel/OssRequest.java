// Stand-in for the object storage client bundled in the ZOLOZ face SDK (request base).
package ossmodel;

public class OssRequest {
}
