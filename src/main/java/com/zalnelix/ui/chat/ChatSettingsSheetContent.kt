package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.clickableWithoutRipple

/**
 * One row of a chat settings sheet: type 1 is a switch that writes isMute and reports the new
 * value, any other type a row whose tap runs sheet.
 */
@Composable
fun ChatSettingsSheetContent(
    type: Int,
    isChecked: Boolean,
    title: String,
    isMute: MutableState<Boolean>,
    sheet: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    it: ColumnScope,
) {
    Row(
        Modifier.fillMaxWidth().clickableWithoutRipple { if (type != 1) sheet() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f), fontSize = 14.sp)
        if (type == 1) {
            GroupSettingsSwitchItems(isChecked) { checked ->
                isMute.value = checked
                onCheckedChange(checked)
            }
        }
    }
}
