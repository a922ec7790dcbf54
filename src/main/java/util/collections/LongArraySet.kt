package util.collections

import androidx.compose.ui.input.pointer.PointerId

class LongArraySet {
    private var size = 0
    private var internalArray = LongArray(2)

    /**
     * @return `true` if this set did not already contain the specified [l]
     */
    fun add(l: Long): Boolean {
        if (!contains(l)) {
            put(size, l)
            return true
        }
        return false
    }

    fun clear() = run { size = 0 }

    fun contains(l: Long): Boolean {
        var found = false
        for (i in 0 until size) {
            if (internalArray[i] == l) {
                found = true
                break
            }
        }
        return found
    }

    fun elementAt(i: Int) = PointerId(internalArray[i])

    fun getSize() = size

    fun isEmpty() = size == 0

    /**
     * @return `true` if this set contained the specified [l]
     */
    fun remove(l: Long): Boolean {
        for (i in 0 until size) {
            if (l == internalArray[i]) {
                // Shift later elements left by one so order is kept with no gap.
                for (j in i until size - 1) {
                    internalArray[j] = internalArray[j + 1]
                }
                size--
                return true
            }
        }
        return false
    }

    /**
     * @return `true` if [i] was below the current size and an element was removed
     */
    fun removeAt(i: Int): Boolean {
        if (i < size) {
            for (j in i until size - 1) {
                internalArray[j] = internalArray[j + 1]
            }
            size--
            return true
        }
        return false
    }

    fun grow(i: Int): LongArray {
        // Capacity doubles but is never less than i; for example, with capacity 2, put(5, x) calls
        // grow(6), giving max(4, 6) = 6 slots.
        val array = internalArray.copyOf(internalArray.size.times(2).coerceAtLeast(i))
        internalArray = array
        return array
    }

    fun put(i: Int, l: Long) {
        (if (i >= internalArray.size) grow(i + 1) else internalArray)[i] = l
        // Writing past size extends it to i + 1; skipped slots keep whatever the array already
        // holds.
        if (i >= size) size = i + 1
    }
}
