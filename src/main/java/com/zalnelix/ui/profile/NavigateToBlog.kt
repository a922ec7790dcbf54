/*
 * A no-argument callback that opens the captured topic's blog by its id, through route actions
 * built around the stored controller.
 */
package com.zalnelix.ui.profile

import com.zalnelix.router.AppRouteActions
import app.dto.resp.TopicDto

class NavigateToBlog(private val navController:AppRouteActions,private val blog:TopicDto):() -> Unit{

    fun navigateToBlog() {
        AppRouteActions(navController).navigateToBlogById(blog.id)
    }

    override fun invoke() {
        navigateToBlog()
    }
}
