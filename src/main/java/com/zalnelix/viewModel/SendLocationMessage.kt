/*
 * Forwards a location send to ImRepository.sendLocationMessage, with isGroup choosing group or
 * one-to-one delivery. Unlike the image and text senders, its callbacks receive ChatMessageItem
 * rather than V2TIMMessage.
 */
package com.zalnelix.viewModel

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.LocationPo

internal class SendLocationMessage(
    private val isGroup: Boolean,
    private val otherId: String,
    private val location: LocationPo,
    private val completeFn: (ChatMessageItem) -> Unit,
    private val sendSuccessFn: (ChatMessageItem) -> Unit
) {
    suspend operator fun invoke() {
        val description: String = "${location.name}:${location.address}"
        ImRepository.sendLocationMessage(
            isGroup = isGroup,
            toId = otherId,
            location = location,
            completeFn = completeFn,
            sendSuccessFn = sendSuccessFn
        )
    }
}
