package app.state

import app.dto.resp.Blog
import com.zalnelix.state.BlogDetailsType

/**
 * The blog open in the detail page and where it was opened from ([type]); [progress] of
 * [progressTotal] is the running download. [count] only grows, so every refresh is a new value.
 */
data class BlogDetailState(
    val blog: Blog? = null,
    val type: BlogDetailsType = BlogDetailsType.Default,
    val loading: Boolean = false,
    val progress: Int = 0,
    val progressTotal: Int = 0,
    val count: Int = 0,
)
