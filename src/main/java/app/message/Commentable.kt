package app.message

/** Who may comment on a post. Codes are the server's; an unknown code reads as All. */
enum class Commentable(private val code: Int) {
    None(0),
    Fans(1),
    Follows(2),
    Friends(3),
    All(4);

    fun toCode(): Byte = code.toByte()

    companion object {
        fun fromCode(code: Number): Commentable = entries.firstOrNull { it.code == code.toInt() } ?: All

        /** The words a post's settings show for who may comment. */
        fun label(option: Commentable): String = when (option) {
            None -> "不允许评论"
            Fans -> "粉丝"
            Follows -> "关注的人"
            Friends -> "好友"
            All -> "所有人"
        }
    }
}
