/*
 * Singleton collector for community detail events. Only ShowToast events act, wrapping their
 * message in ToastOps for sendGroupMessage; every other event is ignored.
 */
package com.zalnelix.ui.party

import app.community.CommunityDetailEvent
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import kotlinx.coroutines.flow.FlowCollector

object ErrorEventCollector : FlowCollector<CommunityDetailEvent> {

    override suspend fun emit(value: CommunityDetailEvent) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: CommunityDetailEvent) {
        if (event is CommunityDetailEvent.ShowToast) {
            sendGroupMessage(ToastOps(event.message))
        }
    }
}
