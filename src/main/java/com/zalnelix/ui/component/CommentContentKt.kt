/*
 * Renders comment text in which each @nickname from atUsers is coloured and tagged with that
 * user's id, and reacts to taps and long presses on it. The builder walks content once from left
 * to right, with lastIndex marking how much has already been appended, so mentions are matched in
 * the order of the atUsers list. onTextLayout stores the layout in textLayoutResult, and the tap
 * handler reads it to turn a touch position into a character offset. That offset is then looked up
 * among the string annotations. A long press copies the whole raw content and shows a toast.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.showToast
import com.zalnelix.ui.common.copyToClipboard
import app.dto.AtUserDto
import theme.mentionColor

/**
 * 评论内容组件，支持@用户名高亮显示、点击@用户名回调及长按复制内容
 */
@Composable
fun CommentContent(
    content: String, 
    lightText: Boolean = false,
    atUsers: List<AtUserDto>,
    showDeleteFn: () -> Unit,
    tapNickname: (AtUserDto) -> Unit,
) {
    // Read during composition because the gesture lambdas below are not composable and cannot read
    // LocalContext themselves.
    val context = LocalContext.current
    // Stays null until the first layout pass, and taps arriving before then are ignored.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    
    // 构建带有@用户名高亮的注解字符串
    val annotatedString = buildAnnotatedString {
        // Everything in content before this index is already in the builder.
        var lastIndex = 0
        
        // 遍历@用户列表，为每个@用户添加注解
        atUsers.forEach { atUser ->
            val atText = "@${atUser.nickname}"
            // Searching from lastIndex makes matches follow list order. With content "@B hi @A"
            // and atUsers [A, B], A is found at 6 and lastIndex becomes 8. B is then not found, so
            // "@B hi " stays plain text.
            val startIndex = content.indexOf(atText, lastIndex)
            // Only meaningful when a match exists; "@Ann" found at 3 gives 7.
            val endIndex = startIndex + atText.length
            
            // A nickname that is not found is skipped and leaves lastIndex unchanged, so the next
            // entry searches from the same point.
            if (startIndex != -1) {
                // 添加@用户名前的普通文本
                if (startIndex > lastIndex) {
                    withStyle(
                        SpanStyle(
                            color = if (lightText) Color.White else MaterialTheme.typography.bodyMedium.color,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    ) {
                        append(content.substring(lastIndex, startIndex))
                    }
                }
                
                // 添加@用户名，设置注解标记
                pushStringAnnotation(
                    tag = atUser.userId.toString(),
                    annotation = atUser.userId.toString()
                )
                withStyle(
                    SpanStyle(
                        color = mentionColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                ) {
                    append(atText)
                }
                // pop closes the annotation opened above so it covers exactly the atText
                // characters; the tap handler filters by this same userId tag.
                pop()
                
                // Moving past the mention means a user listed twice in atUsers matches the next
                // occurrence, not the same one again.
                lastIndex = endIndex
            }
        }
        
        // 添加剩余的普通文本
        if (lastIndex < content.length) {
            // lightText changes the text after the last mention, as it does the text between
            // mentions.
            val textColor = if (lightText) Color.White else MaterialTheme.typography.bodyMedium.color
            withStyle(SpanStyle(color = textColor)) {
                append(content.substring(lastIndex, content.length))
            }
        }
    }
    
    Text(
        text = annotatedString,
        modifier = Modifier.pointerInput(content, atUsers) {
            // The detector is keyed on content and atUsers, so it restarts with fresh lambdas when
            // they change; the annotation ranges do not depend on lightText.
            detectTapGestures(
                onLongPress = {
                    copyToClipboard(context, content)
                    showToast(ToastMessage("\u5185\u5bb9\u5df2\u590d\u5236"))
                },
                onTap = { offset ->
                    textLayoutResult?.let { layoutResult ->
                        val textOffset = layoutResult.getOffsetForPosition(offset)
                        
                        // Users are deduplicated by userId before the lookup, so a user listed
                        // twice gets one callback per tap.
                        if (atUsers.isNotEmpty()) {
                            // 检查是否点击了@用户名
                            atUsers.distinctBy { it.userId }.forEach { atUser ->
                                val annotations = annotatedString.getStringAnnotations(
                                    tag = atUser.userId.toString(),
                                    start = textOffset,
                                    end = textOffset
                                )

                                // With start and end both at textOffset, only annotations whose
                                // range contains that offset come back; a mention spanning 3 to 7
                                // matches a tap at offset 5.
                                if (annotations.firstOrNull() != null) {
                                    // 找到对应的@用户，调用tapNickname回调
                                    println("Clicked on user ID: ${atUser.userId}")
                                    // Fires for every distinct user whose tagged span covers the
                                    // tapped offset.
                                    tapNickname(atUser)
                                }
                            }
                        }
                    }
                }
            )
        },
        onTextLayout = {
            textLayoutResult = it
        }
    )
}
