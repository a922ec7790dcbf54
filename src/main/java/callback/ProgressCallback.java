/*
 * Callback that reports progress as a current count against a total.
 */
package callback;

public interface ProgressCallback {
  void onProgress(long current, long total);
}
