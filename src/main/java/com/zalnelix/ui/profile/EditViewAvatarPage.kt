package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastModel
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.component.encodeUrl
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.ui.profile.AvatarPopup as ImagePickerSheet
import app.ui.theme.ColorPalette
import app.util.DimenUtils
import app.util.clickableWithoutRipple

/**
 * Composable page that shows one avatar at full width and, only when userId matches the signed-in
 * user's id, adds buttons to change or download it. The picker sheet is composed after the
 * Scaffold, outside its content, so it is drawn on top of the page.
 */
@Composable
fun EditViewAvatarPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    userId: Long,
    url: String
) {
    // Drives the picker sheet's visibility: the update button sets it to true, and both
    // dismissSheet and onAvatarPicked set it back to false.
    val dialogVisible = remember { mutableStateOf(false) }

    // Looked up through the provider on every recomposition; ViewModelProvider returns the cached
    // instance for the class, so downloads share one view model. It is used only by
    // downloadAvatar.
    val viewModelEntry = viewModelProvider[BlogViewModel2::class]

    // Not remembered, so it is recomputed on each recomposition. It decides both whether the
    // stored avatar replaces url and whether the button column appears; for any other user the
    // page is view-only.
    val isMyAvatar = userId == UserStore.currentUser().id

    // Remembered without a key, so a later change to the url parameter does not reset it. The
    // image and the download button both read this one state, so the download always targets the
    // picture on screen.
    val newUrl = remember { mutableStateOf(url) }

    // Show the signed-in user's current avatar when viewing their own one
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this check runs once when the page enters composition and does not
        // rerun on recomposition.
        if (isMyAvatar)
            newUrl.value = UserStore.currentUser().avatar
    }

    // The Scaffold's paddingValues are applied inside the Column after safeDrawingPadding and the
    // dark background, so the background also fills the padded area.
    Scaffold(modifier = Modifier) { paddingValues ->
        var offset = 30
        Box {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .safeDrawingPadding()
                    .background(ColorPalette.darkBackground())
                    .padding(paddingValues)
            ) {

                // Top bar with close button
                ImageHelper.showSvgIcon(
                    "svg/close_dialog.svg",
                    "",
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 16.dp)
                        .size(20.dp)
                        .clickableWithoutRipple(
                            onClick = {
                                AppRouteActions(navHostController).canNavigateBack()
                            }
                        ),
                    Color.White
                )

                // Every size on this page is converted through DimenUtils.toDesignWidthDp from
                // design units, not written directly in dp.
                Spacer(modifier = Modifier.height(DimenUtils.toDesignWidthDp(264)))

                // AsyncImage to display the selected or default image
                Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f))
                {
                    // The request reads newUrl.value, so the image recomposes after the effect
                    // swaps in the stored avatar. The placeholder shows while loading and the
                    // failure image on error. ContentScale.Fit inside the square box keeps the
                    // whole picture visible.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(
                                encodeUrl(
                                    newUrl.value
                                )
                            )
                            .placeholder(R.mipmap.img_placeholder)
                            .error(R.mipmap.img_load_fail)
                            .build(),
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.Fit
                    )
                }

                Spacer(modifier = Modifier.height(DimenUtils.toDesignWidthDp(60)))

                // Column for selection buttons (e.g., "Change image" and "Download")
                if (isMyAvatar)
                // Show the image selection button
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.84f)
                            .clip(RoundedCornerShape(DimenUtils.toDesignWidthDp(20)))
                            .background(color = Color(0xFF282828))
                            .align(Alignment.CenterHorizontally),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // offset stays 30 here, so the gap above the first button equals the gap
                        // between the two buttons.
                        Spacer(modifier = Modifier.height(DimenUtils.toDesignWidthDp(offset)))

                        // Button to open image selection screen
                        SvgTextItem(
                            "svg/image_icon_fill.svg",
                            stringResource(R.string.update_avatar),
                            43,
                            30,
                            onClick = {
                                dialogVisible.value = true;
                            }
                        )

                        // Spacing between buttons
                        Spacer(modifier = Modifier.height(DimenUtils.toDesignWidthDp(offset)))

                        // The URL is read when the button is clicked, not when it is composed.
                        SvgTextItem(
                            "svg/download_white.svg",
                            stringResource(R.string.download_avatar),
                            35,
                            27,
                            onClick = {
                                downloadAvatar(viewModelEntry, newUrl)
                            }
                        )
                    }
            }
        }
    }

    // Always composed; whether it shows depends only on the first argument. The last lambda
    // receives the picked image's Uri.
    ImagePickerSheet(
        dialogVisible.value,
        { dismissSheet(dialogVisible) },
        { onAvatarPicked(dialogVisible, navHostController, it) }
    )
}

