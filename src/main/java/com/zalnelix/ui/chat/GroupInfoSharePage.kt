/*
 * Shows a group's QR code and lets the user save it to the gallery. On first composition an effect
 * asks ImRepository for the current room's group info, stores it in local state, and then loads
 * the owner's profile through OthersViewModel. Once group info exists, GroupQRImage draws the code
 * and hands its bitmap back. The save button only writes a bitmap that has arrived this way, so
 * pressing it earlier reports failure.
 */
package com.zalnelix.ui.chat

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.postToast
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo

@Composable
fun GroupInfoSharePage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigateBackFn: () -> Unit = { AppRouteActions(navHostController).navigateBack() }
) {
    // Stays null until the repository callback succeeds, which keeps the QR area empty.
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    LocalClipboardManager.current
    // State comes from the MessageListViewModel held by the passed provider, so the page reads
    // whichever room that shared instance currently has open.
    val chatState by viewModelProvider[MessageListViewModel::class].state.collectAsState()
    val otherVm: OthersViewModel = viewModel()
    val groupOwnerName = remember { mutableStateOf("") }
    val context = LocalContext.current

    // Load the group info, then the group owner's profile
    LaunchedEffect(Unit) {
        // Runs once per entry into composition because the key is Unit; the room ID is read at
        // launch, so a later room change does not reload the group.
        ImRepository.getGroupsInfo(chatState.currentRoom.otherId) { success, list ->
            if (success) {
                // Every non-null result overwrites groupInfo, so with several results the last one
                // is shown; a failed call changes nothing.
                for (result in list) {
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                        // toLong requires the owner ID to be a decimal number string.
                        val owner = result.groupInfo.owner
                        if (owner != null) {
                            otherVm.loadUserInfo(owner.toLong())
                            // The nickname is taken from whatever user info getUserInfo delivers
                            // to its callback.
                            otherVm.getUserInfo { groupOwnerName.value = it.nickname }
                        }
                    }
                }
            }
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            commonTopBar(
                modifier = Modifier,
                title = "群资料",
                onBackClick = navigateBackFn,
                actions = {}
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding).navigationBarsPadding()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Remembered in this column so the save button can reach the bitmap GroupQRImage
                // reports; it is null until that callback fires.
                var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }

                // weight(1f) gives the QR area all the height left after the spacers and button,
                // which keeps the button near the bottom.
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    Column(modifier = Modifier.fillMaxWidth().height(563.dp)) {
                        val info = groupInfo.value
                        if (info != null) {
                            GroupQRImage(info.groupID) { bitmap ->
                                qrBitmap = bitmap
                            }
                        }
                    }
                }

                Spacer(Modifier.height(24.dp))

                // 保存二维码
                Button(
                    onClick = {
                        val bitmap = qrBitmap
                        if (bitmap != null) {
                            saveQrCodeToGallery(context, bitmap)
                            postToast(ToastOps("保存成功"))
                        } else {
                            // Reached when no bitmap has been reported yet, for example while
                            // group info is still loading.
                            postToast(ToastOps("保存失败"))
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = dimensionResource(R.dimen.spacing_16)),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("保存")
                }

                Spacer(Modifier.height(30.dp).fillMaxWidth())
            }
        }
    }
}
