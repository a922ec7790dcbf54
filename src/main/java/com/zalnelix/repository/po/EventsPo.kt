/*
 * Immutable serializable event record; no field has a default, so every key must be present when
 * decoding.
 */
package com.zalnelix.repository.po

import kotlinx.serialization.Serializable

@Serializable
data class EventsPo (
    val imageUrl:Int,
    val starts:Int,
    val money:Int,
    val address: String,
    val distance:Int,
    val startTime:Long,
    val endTime:Long,
    val id:Long,
    val name: String,
    val status:Int
){
}
