/*
 * Static helper that wraps two values, in order, into a new kotlin.Pair.
 */
package app.core;

public abstract class TupleFactory {

    public static final kotlin.Pair pair(Object first, Object second) {
        return new kotlin.Pair(first, second);
    }
}
