/*
 * Maps genders to display labels and byte codes; toCode and toLabel share the numbering 0, 1 and
 * -1.
 */
package app.state

enum class Gender {
    Male, Female, Unknown;

    fun toUIContent(): String {
        return when (this) {
            Male -> "男性"
            Female -> "女性"
            Unknown -> "未知"
        }
    }

    companion object {
        /**
         * Any code other than -1, 0 or 1 yields an empty string.
         */
        fun toLabel(i: Int): String {
            return when (i) {
                -1 -> "未知"
                1 -> "女"
                0 -> "男"
                else -> ""
            }
        }

        fun toCode(g: Gender): Byte {
            return when (g) {
                Male -> 0
                Female -> 1
                Unknown -> -1
            }
        }
    }
}
