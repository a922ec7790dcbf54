/*
 * Navigates to the topic detail screen for the given topic's id when invoked as a no-argument
 * callback.
 */
package com.zalnelix.ui.profile

import app.dto.resp.TopicDto
import com.zalnelix.router.AppRouteActions

class OpenBlogAction(
    private val navController: AppRouteActions,
    private val blog: TopicDto
) : () -> Unit {

    fun openBlog() {
        AppRouteActions(navController).navigateToTopicDetail(blog.id)
    }

    override fun invoke() {
        openBlog()
    }
}
