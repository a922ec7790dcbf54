package app.community

/** The two lists of the community center. */
enum class CommunityTab { Recommend, Joined }
