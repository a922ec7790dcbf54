/*
 * Keeps composable lambdas as properties of one object, each forwarding to a composable defined
 * below it. Two of them forward to bodies that draw nothing, one shows the
 * R.string.chat_change_face label, and one, with a RowScope receiver, shows the join-group text.
 * The private composables are reachable from outside only through these lambdas.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import app.ui.shape.CornerShapes

/**
 * As properties of an object, the lambdas are created once, so callers receive the same instance
 * every time they read them.
 */
object GroupWidgetComposables {

    // Composable lambda for emptyGroupContentA
    val emptyGroupContentALambda: @Composable () -> Unit = {
        EmptyGroupContentA()
    }

    // Composable lambda for emptyGroupContentB
    val emptyGroupContentBLambda: @Composable () -> Unit = {
        EmptyGroupContentB()
    }

    // Composable lambda for changeFaceLabel
    val changeFaceLabelLambda: @Composable () -> Unit = {
        ChangeFaceLabel()
    }

    // Content of the "加入群聊" button
    val joinGroupButtonLambda: @Composable RowScope.() -> Unit = {
        JoinGroupButton()
    }

    // Extracted composable for "加入群聊" Button
    @Composable
    fun RowScope.JoinGroupButton() {
        // The colour is merged into bodyLarge with copy, so the rest of that text style stays as
        // the theme defines it.
        Text(
                text = "加入群聊",
                style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onPrimary),
        )
    }

    // Empty content
    @Composable
    private fun EmptyGroupContentA() {
    }

    // Empty content
    @Composable
    private fun EmptyGroupContentB() {
    }

    // Extracted composable for ChangeFaceLabel
    @Composable
    private fun ChangeFaceLabel(
    ) {
        // Clip comes before background so that the fill follows the rounded shape. Padding comes
        // after it so that the coloured area surrounds the text.
        Text(
                text = stringResource(R.string.chat_change_face),
                modifier =
                        Modifier
                                .clip(CornerShapes.roundedShape())
                                .background(color = MaterialTheme.colorScheme.surface)
                                .padding(horizontal = 16.dp, vertical = 4.dp),
                fontSize = 12.sp,
        )
    }

}
