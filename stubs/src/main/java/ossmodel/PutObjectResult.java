// Stand-in for the object storage client bundled in the ZOLOZ face SDK (upload result).
package ossmodel;

public class PutObjectResult {
}
