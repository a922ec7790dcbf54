/*
 * Supplies a row-scoped composable that renders the confirm-withdraw label in bodyLarge, colored
 * onPrimary so it reads on a primary-colored button.
 */
package com.zalnelix.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ConfirmWithdrawButtonLambdas {

  // 确认提现按钮的内容
  val confirmButtonLambda: @Composable
  RowScope.() -> Unit = {
    Text(
      text = "确认提现",
      style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onPrimary),
    )
  }
}
