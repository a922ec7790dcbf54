/*
 * Runs suspend tasks one after another on Dispatchers.IO. createBufferedFlow starts a single
 * collector that invokes each emitted lambda in arrival order, and callers queue work through
 * emit.
 */
package com.zalnelix.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

// 任务队列：发送的挂起任务在协程中依次执行
@JvmInline
value class FlowUtils(val flow: MutableSharedFlow<suspend () -> Unit>) {

    suspend fun emit(block: suspend () -> Unit) {
        flow.emit(block)
    }

    companion object {
        fun createBufferedFlow(co:CoroutineScope,bufferSize: Int): FlowUtils {
            // Replay and extra buffer are both bufferSize, so tasks emitted before the collector
            // subscribes wait in the replay cache, and emit suspends once the buffer fills while
            // the collector lags.
            val bufferedFlow = FlowUtils(MutableSharedFlow<suspend () -> Unit>(bufferSize, bufferSize))

            // 在协程中依次执行收到的任务
            co.launch(Dispatchers.IO){
                bufferedFlow.flow.collect(ForwardCollector)
            }
            return bufferedFlow
        }
    }

    private object ForwardCollector : FlowCollector<suspend () -> Unit> {
        override suspend fun emit(value: suspend () -> Unit) {
           value()
        }
    }
}
