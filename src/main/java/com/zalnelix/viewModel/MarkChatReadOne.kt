/*
 * Writes a single kind 1 status row for the current user and toId through syncDao. A non-numeric
 * toId makes toLong() throw, so nothing is written.
 */
package com.zalnelix.viewModel

import app.geo.SigMsgStatusEntity
import com.zalnelix.BitApplication
import com.zalnelix.repository.store.UserStore

class MarkChatReadOne(
    private val bitApplication: BitApplication,
    private val toId: String
) {
    suspend operator fun invoke() {
        bitApplication.database.syncDao.saveStatus(
            SigMsgStatusEntity().apply {
                selfId = UserStore.userId; otherId = toId.toLong(); kind = 1
            }
        )
    }
}
