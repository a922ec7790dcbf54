/*
 * Draws a rounded single-line text field on the theme surface, with grey hint text that shows only
 * while the field is empty. The caller owns the text and focus: the field shows [value], reports
 * each edit through onValueChange, and takes focus through the given FocusRequester. The Done key
 * clears focus through the passed FocusManager.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A one-line input with its hint, for the group name on the create page and the group ID on the
 * search page; Done on the keyboard drops the focus.
 */
@Composable
fun searchTopBar(
    modifier: Modifier,
    value: String,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    hint: String,
    onValueChange: (String) -> Unit,
) {
    // The caller's modifier comes first, then the 8dp rounded surface, then the inner padding;
    // CenterStart lines up the hint and the field at the left.
    Box(
        modifier.background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp)).padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Box draws later children on top, so the hint sits under the empty field rather than
        // replacing it.
        if (value.isEmpty()) Text(hint, color = Color(0xFF999999), fontSize = 16.sp)
        // The field is controlled: a change shows on screen only once the caller passes the new
        // text back in as value.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            singleLine = true,
            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        )
    }
}
