/*
 * Wraps an enum's constant array in a read-only list view without copying it.
 */
@file:JvmName("EnumEntriesKt")

package app.enums

internal fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    return EnumEntriesList(entries)
}
