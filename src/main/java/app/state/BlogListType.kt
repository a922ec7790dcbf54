package app.state

/** Which list a post's more-popup was opened from, so an edit of the post refreshes that list. */
enum class BlogListType {
    BlogPage,
    TimeLinePage,
    Other,
}
