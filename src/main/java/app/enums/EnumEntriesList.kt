/*
 * Exposes an enum constant array as a read-only random-access List whose lookups use each
 * constant's ordinal instead of a scan. enumEntries passes the array in as is, so the list reads
 * through to that array.
 */
package app.enums

import java.io.Serializable
import java.util.RandomAccess

internal class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<out E>
) : AbstractList<E>(), EnumEntries<E>, RandomAccess, Serializable {

    override fun contains(element: E): Boolean {
        return containsEnum(element)
    }

    /**
     * Relies on entries[i].ordinal == i: for A,B,C, contains(B) checks entries[1] and returns
     * true, while an ordinal past the end gives null and false.
     */
    fun containsEnum(element: E): Boolean = entries.getOrNull(element.ordinal) == element
    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        // element index must lie in 0 until size
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        return indexOfEnum(element)
    }

    fun indexOfEnum(element: E): Int = element.ordinal.takeIf { entries.getOrNull(it) == element } ?: -1


    override fun lastIndexOf(element: E): Int {
        return lastIndexOfEnum(element)
    }

    /**
     * A constant can only sit at its ordinal, so its last index is the same as its first, or -1
     * when absent.
     */
    fun lastIndexOfEnum(element: E): Int = indexOfEnum(element)
}
