/*
 * Holds a current blog and a flag; only currentBlog can be reassigned in place.
 */
package app.state

import app.dto.resp.Blog

data class ScreenState(
    var currentBlog: Blog = Blog(),
    val flag: Int = 0,
)
