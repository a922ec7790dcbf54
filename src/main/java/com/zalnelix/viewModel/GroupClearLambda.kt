/*
 * Asks ImRepository to dismiss the group whose id is passed in, and does nothing else.
 */
package com.zalnelix.viewModel

import com.zalnelix.repository.im.ImRepository

suspend fun ChatViewModel2.groupClearLambda(groupId: String) {
    ImRepository.dismissGroup2(groupId)
}
