/*
 * Click action that opens the received tip detail screen for the captured blog's id, wrapping the
 * route actions first.
 */
package com.zalnelix.ui.creator

import com.zalnelix.router.AppRouteActions
import app.dto.resp.CreationBlog

class OpenDetailAction(
    private val navController: AppRouteActions,
    private val item: CreationBlog
) : () -> Unit {
    override fun invoke() = openDetail()
    private fun openDetail() {
        AppRouteActions(navController).navigateToReceivedTipDetail(item.id)
    }
}
