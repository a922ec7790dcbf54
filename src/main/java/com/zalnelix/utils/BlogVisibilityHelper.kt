package com.zalnelix.utils

/** The viewer's relation to an author, from the two follow flags (1 = yes). */
object BlogVisibilityHelper {
    enum class Relation { None, Follow, Fans, Friend }

    /** followFlag: the viewer follows the author; fansFlag: the author follows the viewer; both: friends. */
    fun getRelation(followFlag: Int, fansFlag: Int): Relation = when {
        followFlag == 1 && fansFlag == 1 -> Relation.Friend
        followFlag == 1 -> Relation.Follow
        fansFlag == 1 -> Relation.Fans
        else -> Relation.None
    }
}
