package android.support.v4.media.session;

/**
 * The shrinker's check for a cast to a class that has no instances left: only null passes.
 */
public final class b_2 {
    private b_2() {
    }

    public static void a(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
