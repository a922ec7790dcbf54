package app.state

/** Where a list of blogs comes from. */
enum class BlogType {
    BLOG, Home, Search, SearchTag, HotTag
}
