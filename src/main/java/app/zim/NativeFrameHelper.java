package app.zim;

/**
 * The helper NativeFrameProcessor makes once its native library is loaded.
 */
public final class NativeFrameHelper {
}
