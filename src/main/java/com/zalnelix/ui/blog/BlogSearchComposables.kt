/*
 * Holds ready-made lazy-list item lambdas with a LazyItemScope receiver, so a list can pass them
 * directly as item content. The spacer adds a fixed gap, and the three text lambdas each centre
 * the reached_bottom string in a full-width 50 dp row in bodySmall style. None of them holds
 * state.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnelix.R

// Shared list items of the blog search page: a small spacer and the "reached bottom" footers.
object BlogSearchComposables {

  /**
   * Only the 5 dp height takes space, which gives vertical separation between neighbouring items.
   */
  val spacerComposable: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      Modifier
        .fillMaxWidth()
        .height(5.dp)
    )
  }

  /**
   * The row is always 50 dp tall, whatever the text's length.
   */
  val footerComposable: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = stringResource(R.string.reached_bottom),
      modifier = Modifier
        .fillMaxWidth()
        .height(50.dp),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.bodySmall
    )
  }

  /**
   * Renders exactly like footerComposable.
   */
  val noticeComposable: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = stringResource(R.string.reached_bottom),
      modifier = Modifier
        .fillMaxWidth()
        .height(50.dp),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.bodySmall
    )
  }

  /**
   * Also renders exactly like footerComposable.
   */
  val captionComposable: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = stringResource(R.string.reached_bottom),
      modifier = Modifier
        .fillMaxWidth()
        .height(50.dp),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.bodySmall
    )
  }
}
