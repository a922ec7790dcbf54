/*
 * Wraps an upstream flow so that each collector receives values through UnsafeFlowCollector, which
 * passes on positive integers only.
 */
package com.zalnelix.ui.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 内联lambda Flow包装类
 */
class TransformingFlow(
    private val thisUnsafeTransform: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        thisUnsafeTransform.collect(UnsafeFlowCollector(collector))
    }
}
