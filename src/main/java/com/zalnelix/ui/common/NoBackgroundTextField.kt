/*
 * Draws a text field with no background of its own, whose text is fully controlled by the caller
 * through text and onTextChange. The keyboard shows a search action that calls onSearch. A
 * placeholder in the hint color appears while the text is empty. Focus changes are reported
 * through onFocusChange, and the FocusRequester passed in lets the caller move focus to the field.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import theme.hintTextColor

/**
 * focusRequester and onSearch have no defaults, so every caller must supply them; onFocusChange
 * defaults to a no-op.
 */
@Composable
fun NoBackgroundTextField(
    text: String,
    onTextChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    alignment: Alignment = Alignment.CenterStart,
    focusRequester: FocusRequester,
    singleLine: Boolean = false,
    onSearch:()->Unit,
    onFocusChange: (Boolean) -> Unit = {}
) {
    // The caller's modifier comes first in the chain, so its size and padding apply to the whole
    // field, and the focus listener and requester are added after it.
    BasicTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier
            .onFocusChanged { focusState ->
                onFocusChange(focusState.isFocused)
            }.focusRequester(focusRequester),
        textStyle = textStyle,
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {onSearch()}),
        decorationBox = { innerTextField ->
            Box(
                Modifier.fillMaxWidth().fillMaxHeight(),
                contentAlignment = alignment
            ) {
                // 显示提示文本
                if (text.isEmpty()) {
                    // The hint is drawn before innerTextField in the same Box, so both use the
                    // same alignment and the cursor is drawn over the hint when the field is
                    // empty.
                    Text(
                        text = placeholder,
                        style = textStyle.copy(color = hintTextColor),
                    )
                }
                // 显示输入内容
                innerTextField()
            }
        }
    )
}
