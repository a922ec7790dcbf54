/*
 * Supplies the submit button content for a row-based button.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnelix.R

object ReportUserComposables {
    private val submitButton: @Composable RowScope.() -> Unit = {
        SubmitButton()
    }

    /**
     * Returns the same stored lambda on every call, so callers always share one instance.
     */
    fun getSubmitButton() = submitButton

    // Content of the submit button
    @Composable
    private fun RowScope.SubmitButton() {
        // The label text comes from a string resource, so it follows the app's locale.
        Text(stringResource(R.string.submit))
    }
}
