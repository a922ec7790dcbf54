/*
 * Request lifecycle callbacks whose defaults do nothing, so implementers override only the events
 * they need.
 */
package listener;

import coil3.request.ImageRequest;

public interface RequestListener {
    default void onCancel(ImageRequest request) {
    }

    default void onError(ImageRequest request) {
    }

    default void onStart(ImageRequest request) {
    }
}
