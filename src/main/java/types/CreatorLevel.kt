package types

/** A creator's level (the creation field of the creator info) as the creator centre shows it. */
class CreatorLevel(private val level: Int) {
    fun displayName(): String = "Lv.$level"
}
