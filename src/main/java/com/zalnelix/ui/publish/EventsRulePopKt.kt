/*
 * Shows a topic's rule images in a full-screen dialog as a vertically scrolling list. The caller's
 * rulesVisible flag decides whether the dialog is composed at all. A local visible flag drives the
 * scale-in entrance and the scale-out plus fade exit. Tapping the list hides the content, and
 * onClose runs after a 200 ms delay that matches the exit animation. The dialog stays until the
 * caller clears rulesVisible, which it can do in onClose.
 */
package com.zalnelix.ui.publish

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import app.dto.resp.TopicDto
import app.util.clickableWithoutRipple
import logging.LogTag
import logging.Logger
import com.zalnelix.MipmapRes
import com.zalnelix.ui.component.encodeUrl
import kotlinx.coroutines.delay

@Composable
public fun EventsRulePop(
  rulesVisible: Boolean,
  topicDto: TopicDto,
  onClose: () -> Unit,
) {
  // When this is false nothing is composed, so the local visible state is dropped and starts as
  // false again the next time the dialog is shown.
  if (!rulesVisible) return

  // Turning off the platform default width and decorFitsSystemWindows lets the content span the
  // whole window.
  Dialog(
    onDismissRequest = onClose,
    properties =
      DialogProperties(
        usePlatformDefaultWidth = false,
        decorFitsSystemWindows = false,
      ),
  ) {
    /* --------------------------- 内部内容可见性 -------------------------------- */
    var visible by remember { mutableStateOf(false) }

    // Changing visible from false to true after the first composition is what makes
    // AnimatedVisibility play the scale-in animation.
    LaunchedEffect(Unit) { visible = true }
    // Once the content has been hidden, wait for the exit animation before closing
    LaunchedEffect(visible) {
      // On the first composition visible is false, so this branch starts too. The switch to true
      // restarts the effect, which normally cancels that pending delay before onClose can run.
      if (!visible) {
        // 200 ms matches the exit tweens, so the scale-out and fade finish before the caller
        // removes the dialog.
        delay(200L)
        onClose()
      }
    }

    /* --------------------------- 图片列表 ---------------------------------- */
    AnimatedVisibility(
      visible = visible,
      enter = scaleIn(animationSpec = tween(300, easing = LinearEasing)),
      exit = scaleOut(animationSpec = tween(200, easing = LinearEasing)) + fadeOut(tween(200, easing = LinearOutSlowInEasing)),
    ) {
      LazyColumn(
        modifier =

          Modifier
            .fillMaxWidth()
            .clickableWithoutRipple {
              // A tap anywhere on the list starts the close sequence through the effect above
              // instead of calling onClose directly.
              visible = false
            },
      ) {
        val rules = topicDto.rules

        items(rules.size) { index ->
          val data = rules[index]

          // The memory cache key is built from the raw rule string, not the encoded URL. The same
          // key serves as the placeholder key, so an image already in memory shows at once.
          // Otherwise the loading mipmap shows while the request runs, and the placeholder mipmap
          // shows on failure.
          AsyncImage(
            model =
              ImageRequest
                .Builder(LocalContext.current)
                .data(
                  encodeUrl(data),
                ).memoryCacheKey("custom_key_$data")
                .placeholderMemoryCacheKey("custom_key_$data")
                .listener(
                  object : ImageRequest.Listener {
                    override fun onSuccess(
                      request: ImageRequest,
                      result: SuccessResult,
                    ) {
                      Logger.log(
                        LogTag.Image,
                        "图片加载成功 data:$data",
                      )
                    }

                    override fun onStart(request: ImageRequest) {
                    }

                    override fun onCancel(request: ImageRequest) {}

                    override fun onError(
                      request: ImageRequest,
                      result: ErrorResult,
                    ) {
                      Logger.log(
                        LogTag.Image,
                        "图片加载失败 data:$data, error:$result",
                      )
                    }
                  },
                ).placeholder(MipmapRes.loading)
                .error(MipmapRes.img_placeholder)

                .build(),
            contentDescription = "",
            modifier =
              Modifier
                .fillMaxWidth(),
            contentScale = ContentScale.Crop,
          )
        }
      }
    }
  }
}
