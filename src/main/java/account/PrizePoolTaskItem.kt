package account

/**
 * 赏金奖池任务条目数据类
 */
data class PrizePoolTaskItem(
    var taskName: String = "",
    var price: Int = 0,
    var time: Long = 0
)
