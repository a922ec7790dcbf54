/*
 * Filters emissions for a downstream collector by casting each value to Int and passing on those
 * above zero.
 */
package com.zalnelix.ui.profile

import kotlinx.coroutines.flow.FlowCollector

/**
 * 内联lambda FlowCollector包装类
 */
class UnsafeFlowCollector(
    private val thisUnsafeFlow: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Non-Int or null values throw ClassCastException.
        emitState(value as Int)
    }

    suspend fun emitState(value: Int): Unit {
        // 只向下游发送大于 0 的值
        if (value > 0) thisUnsafeFlow.emit(value)
    }
}
