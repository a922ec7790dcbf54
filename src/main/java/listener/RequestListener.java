package listener;

import coil3.n_2;

public interface RequestListener {
    /**
     * Every callback defaults to a no-op, so implementers override only the events they need.
     */
    default void onCancel(n_2 request) {
    }

    default void onError(n_2 request) {
    }

    default void onStart(n_2 request) {
    }
}
