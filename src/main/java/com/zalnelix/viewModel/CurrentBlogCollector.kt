/*
 * Forwards each shared Blog update and replaces firstBlog only when its blogId matches the state's
 * currentBlog, so null values and mismatches are ignored.
 */
package com.zalnelix.viewModel

import kotlinx.coroutines.flow.FlowCollector
import app.dto.resp.Blog

class CurrentBlogCollector(private val viewModel:BlogDetailViewModel2) :FlowCollector<Blog?>{
    override suspend fun emit(value: Blog?) {
        if (value!=null ){
           val blog = viewModel.state.value.currentBlog
            if (blog!=null && value .blogId==blog.blogId){
                viewModel.setFirstBlog(value)
            }
        }
    }

}
