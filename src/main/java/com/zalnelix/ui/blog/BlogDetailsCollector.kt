package com.zalnelix.ui.blog

import app.dto.resp.Blog
import app.state.BlogDetailState
import com.zalnelix.state.BlogDetailsType
import kotlinx.coroutines.flow.FlowCollector

class BlogDetailsCollector(
    private val downstream: FlowCollector<Any?>,
    private val routeCachedBlog: Blog?,
    private val detailsType: BlogDetailsType
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Unchecked cast: any emitted value that is not a BlogDetailState, including null, throws
        // here.
        var current = value as BlogDetailState
        // Prefer the blog cached by the route when the state holds a different one
        if (routeCachedBlog != null && current.blog?.id != routeCachedBlog.id){
            // detailsType is applied only on this path; a matching id passes the state through
            // unchanged.
            current = current.copy(blog = routeCachedBlog, type = detailsType)
        }
        downstream.emit(current)
    }
}
