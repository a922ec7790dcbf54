/*
 * Supplies a paged data flow whose pages are loaded by BlogPagingSource, built through
 * newPagingFlow.
 */
package com.zalnelix;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PagingRepository {
    public static final int $stable = 8;
    private final Lazy pagingFlow$delegate = LazyKt.lazy(() -> newPagingFlow());

    // Paging config: page size 20, prefetch 5, no placeholders, initial load 40.
    public static final kotlinx.coroutines.flow.Flow newPagingFlow() {
        // Pager gets a factory rather than a single source so it can ask for a fresh one whenever
        // the previous source is invalidated; each call of the factory returns a new
        // BlogPagingSource.
        return new Pager<>(new PagingConfig(20, 5, false, 40), () -> newPagingSource()).getFlow();
    }

    public static final PagingSource newPagingSource() {
        return new BlogPagingSource();
    }
}
