/*
 * Builds the organiser's application step. Picked images are copied into the app's folder and
 * appended to the view model's aptitude list. A row of tiles shows them with remove marks plus an
 * add tile, and a text field edits the remarks in the same account data. Every edit goes through
 * business.setAccountData with a copy of the current state, so the picture list and the remarks
 * always travel together in one object.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.ui.shape.CornerShapes
import coil.compose.AsyncImage
import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import com.zalnelix.router.AppRouteActions
import com.zalnelix.utils.MediaFileHelper
import kotlinx.coroutines.launch
import party.BusScaffold
import permission.authTitleFor
import permission.authTopBar
import permission.rememberImagePicker
import theme.AppColors

/**
 * An organiser's application (kind 1): the proof screenshots (at most 12, copied into the app's folder), a word
 * about the organiser's experience, then the next step.
 */
@Composable
fun ownerAuthScreen(navController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    val business = viewModelProvider.get(BusinessAuthViewModel::class.java)
    val uiState = business.accountData.collectAsState()
    val scope = rememberCoroutineScope()
    val launchAlbum = rememberImagePicker(onPicked = { uri ->
        scope.launch {
            // A copy that comes back as Uri.EMPTY is dropped, so it adds nothing to the list. The
            // remaining URIs are passed on as strings to be stored.
            val copied = listOf(MediaFileHelper.copyToAppDirectory(uri)).filter { it != Uri.EMPTY }
            CopyUrisSuspendLambda(copied.map { it.toString() }, business).invokeAndResume()
        }
    }).second
    // The last tile adds a screenshot while fewer than 12 are there.
    val tiles = getUiState(uiState).aptitude.let { if (it.size < 12) it + "" else it }
    // Removal filters out the tapped index from the state read at click time. For example,
    // aptitude [a, b, c] with index 1 becomes [a, c].
    val content = IndexedItemContent(tiles, launchAlbum) { index ->
        val data = getUiState(uiState)
        business.setAccountData(data.copy(aptitude = data.aptitude.filterIndexed { i, _ -> i != index }))
    }

    BusScaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = { authTopBar(navController, 1, screenTitle = authTitleFor(getUiState(uiState).authKind)) }
    ) {
        Column(Modifier.padding(horizontal = 16.dp)) {
            OwnerAuthComposables.screenshotHintsLambda()
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tiles are keyed only by their position, so after a removal every tile behind it
                // moves down one index.
                itemsIndexed(tiles) { index, _ -> content.renderItem(this, index) }
            }
            Spacer(Modifier.height(16.dp))
            // Each keystroke reads the current state and copies it with the new remarks, so the
            // picture list set by the picker is kept.
            OutlinedTextField(
                value = getUiState(uiState).remarks,
                onValueChange = { business.setAccountData(getUiState(uiState).copy(remarks = it)) },
                modifier = Modifier.fillMaxWidth().height(120.dp),
                placeholder = OwnerAuthComposables.descriptionLambda
            )
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = { AppRouteActions(navController).navigateNext() },
                modifier = Modifier.fillMaxWidth(),
                content = OwnerAuthComposables.nextButtonLambda
            )
        }
    }
}

/** One screenshot tile: the picture with its remove mark, or the add tile when [uriLine] is empty. */
@Composable
fun screenshotPreviewTileRedirect(modifier: Modifier, uriLine: String, onAddClick: () -> Unit, onRemoveClick: () -> Unit) {
    Box(modifier.size(96.dp).background(AppColors.uploadTint, CornerShapes.card), contentAlignment = Alignment.Center) {
        // An empty string marks the add tile that ownerAuthScreen appends, so a real picture must
        // never be stored as an empty string.
        if (uriLine.isEmpty()) {
            Text("+", Modifier.clickable(onClick = onAddClick).padding(24.dp), style = MaterialTheme.typography.titleLarge)
        } else {
            AsyncImage(model = uriLine, contentDescription = null, modifier = Modifier.size(96.dp))
            // The remove mark sits at the top-right corner over the picture and calls
            // onRemoveClick. Only non-empty tiles get it.
            Text("×", Modifier.align(Alignment.TopEnd).clickable(onClick = onRemoveClick).padding(4.dp))
        }
    }
}
