package androidx.compose.foundation.lazy.grid;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Captures the measure arguments and forwards them, with the call's own arguments, to C_2$a.c.
public final class B_2 implements Function3 {

    public final androidx.compose.foundation.lazy.layout.a0_2 a_5;
    public final long b;
    public final int c;
    public final int d;

    public B_2(androidx.compose.foundation.lazy.layout.a0_2 itemProvider, long constraints, int spanCount, int itemIndex) {
        this.a_5 = itemProvider;
        this.b = constraints;
        this.c = spanCount;
        this.d = itemIndex;
    }

    @Override
    public final Object invoke(Object o1, Object o2, Object o3) {
        // The first two arguments must be Integers and the third a Function1; any other type
        // throws ClassCastException before C_2$a.c runs.
        return C_2$a.c(a_5, b, c, d, (Integer) o1, (Integer) o2, (Function1) o3);
    }
}
