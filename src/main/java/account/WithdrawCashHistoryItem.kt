/*
 * Mutable record of an account, an integer price, a time and zfbId, each defaulting to empty or
 * zero.
 */
package account

data class WithdrawCashHistoryItem(var account: String = "", var price: Int = 0, var time: Long = 0, var zfbId: String = "")
