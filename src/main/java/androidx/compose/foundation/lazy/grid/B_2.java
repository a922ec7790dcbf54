package androidx.compose.foundation.lazy.grid;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Captures the measure arguments and forwards them, with the call's own arguments, to LazyGridLayout.layout.
public final class B_2 implements Function3 {

    public final androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope a_5;
    public final long b;
    public final int c;
    public final int d;

    public B_2(androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope itemProvider, long constraints, int spanCount, int itemIndex) {
        this.a_5 = itemProvider;
        this.b = constraints;
        this.c = spanCount;
        this.d = itemIndex;
    }

    @Override
    public final Object invoke(Object o1, Object o2, Object o3) {
        // The first two arguments must be Integers and the third a Function1; any other type
        // throws ClassCastException before LazyGridLayout.layout runs.
        return LazyGridLayout.layout(a_5, b, c, d, (Integer) o1, (Integer) o2, (Function1) o3);
    }
}
