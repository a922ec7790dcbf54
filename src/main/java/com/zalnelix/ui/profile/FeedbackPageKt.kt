/*
 * Builds the feedback screen: a three-column grid of feedback types, a text field capped at 140
 * characters with a counter, a horizontal row of chosen images ending in an add tile, and a submit
 * button pinned to the bottom. Every value shown is read from UploadViewModel's state, so each
 * user action goes through a viewModel call and the screen redraws from the state it emits. The
 * type list is handed to the viewModel once, from ConstBean.all, when the page first composes.
 * Submitting sends the current text and feedbackType and, on success, shows a toast, clears the
 * selected id and navigates home.
 */
package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.write
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.NoBackgroundTextField
import com.zalnelix.ui.common.BitImagePick as bitImagePick
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.publish.pictureBox
import com.zalnelix.utils.ConstBean
import com.zalnelix.viewModel.UploadViewModel
import app.util.clickableWithoutRipple as clickableNoRipple
import app.ui.theme.LocalExtendedColors as ExtendedColorsHolder

/**
 * The navHostController parameter is already an AppRouteActions, yet each navigation wraps it in a
 * new AppRouteActions before calling navigateToHomeAction.
 */
@Composable
fun FeedbackPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
  // ViewModelProvider returns the instance it already holds for this class, so every recomposition
  // and any other screen using the same provider share one UploadViewModel.
  val viewModel = viewModelProvider[UploadViewModel::class]
  // Collecting the state flow makes this composable recompose on each emission; the delegated read
  // always yields the latest value.
  val state by viewModel.state.collectAsState()
  val colors = ExtendedColorsHolder.current
  // Maximum length of the feedback text
  val maxLength = 140

  // Remembered so the same FocusRequester survives recompositions and stays attached to the text
  // field it is passed to.
  val focusRequester = remember { FocusRequester() }

  // Keyed on Unit, this runs once when the page enters composition, not on recomposition; leaving
  // and returning runs it again.
  LaunchedEffect(Unit) {
    viewModel.setFeedbackTypes(ConstBean.all)
  }

  Scaffold(
    topBar = {
      commonTopBar(
        title = stringResource(R.string.setting_feedback),
        onBack = { AppRouteActions(navHostController).navigateToHomeAction() },
        isBack = true
      )
    },
    content = { paddingValues ->
      Box(
        modifier = Modifier
          .fillMaxSize()
          .imePadding()
          .padding(paddingValues)
          .background(MaterialTheme.colorScheme.background)
      ) {
        // The form column and the submit button are both children of one Box, aligned top and
        // bottom respectively, so the button stays pinned regardless of the column's height.
        Column(modifier = Modifier.align(Alignment.TopCenter)) {
          Text(
            text = stringResource(R.string.setting_feedback_type),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
          )
          // Fixed(3) lays the types out three per row; for example, seven types give three rows
          // with a single chip in the last.
          LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
          ) {
            // Items are addressed by index into state.types; each chip's colours come from
            // item.selected, and a tap passes the item to selectOption rather than changing
            // anything locally.
            items(state.types.size) { index ->
              val item = state.types[index]
              Column(
                modifier = Modifier
                  .fillMaxWidth()
                  .clip(CircleShape)
                  .background(
                    if (item.selected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.surfaceVariant
                  )
                  .clickableNoRipple { viewModel.selectOption(item) },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
              ) {
                Text(
                  text = item.name,
                  modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
                  style = MaterialTheme.typography.bodySmall.copy(
                    color = if (item.selected) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                  )
                )
              }
            }
          }

          Spacer(Modifier.fillMaxWidth().height(30.dp))

          Box(modifier = Modifier.fillMaxWidth()) {
            Text(
              text = stringResource(R.string.setting_feedback_content),
              modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 16.dp),
              style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold)
            )
          }
          Spacer(Modifier.fillMaxWidth().height(4.dp))
          // The field's value always comes from state.text, so typed characters appear only once
          // setInputText has stored them.
          NoBackgroundTextField(
            text = state.text,
            onTextChange = {
              if (it.length <= maxLength) {
                viewModel.setInputText(it)
                // Called on every accepted change with whether the text is non-empty, so deleting
                // to zero characters passes false.
                viewModel.setLoading(it.length > 0)
              }
            },
            placeholder = "请详细描述您遇到的问题,平台将阅读并了解",
            modifier = Modifier
              .fillMaxWidth()
              .height(150.dp)
              .padding(16.dp),
            textStyle = MaterialTheme.typography.bodyMedium,
            alignment = Alignment.TopStart,
            focusRequester = focusRequester,
            onSearch = {}
          )
          Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            // The counter shows state.count from the viewModel rather than measuring state.text
            // here.
            Text(
              text = "${state.count}/$maxLength",
              modifier = Modifier.align(Alignment.BottomEnd),
              style = MaterialTheme.typography.bodySmall.copy(fontSize = 14.sp)
            )
          }

          Spacer(Modifier.fillMaxWidth().height(12.5.dp))
          // A 1dp spacer painted with the divider colour draws the line between the text section
          // and the image section.
          Spacer(Modifier.fillMaxWidth().height(1.dp).background(colors.divider))
          Spacer(Modifier.fillMaxWidth().height(dimensionResource(R.dimen.medium_space)))

          Text(
            text = stringResource(R.string.setting_feedback_img),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold)
          )
          LazyRow(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
          ) {
            // Each picked image is drawn by pictureBox with true and a removal callback that hands
            // that exact entry to removeImage; the last callback is empty.
            items(state.images) { pic ->
              pictureBox(
                pic,
                true,
                { viewModel.removeImage(pic) },
                {
                },
              )
            }
            // The add tile is always the final item, so it sits after however many images are
            // already in state.images.
            item {
              ImageSelect {
                // An empty result is ignored, so closing the picker without a choice never calls
                // addImageUrls.
                if (it.isNotEmpty()) {
                  viewModel.addImageUrls(it)
                }
              }
            }
          }
        }

        // Whether the button can be pressed comes solely from state.enabled; its colours switch
        // between theme and extended colours to match.
        Button(
          onClick = {
            viewModel.submitFeedback(state.text, state.feedbackType) { success ->
              if (success) {
                ToastOps("提交成功！").write()
                // The selected id is cleared before navigating home, so the viewModel does not
                // keep that selection for its next use.
                viewModel.setSelectedId("")
                AppRouteActions(navHostController).navigateToHomeAction()
              } else {
                ToastOps("提交失败,请稍后重试！").write()
              }
            }
          },
          modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .align(Alignment.BottomCenter),
          enabled = state.enabled,
          colors = ButtonDefaults.buttonColors().copy(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            disabledContainerColor = colors.disabledButton,
            disabledContentColor = colors.disabledText
          ),
        ) {
          // Text colour is set explicitly and follows state.enabled, in step with the button's
          // content colours.
          Text(
            text = stringResource(R.string.setting_feedback_submit),
            color = if (state.enabled) MaterialTheme.colorScheme.onPrimary else colors.disabledText,
            fontSize = 16.sp
          )
        }
      }
    }
  )
}

/**
 * Opens the image picker behind an Add icon and passes whatever list of Uris it returns straight
 * to imgFn.
 */
@Composable
fun ImageSelect(imgFn: (List<Uri>) -> Unit) {
  // Passes 20 and the imageOnly filter to the picker; the icon lambda is the clickable content the
  // picker displays.
  bitImagePick(20, MediaFilter.INSTANCE.imageOnly, onSelected = { selectList -> imgFn(selectList) }) {
    Icon(Icons.Default.Add, contentDescription = null)
  }
}
