package app.blog.state

/** Which list a page shows: the @-user picker's friends or follows, the search's home, results, tag or hot tags. */
enum class PageType { Follow, Friend, Home, Search, SearchTag, HotTag }
