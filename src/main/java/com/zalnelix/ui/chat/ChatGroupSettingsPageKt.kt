package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.im.ImRepository
import com.tencent.imsdk.v2.V2TIMGroupInfo

@Composable
fun GroupSettingsSwitchItems(
    isReceiveMessageEnabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val switchWidth = 24.dp * 2
    // The checked value and change callback pass straight through to CustomSwitch.
    CustomSwitch(
        isReceiveMessageEnabled,
        {
            onCheckedChange(it)
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptPopup(
    groupId: String,
    onDismissRequest: () -> Unit,
    groupInfo: MutableState<V2TIMGroupInfo?>
) {
    // Join options, indexed by the group add option value
    val options = listOf("允许任何人加入", "管理员审核加入", "禁止任何人加入")

    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        sheetState = rememberModalBottomSheetState(),
        shape = RoundedCornerShape(
            topStart = 8.dp,
            topEnd = 8.dp
        ),
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        LazyColumn {
            // One row per entry in options; any index outside 0 to 2 would match no branch and
            // only dismiss the sheet.
            items(options.size) { index ->

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(R.dimen.common_padding),
                            end = dimensionResource(R.dimen.common_padding),
                            bottom = 10.dp
                        )
                        .background(
                            color = MaterialTheme.colorScheme.surface,
                            shape = RoundedCornerShape(8.dp)
                        )
                ) {
                    // clickable comes before padding, so the 15dp vertical padding is part of the
                    // tap area.
                    Text(
                        text = options[index],
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The sheet is dismissed before the option is sent, so it closes
                                // whatever the outcome of the call.
                                onDismissRequest() // 收起 BottomSheet
                                // The row index doubles as the group add-option value, so the
                                // order of options must stay aligned with the values 0, 1 and 2.
                                when (index) {
                                    0 -> {
                                        ImRepository.setGroupAddOption(groupId, 0)
                                        // If groupInfo holds null, only the remote option is set
                                        // and no local copy is updated.
                                        groupInfo.value?.groupAddOpt = 0
                                    }
                                    1 -> {
                                        ImRepository.setGroupAddOption(groupId, 1)
                                        groupInfo.value?.groupAddOpt = 1
                                    }
                                    2 -> {
                                        ImRepository.setGroupAddOption(groupId, 2)
                                        groupInfo.value?.groupAddOpt = 2
                                    }
                                }
                            }
                            .padding(
                                vertical = 15.dp
                            ),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }
        // Keeps a 30dp gap under the last row inside the sheet.
        Spacer(
            modifier = Modifier.height(30.dp)
        )
    }
}
