package com.zalnelix;

import androidx.paging.t_2;
import androidx.paging.u_2;
import androidx.paging.x_2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PagingRepository {
    public static final int $stable = 8;
    private final Lazy pagingFlow$delegate = LazyKt.lazy(() -> pagingFlow_delegate$lambda$1());

    // Paging config: page size 20, prefetch 5, no placeholders, initial load 40.
    public static final kotlinx.coroutines.flow.f_2 pagingFlow_delegate$lambda$1() {
        // The initial load of 40 is twice the page size of 20, so the first fetch fills two pages.
        return new t_2(new u_2(20, 5, false, 40, 0, 0, 48, null), null, () -> pagingFlow_delegate$lambda$1$lambda$0(), 2, null).a();
    }

    /**
     * Each call builds a new BlogPagingSource, because a paging source cannot be reused after it
     * has been invalidated.
     */
    public static final x_2 pagingFlow_delegate$lambda$1$lambda$0() {
        return new BlogPagingSource();
    }
}
