/*
 * Calls the share callback whose constructor order equals the stored index, 0 to 3; an index
 * outside that range calls nothing.
 */
package com.zalnelix.ui.common

internal class ShareOptionAction3(
    private val index: Int,
    private val shareWxFriend: () -> Unit,
    private val shareWxTimeLine: () -> Unit,
    private val shareToQQ: () -> Unit,
    private val shareToQZone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> shareWxFriend()
            1 -> shareWxTimeLine()
            2 -> shareToQQ()
            3 -> shareToQZone()
        }
    }
}
