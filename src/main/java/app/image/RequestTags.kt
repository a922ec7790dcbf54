package app.image

class RequestTags(private val tags: Map<Class<*>, Any>) {

    fun getTags(): Map<Class<*>, Any> {
        return tags
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is RequestTags &&
            this.tags == other.tags
    }

    override fun hashCode(): Int = tags.hashCode()

    override fun toString(): String = "Tags(tags=$tags)"

    companion object {
        @JvmField
        val EMPTY = RequestTags(emptyMap())

        fun create(tags: Map<Class<*>, Any>): RequestTags {
            // Only create copies the map into a read-only one; the constructor keeps whatever map it
            // receives.
            return RequestTags(tags.toMap())
        }
    }
}
