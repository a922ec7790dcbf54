/*
 * Holds the label, value and two display flags (copy action, more-icon) for one detail row.
 */
package com.zalnelix.ui.wallet

data class WithdrawCashDetailsBean(
    var title: String = "",
    var content: String = "",
    var isCopy: Boolean = false,
    var isMore: Boolean = false
)
