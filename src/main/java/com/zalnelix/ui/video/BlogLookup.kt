/*
 * Holds one Blog and returns it only when the requested uuid matches.
 */
package com.zalnelix.ui.video

import app.dto.resp.Blog

object BlogLookup {
    private var blog: Blog?  = null
    fun setBlog(dto: Blog) {
        blog = dto
    }
    fun findBlogByUuid(uuid: String): Blog? {
        return if(blog?.uuid == uuid) blog else null
    }
}
