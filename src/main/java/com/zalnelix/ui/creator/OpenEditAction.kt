/*
 * Click action that opens the blog details screen, passing the captured blog's id both as is and
 * as a string.
 */
package com.zalnelix.ui.creator

import com.zalnelix.router.AppRouteActions
import app.dto.resp.CreationBlog

class OpenEditAction(
    private val navController: AppRouteActions,
    private val item: CreationBlog
) : () -> Unit {
    override fun invoke() = openEdit()
    private fun openEdit() {
        AppRouteActions(navController).navigateToBlogDetails(item.id, item.id.toString(), 0, "")
    }
}
