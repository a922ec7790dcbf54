/*
 * Suspends to emit a string into ImRepository.mutableRecvMsgFlow.
 */
package com.zalnelix.repository.im

suspend fun flowEmitCoroutine(value: String){
    ImRepository.mutableRecvMsgFlow.emit(value)
}
