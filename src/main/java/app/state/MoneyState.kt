/*
 * Wraps one TransferMsg, which defaults to a newly constructed TransferMsg().
 */
package app.state

import app.json.adapters.TransferMsg

data class MoneyState(
    val myState: TransferMsg = TransferMsg()
)
