/*
 * Runs one of four share callbacks chosen by list position, 0 through 3 in constructor order; any
 * other index does nothing.
 */
package com.zalnelix.ui.common

internal class ShareBottomPopOptionAction(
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
