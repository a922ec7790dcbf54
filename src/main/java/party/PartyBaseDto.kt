/*
 * Holds one party's listing data (pricing, registration and event times, location, images, rules
 * and awards) as an immutable value that kotlinx.serialization can encode and decode.
 */
package party

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks a field yields zero, empty or false
 * for it instead of failing.
 */
@Serializable
data class PartyBaseDto  constructor(
  val id:Long=0,
  val title:String="",
  val description:String="",
  val contactPhone:String="",
  val isPaid:Boolean=false,
  val price:Long=0,
  val participants:Int=0,
  val registrationEndTime:Long=0,
  val registrationStartTime:Long=0,
  val startTime:Long=0,
  val endTime:Long=0,
  val address:String="",
  val rules:Map<String,String> = mapOf(),
  val aptitude:List<String> = listOf(),
  val cover:String="",
  val detailImages:List<String> = listOf(),
  val topImages:List<String> = listOf(),
  val awards:Map<String,String> = mapOf(),
  val status:Int=0,
  val createTime:Long=0,
  val exposure:Long=0,
  val currentJoined:Int=0,
  val addressName :String="",
  val longitude:Double=0.0,
  val latitude:Double=0.0
) {

}
