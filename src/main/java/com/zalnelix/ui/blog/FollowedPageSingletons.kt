/*
 * Holds a single LazyItemScope item lambda that inserts a full-width 5.dp vertical gap. The gap
 * can be added as a lazy-list item without allocating a new lambda per composition.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object FollowedPageSingletons {

  val spacerComposable: (@Composable LazyItemScope.() -> Unit) = {
    spacer(this)
  }

  /**
   * The scope is unused. Height is fixed at 5.dp.
   */
  @Composable
  fun spacer(scope: LazyItemScope) {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(
                5.dp,
            ),
    )
  }
}
