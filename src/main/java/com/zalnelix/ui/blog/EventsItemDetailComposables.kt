/*
 * Holds action-button texts and an expand icon as composables. Each one is also stored in a lambda
 * property, and since the object creates these once, every caller gets the same lambda instance.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

object EventsItemDetailComposables {

    @Composable
    fun RowScope.submitOrderButton() {
        Text(text = "提交订单")
    }

    @Composable
    fun RowScope.eTicketButton() {
        Text(text = "电子票")
    }

    @Composable
    fun RowScope.addButton() {
        Text(text = "新增")
    }

    @Composable
    fun RowScope.registerNowButton() {
        // Only this button sets its own styling, white centered text; the other buttons use Text
        // defaults.
        Text(
            text = "立即报名", color = Color.White, textAlign = TextAlign.Center
        )
    }

    @Composable
    fun expandIcon() {
        Icon(Icons.Default.ExpandLess, "Expand")
    }



    /**
     * Built once when the object is first accessed and shared by every caller.
     */
    val submitOrderButtonLambda: @Composable (RowScope.() -> Unit) = { submitOrderButton() }

    val eTicketButtonLambda: @Composable (RowScope.() -> Unit) = { eTicketButton() }

    val addButtonLambda: @Composable (RowScope.() -> Unit) = { addButton() }

    val registerNowButtonLambda: @Composable (RowScope.() -> Unit) = { registerNowButton() }

    /**
     * Has no RowScope receiver, unlike the button lambdas, because expandIcon is not a RowScope
     * extension.
     */
    val expandIconLambda: @Composable () -> Unit = { expandIcon() }

}
