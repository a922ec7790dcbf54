/*
 * Keeps a MoneyState in a flow; postTransferMsg replaces its myState with the given message and
 * keeps the other fields.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import app.json.adapters.TransferMsg
import app.state.MoneyState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class TransferViewModel : ViewModel() {
    private val state: MutableStateFlow<MoneyState> = MutableStateFlow(MoneyState())

    /**
     * Returns the mutable flow itself, so callers can also write to it.
     */
    fun getState(): MutableStateFlow<MoneyState> {
        return state
    }

    fun postTransferMsg(transferMsg: TransferMsg){
        state.update { currentState ->
            currentState.copy(myState = transferMsg)
        }
    }

}
