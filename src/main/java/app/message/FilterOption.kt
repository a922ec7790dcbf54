package app.message

/** Who may download a post. Codes are the server's; an unknown code reads as All. */
enum class FilterOption(private val code: Int) {
    None(0),
    Fans(1),
    Follows(2),
    Friends(3),
    All(4);

    fun toCode(): Byte = code.toByte()

    companion object {
        fun fromCode(code: Number): FilterOption = entries.firstOrNull { it.code == code.toInt() } ?: All
    }
}
