package app.state

/** Which list the blog screens show: the home feed, a keyword search, a tag search or the hot tags. */
enum class SearchType {
    Home,
    Search,
    SearchTag,
    HotTag
}
