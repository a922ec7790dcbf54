/*
 * Reads the date picker's selected millis and hands it to the callback when it differs from the
 * stored birthday.
 */
package com.zalnelix.ui.profile

import androidx.compose.material3.DatePickerState
import com.zalnelix.repository.store.UserStore
import kotlinx.coroutines.CoroutineScope

class DataPickerSelectionEffect(
    private val dataPickerState: DatePickerState,
    private val tapFn: (Long) -> Unit
) {
    public suspend fun runSuspend(scope: CoroutineScope): Unit {
        var selectedMillis: Long? = dataPickerState.selectedDateMillis
        // A null selection means no date is picked, so nothing is reported.
        if ( selectedMillis != null){
            // 只有选中的日期与已保存的不同时才回调
            if (selectedMillis !=UserStore.userInfo.birthday){
                tapFn(selectedMillis)
            }
        }
    }
}
