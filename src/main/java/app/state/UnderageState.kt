/*
 * Immutable holder of flow values; as a data class, updates come from copy() and equality compares
 * all constructor fields.
 */
package app.state

/**
 * Time values and timePicker default to -1, while loginCount and flag default to 0.
 */
data class UnderageState(
    val accepted: Boolean = false,
    val hasPwd: Boolean = false,

    val pageStep: UnderageStep = UnderageStep.UNDERAGE_ENABLE,

    val totalTime: Int = -1,
    val usedTime: Int = -1,
    val tmpPwd: String = "",

    val timePicker: Int = -1,
    val confirmed: Boolean = false,
    val loginCount: Int = 0,
    val flag: Int = 0,
)
