/*
 * Binds one item to roomClick, so invoking it calls roomClick with that item.
 */
package com.zalnelix.ui.chat

import app.geo.ChatAiEntity

class RoomClickAction(
    private val roomClick: (ChatAiEntity) -> Unit,
    private val item: ChatAiEntity
) : () -> Unit {

    override operator fun invoke() {
        roomClick(item)
    }
}
