package com.zalnelix.ui.profile

import androidx.compose.material3.DatePickerState
import com.zalnelix.repository.store.UserStore
import kotlinx.coroutines.CoroutineScope

class DataPickerSelectionEffect(
    private val dataPickerState: DatePickerState,
    private val tapFn: (Long) -> Unit
) {
    public suspend fun runSuspend(scope: CoroutineScope): Unit {
        var l: Long? = dataPickerState.selectedDateMillis
        // A null selection, meaning no date is picked, reports nothing even when a birthday is
        // saved.
        if ( l != null){
            // 只有选中的日期与已保存的不同时才回调
            if (l !=UserStore.userInfo.birthday){
                tapFn(l)
            }
        }
    }
}
