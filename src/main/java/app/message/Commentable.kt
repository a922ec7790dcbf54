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
    }
}
