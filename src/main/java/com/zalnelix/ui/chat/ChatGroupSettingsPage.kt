package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.ui.common.SvgImage
import com.tencent.imsdk.v2.V2TIMGroupInfo

import app.util.clickableWithoutRipple as perclick

import app.ui.theme.ExtendedTheme

import uistate.GroupMemberState

/** 群头像裁剪结果的键。 */
const val GROUP_AVATAR_CROP_RESULT = "group_avatar_crop_result"

/**
 * 群设置项使用的开关。
 */
@Composable
fun GroupSettingsSwitchItems(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    val designTokens = ExtendedTheme.current
    // The switch is fixed at 36×24dp, and the 17dp round thumb content is drawn inside that size.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedTrackColor = designTokens.theme.onPrimary(),
            checkedThumbColor = designTokens.surface.deepColorIfDark(
                designTokens.surface.surfaceDeepColor,
                white
            ),
            uncheckedBorderColor = Color.Transparent,
            disabledCheckedBorderColor = designTokens.theme.onPrimary(),
            uncheckedTrackColor = designTokens.borderSlight,
            uncheckedThumbColor = white
        ),
        modifier = Modifier.size(width = 36.dp, height = 24.dp),
        thumbContent = {
            Box(
                Modifier
                    .size(17.dp)
                    .clip(CircleShape)
            )
        }
    )
}

/**
 * One settings row: a title on the left, with trailing content chosen by type (0/5 text and arrow,
 * 1/4 switch, 2 avatar image, 3 text, spacer and arrow). Any other type shows the title only.
 */
@Composable
fun GroupSettingItems(
    text: String,
    subtitle: String = "",
    type: Int = 0,
    selectedOption: Int = 0,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val resolvedOnClick = onClick
    Row(
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = (
                    when (type) {
                        1 -> 15
                        2 -> 12
                        4 -> 15
                        else -> 20
                    }
                ).dp,
                end = 16.dp,
                bottom = (
                    when (type) {
                        // Type 5 keeps a 20dp top but uses a 10dp bottom. Types 1 and 4 use 15dp
                        // and type 2 uses 12dp on both sides.
                        1 -> 15
                        2 -> 12
                        4 -> 15
                        5 -> 10
                        else -> 20
                    }
                ).dp
            )
            .fillMaxWidth()
            .let {
                // Setting enabled to false only removes the row click. A switch row still calls
                // onClick from the switch itself.
                if (enabled) {
                    it.perclick {
                        resolvedOnClick()
                    }
                } else {
                    it
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title and the trailing text both take weight 1f, so they split the leftover width
        // equally.
        Text(
            text = text,
            fontSize = 14.sp,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )

        // 根据类型显示不同的右侧内容
        when (type) {
            0 -> {
                // 默认类型：右侧灰色文本与箭头
                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 选项跳转
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.current.borderFocus
                )
            }

            // The switch ignores the new Boolean and just calls onClick, so the caller must flip
            // the value behind selectedOption. Type 1 shows as on when selectedOption is 1.
            1 -> {
                // Switch 类型
                GroupSettingsSwitchItems(selectedOption == 1) { resolvedOnClick() }
            }

            // Here subtitle is the image model (an address or path), not displayed text.
            2 -> {
                // 图片 + 箭头
                AsyncImage(
                    model = subtitle,
                    contentDescription = "",
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(8.dp))
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.current.borderFocus
                )
            }

            // This text has no ellipsis, so a long subtitle is cut at one line without a marker.
            3 -> {
                // 右侧灰色文本、间距与箭头
                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    textAlign = TextAlign.End,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.width(8.dp))

                // 选项跳转
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.current.borderFocus
                )
            }

            // Type 4 shows as on only when selectedOption is 3, so two switch rows can read
            // different values from the same field.
            4 -> {
                // Switch 类型
                GroupSettingsSwitchItems(selectedOption == 3) { resolvedOnClick() }
            }

            5 -> {
                // 灰色右侧文本与箭头
                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 选项跳转
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.current.borderFocus
                )
            }
        }
    }
}

/**
 * Closes the dialog first, then shows a 2000 ms toast. The failure path leaves the dialog open.
 */
fun onGroupNameSaved(showDialog: MutableState<Boolean>) {
    showDialog.value = false
    ToastOps.show(ToastMessage("修改群昵称成功", 2000L))
}

fun onGroupNameSaveFailed() {
    ToastOps.show(ToastMessage("修改群昵称失败", 2000L))
}

fun dismissDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}

fun updateText(state: MutableState<String>, text: String) {
    state.value = text
}

// 群主或列表中的成员才可修改群简介
fun saveGroupIntro(
    groupInfo: MutableState<V2TIMGroupInfo?>,
    groupIntro: MutableState<String>,
    memberState: State<GroupMemberState>,
    settingsState: State<GroupSettingsState>,
    showIntroDialog: MutableState<Boolean>
) {
    if (groupInfo.value?.groupName != groupIntro.value) {
        // With no group info loaded the owner check always fails, so only a user in the admin list
        // may save. Ids are compared in their string form.
        if (groupInfo.value?.owner != UserStore.user.id.toString() &&
            !memberState.value.adminList.any { it.userID == UserStore.user.id.toString() }
        ) {
            ToastOps.show(ToastMessage("您没有权限修改群简介", 2000L))
            return
        }
        // On success the dialog closes and a toast shows. On failure only a toast shows, so the
        // dialog stays open with the edited text.
        ImRepository.setGroupIntroduction(
            settingsState.value.conversation.groupId,
            groupIntro.value,
            { onGroupIntroSaved(showIntroDialog) },
            { onGroupIntroSaveFailed() }
        )
    }
}

fun onGroupIntroSaved(showDialog: MutableState<Boolean>) {
    showDialog.value = false
    ToastOps.show(ToastMessage("修改群简介成功", 2000L))
}

fun onGroupIntroSaveFailed() {
    ToastOps.show(ToastMessage("修改群简介失败", 2000L))
}
