/*
 * UnitType wraps a Long tag naming a text unit, giving it value equality, hashing and a readable
 * name. pack and box only move the raw Long in and out unchanged.
 */
package app.unit

class UnitType constructor(val type: Long) {
    companion object {
        val Unspecified = pack(0)
        /**
         * Sp is 1 shl 32 and Em is 2 shl 32; pack returns its argument, so these are plain Longs.
         */
        val Sp = pack(0x1_0000_0000)
        val Em = pack(0x2_0000_0000)

        fun pack(value: Long): Long = value

        /**
         * Only another UnitType can be equal, so UnitType(0).equals(0L) is false even though the
         * raw values match.
         */
        fun equalsImpl(`this`: Long, other: Any?): Boolean {
            if (other !is UnitType) {
                return false
            }

            return `this` == other.type
        }

        fun valuesEqual(v1: Long, v2: Long): Boolean {
            return v1 == v2
        }

        fun hashOf(value: Long): Int {
            return value.hashCode()
        }

        /**
         * Any Long other than the three constants, such as 5, prints as Invalid.
         */
        fun describe(value: Long): String {
            return when {
                valuesEqual(value, Unspecified) -> "Unspecified"
                valuesEqual(value, Sp) -> "Sp"
                valuesEqual(value, Em) -> "Em"
                else -> "Invalid"
            }
        }

        fun box(v: Long): UnitType {
            return UnitType(v)
        }
    }

    val value: Long
        get() = type

    override fun equals(other: Any?): Boolean = equalsImpl(type, other)

    override fun hashCode(): Int = hashOf(type)

    override fun toString(): String = describe(type)
}
