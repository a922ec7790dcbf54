/*
 * Wraps the top-level onComplete call as one reusable (List<Blog>) -> Unit object.
 */
package com.zalnelix.ui.reel

import app.dto.resp.Blog

internal object CompleteFunctionRef : (List<Blog>) -> Unit {
    override fun invoke(blogs: List<Blog>) {
        onComplete(blogs)
    }
}
