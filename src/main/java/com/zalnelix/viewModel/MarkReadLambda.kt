/*
 * Saves a kind-4 status row for the current user and the given peer through syncDao.
 */
package com.zalnelix.viewModel

import com.zalnelix.BitApplication
import com.zalnelix.repository.store.UserStore
import app.geo.SigMsgStatusEntity

suspend fun ChatViewModel2.markReadLambda(bitApplication: BitApplication, otherID: String) {
    val signatureDao = bitApplication.database.syncDao
    // otherID must be numeric, or toLong throws before anything is saved.
    signatureDao.saveStatus(SigMsgStatusEntity(
        kind = 4, selfId = UserStore.getUserId(), otherId = otherID.toLong()
    ))
}
