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

    /** The relation as the friends-only comment rule reads it. */
    fun friendRelation(followFlag: Int, fansFlag: Int): Relation = getRelation(followFlag, fansFlag)

    /** The relation as the fans-only comment rule reads it. */
    fun fansRelation(followFlag: Int, fansFlag: Int): Relation = getRelation(followFlag, fansFlag)

    /** The follow button's label for a relation code: -1 blocked, 0 none, 1 following, 2 friends. */
    fun describe(rel: Int): String = when (rel) {
        -1 -> "已拉黑"
        1 -> "已关注"
        2 -> "互相关注"
        else -> "关注"
    }

    /** The label for the viewer's relation [rel] and the user's relation back [revRel]: a fan not followed back gets "回关". */
    fun label(rel: Int, revRel: Int): String = if (rel == 0 && revRel > 0) "回关" else describe(rel)
}
