/*
 * Holds one shared composable lambda that draws a 1dp divider across the full width of a lazy list
 * item, inset 16dp horizontally and 10dp vertically, with a gray_f9 background modifier.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zalnelix.ColorRes

object ContactPageSingletons {
    /**
     * Because it is a val in an object, every list that uses it gets the same lambda instance.
     */
    val lambda: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Divider(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                        .background(
                            colorResource(id = ColorRes.gray_f9)
                        ),
                thickness = 1.dp
            )
        }
}
