/*
 * Empty composable lambdas that draw nothing, for slots that require content.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

// ProfileTab 中用到的空内容占位
internal object ProfileTabComposables {

    /**
     * Receives the pager page index and ignores it, so every page stays blank.
     */
    val horizontalPagerPageContent: @Composable PagerScope.(Int) -> Unit = {

    }

    val placeholderEarlyContent: @Composable () -> Unit = {

    }

    val placeholderLateContent: @Composable () -> Unit = {

    }

    val placeholderContent: @Composable () -> Unit = {

    }

}
