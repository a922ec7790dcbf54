/*
 * Builds fixed Compose pieces for the mail box page: text buttons, a compose icon, an "@" symbol,
 * a "delivered" row and a list-bottom loading spinner. None takes parameters, so each draws the
 * same thing every time apart from theme colors. Each function is also wrapped in a val lambda on
 * the singleton object. The lambdas are created once when the object is first used, so callers can
 * pass the same instance as slot content instead of building a new lambda on every recomposition.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ColorPalette
import com.zalnelix.ui.common.ImageHelper

/**
 * MailBoxPage的可复用Composable组件
 * 这些是频繁创建但从不改变的组件
 */
object MailBoxPageComposables {
    /**
     * Created once with the object, so every read returns this same lambda instance.
     */
    val replyNowButtonLambda: @Composable () -> Unit = {
        replyNowButton()
    }

    val shareToFriendsLambda: @Composable () -> Unit = {
        shareToFriendsButton()
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item,
     * and the extension loadingItem is then called on that receiver.
     */
    val loadingItemLambda: @Composable LazyItemScope.() -> Unit = {
        loadingItem()
    }
    
    val deliveredItemLambda: @Composable LazyItemScope.() -> Unit = {
        deliveredItem()
    }
    
    val composeIconLambda: @Composable () -> Unit = {
        composeIcon()
    }
    
    val saveImageLambda: @Composable () -> Unit = {
        saveImageButton()
    }
    
    val atSymbolLambda: @Composable () -> Unit = {
        atSymbol()
    }
    
    val writeLetterLambda: @Composable () -> Unit = {
        writeLetterButton()
    }

    @Composable
    fun LazyItemScope.deliveredItem() {
        // Full width with a fixed 27dp height; the status text and the search entry are centered
        // vertically in it.
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .height(27.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "已送达",
                color = ColorPalette.secondaryText(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            // The modifier adds a 7dp start gap before sizing to 16dp, which separates the entry
            // from the status text.
            mailTabItem(
                icon = "svg/mail_figma_search.svg",
                text = "搜索",
                modifier = Modifier.padding(start = 7.dp).size(16.dp)
            )
        }
    }


    @Composable
    fun composeIcon(){
        // Size is set before padding, so if the helper applies this modifier to the image, the
        // bounds stay 20dp and the drawing gets 20 − 2×5 = 10dp.
        ImageHelper.showSvgIcon(
            icon = "svg/mail_figma_compose.svg",
            desc = "",
            modifier = Modifier.size(20.dp).padding(5.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    @Composable
    fun saveImageButton(){
        // The Box only centers its single Text, and it takes the Text's size because no size is
        // given.
        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "保存图片",
                color = Color(0XFF2E2B26),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    @Composable
    fun atSymbol(){
        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "@",
                color = Color(0xFF664742),
                fontSize = 19.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    @Composable
    fun replyNowButton() {
        // The padding wraps both the icon and the label, 12dp at the sides and 7dp at top and
        // bottom. No background is set, so the white icon and text rely on whatever the caller
        // draws behind this row.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ImageHelper.showSvgIcon(
                icon = "svg/send.svg",
                desc = "回复",
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
            Text(
                text = "立即回信",
                modifier = Modifier.padding(start = 4.dp),
                color = Color.White,
                fontSize = 14.sp
            )
        }

    }

    @Composable
    fun writeLetterButton() {
        Row(
            modifier = Modifier.padding(horizontal = 18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text is passed as null with a 10dp size, so only the icon path and size are given
            // here.
            mailTabItem(
                icon = "svg/mail_figma_send.svg",
                text = null,
                modifier = Modifier.size(10.dp)
            )
            // The spaces between the characters are part of the literal string and are shown as
            // typed.
            Text(
                text = "去 写 信",
                modifier = Modifier.padding(start = 7.dp),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    @Composable
    fun shareToFriendsButton(){
        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "分享给朋友",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    // 列表底部的加载中提示
    @Composable
    fun LazyItemScope.loadingItem() {
        // Full width and 36dp high, with the 18dp spinner centered in it. No progress value is
        // given, so the spinner is indeterminate.
        Box (
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp
            )
        }
    }
    
}