/**
 * An empty URL counts as the default avatar: a toast is sent and nothing is downloaded. Otherwise
 * the view model's page is set to 1 before the download starts, which requests a JPEG with no
 * watermark.
 */
private fun downloadAvatar(viewModel: BlogViewModel2, newUrl: MutableState<String>) {
    if (newUrl.value.isEmpty()) {
        sendGroupMessage(ToastModel("默认头像，不允许下载"));
    } else {
        viewModel.setPage(1)
        viewModel.downloadFile(
            newUrl.value,
            needWatermark = false,
            fileType = "image/jpeg",
            onComplete = { onDownloadSuccess(viewModel) }
        )
    }
}
/**
 * Runs as the download's onComplete callback: it sends a toast first, then resets the view model's
 * status so a later download starts from a cleared state.
 */
private fun onDownloadSuccess(viewModel: BlogViewModel2) {
    sendGroupMessage(ToastModel("下载成功！"));
    viewModel.resetStatus()
}

/**
 * Only hides the sheet; newUrl is left unchanged.
 */
private fun dismissSheet(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}

private fun onAvatarPicked(
    showDialog: MutableState<Boolean>,
    navHostController: AppRouteActions,
    it: Uri) {
    // The sheet is hidden before navigating, so it is not left open when the user comes back to
    // this page.
    showDialog.value = false
    // The picked Uri is passed on as a string; this page does not update newUrl itself.
    AppRouteActions(navHostController).navigateToImage(it.toString(), true)
}

// Reusable function for SVG text elements with click handling.
// When gone is true a divider is drawn below the item.
@Composable
fun SvgTextItem(
    svg: String,
    text: String,
    widthDp: Int = 30,
    heightDp: Int = 30,
    gone: Boolean = true,
    onClick: () -> Unit = {}  // Pass click action
) {
    // The item has a fixed height of 71 design units. With gone true, SpaceBetween places the row
    // at the top and the divider at the bottom; with gone false, the lone row is centred. The
    // avatar page uses the default, so both of its buttons get a divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(DimenUtils.toDesignWidthDp(71)),
        verticalArrangement = if (gone) Arrangement.SpaceBetween else Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only this 200-unit-wide row reacts to clicks, not the full-width column. The icon is
        // widthDp by heightDp design units (43 by 30 for the update button), and the label text is
        // also used as the icon's content description.
        Row(
            modifier = Modifier
                .clickableWithoutRipple(
                    onClick = onClick  // Assign click handler
                )
                .width(DimenUtils.toDesignWidthDp(200)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // SVG Icon
            ImageHelper.showSvgIcon(
                svg,
                text,
                modifier = Modifier.size(
                    DimenUtils.toDesignWidthDp(widthDp),
                    DimenUtils.toDesignWidthDp(heightDp)
                ),
                Color.Unspecified
            )

            // Spacer between icon and text
            Spacer(modifier = Modifier.width(DimenUtils.toDesignWidthDp(10)))

            // Text label
            Text(
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 14.sp
            )
        }

        // The divider sits below the row, so a list of these items is separated by grey lines.
        if (gone) {
            Divider(
                color = Color(0xFF666666),
                thickness = DimenUtils.toDesignWidthDp(1)
            )
        }
    }
}
