package androidx.compose.foundation.lazy.grid;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Captures the measure arguments and forwards them, with the call's own arguments, to LazyGridLayout.layout.
public final class B_2 implements Function3 {

    public final androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope scope;
    public final long containerConstraints;
    public final int totalHorizontalPadding;
    public final int totalVerticalPadding;

    public B_2(androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope scope, long containerConstraints, int totalHorizontalPadding, int totalVerticalPadding) {
        this.scope = scope;
        this.containerConstraints = containerConstraints;
        this.totalHorizontalPadding = totalHorizontalPadding;
        this.totalVerticalPadding = totalVerticalPadding;
    }

    @Override
    public final Object invoke(Object o1, Object o2, Object o3) {
        // The first two arguments must be Integers and the third a Function1; any other type
        // throws ClassCastException before LazyGridLayout.layout runs.
        return LazyGridLayout.layout(scope, containerConstraints, totalHorizontalPadding, totalVerticalPadding, (Integer) o1, (Integer) o2, (Function1) o3);
    }
}
