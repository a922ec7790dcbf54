package account

/**
 * 挑战赛条目数据类
 */
data class ChallengeItem(
    var cover: String = "", // 比赛封面
    var name: String = "", // 比赛名称
    var price: Int = 0, // 币数
    var time: Long = 0 // 时间
)
