package app.core;

public abstract class TupleFactory {

    public static final MessagePair pair(Object obj, Object obj1) {
        return new MessagePair(obj, obj1);
    }
}
