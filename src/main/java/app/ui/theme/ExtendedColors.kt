package app.ui.theme

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class ExtendedColors(
    val tagSelected: Color,
    val tagUnselected: Color,
    val icon: Color,
    val borderBg: Color,
    val homePublishIconTint: Color,
    val labBg: Color,
    val labBorder: Color,
    val labText: Color,
    val divider: Color,
    val dialogBg: Color,
    val btnUnEnableBg: Color,
    val btnUnEnableText: Color,
    val myChatMsgBg: Color,
    val otherChatMsgBg: Color,
    val hintText: Color,
    val bottomBarBg: Color,
    val switchUnCheckBG: Color,
    val switchCheckBG: Color,
    val switchUnCheckBtn: Color,
    val switchCheckBtn: Color,
    val imageBgPlaceholder: Color,
    val tabUnselectedBg: Color,

    )
