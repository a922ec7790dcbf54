/*
 * Shows one uri as a full-screen video on black, with a back arrow on top. navState gates the
 * player: both the system back handler and the arrow set it false, which drops the player from
 * composition, and then ask the router to go back. isDarkNav picks the navigation bar mode and is
 * set false when the screen leaves composition.
 */
package com.zalnelix.ui.common

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.DarkNavigationBarEffect as darkNavigationBarEffect
import com.zalnelix.ui.video.VideoPlayer as videoPlayer

@Composable
fun VideoPreview(uri:Uri,navHostController: AppRouteActions,
                 nextStep: (Boolean) -> Unit
){

    // While true, videoPlayer stays composed. Clearing it before navigating removes the player
    // even though the screen may still be drawn during the transition.
    var navState by remember { mutableStateOf(true) }

    /*change preview state to change navigation bar mode*/
    var isDarkNav by remember { mutableStateOf(true) }

    // The Unit key makes this effect start once and dispose only when the preview leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            /*make sure false again*/
            isDarkNav = false
        }
    }
    BackHandler {
        /*
        * clear exo player.*/
        navState = false
        // This wraps the received navHostController in a new AppRouteActions on each back press,
        // and the arrow click repeats this.
        AppRouteActions(navHostController).canNavigateBack()
    }
    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { innerPadding ->

        if(isDarkNav){
            darkNavigationBarEffect(true)
        }else{
            darkNavigationBarEffect(false)
        }

        Box(Modifier.fillMaxSize()
            .background(Color.Black)){

            if(navState){
                videoPlayer(
                    Modifier.fillMaxSize()
                        .align(Alignment.Center)
                    ,uri)
            }

            // Scaffold insets apply only to the arrow, so the video fills the screen edge to edge
            // while the button stays clear of the system bars.
            Box(Modifier.padding(innerPadding)) {
                IconButton(onClick = {
                    navState = false
                    AppRouteActions(navHostController).canNavigateBack()
                }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        }
    }
}
