/*
 * Describes one blog menu entry, and with every field defaulted, BlogMenuOption() yields an empty
 * BLOG entry.
 */
package app.state

data class BlogMenuOption(
    val name: String = "", val id: Long = 0, val icon: String = "", val type: BlogType = BlogType.BLOG, val isShow: Long = 0
) {
    override fun toString(): String {
        return "BlogMenuOpt(name=$name, id=$id, icon=$icon, type=$type, isShow=$isShow)"
    }
}
