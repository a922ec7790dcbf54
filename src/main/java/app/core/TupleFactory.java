package app.core;

public abstract class TupleFactory {

    public static final kotlin.Pair pair(Object obj, Object obj1) {
        return new kotlin.Pair(obj, obj1);
    }
}
