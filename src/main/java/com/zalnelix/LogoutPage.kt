/*
 * Shows a gradient progress ring above a message while a timed coroutine fills the ring, then
 * calls navigateToMain on the given LogoutActivity. Progress and a running flag live in remembered
 * Compose state, so each write recomposes the ring, and the effect keyed on Unit starts only once,
 * when the page enters composition.
 */
package com.zalnelix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalnelix.ui.common.GradientCircularProgressBar
import kotlinx.coroutines.delay

@Composable
fun LogoutPage(loginAct: LogoutActivity){
	// Remembered float state, so each write by the loop below recomposes the ring.
	val progress = remember { mutableFloatStateOf(0f) }
	val isRunning = remember { mutableStateOf(true) }

	// Advance the progress ring until it is almost full, then leave the page
	LaunchedEffect(Unit) {
		while (isRunning.value) {
			// Adds 0.02 every 60 ms, so the 0.96 threshold is reached after about 48 steps, close
			// to three seconds.
			progress.floatValue = (progress.floatValue + 0.02f) % 1f
			delay(60)
			if (progress.floatValue >= 0.96f) {
				// Clearing the flag first ends the while loop once navigateToMain returns, so
				// navigation runs once.
				isRunning.value = false
				loginAct.navigateToMain()
			}
		}
	}

	Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center ) {
		Box(propagateMinConstraints = false,contentAlignment = Alignment.TopStart,modifier = Modifier) {
			GradientCircularProgressBar(
				modifier = Modifier.size(100.dp), // حجم دایره
				progress = progress.floatValue,
				color = Color.Red,
				colors = listOf(
					Color(0xFFFCCC3C).copy(alpha = .9f),
					Color(0xFFFF08FE),
					Color(0xFFFF08FE).copy(alpha = .5f),
					Color(0xFFFCCC3C)

				)
			)
		}
		Spacer(modifier = Modifier.fillMaxWidth().height(50.dp))
		Text(text =stringResource( R.string.clear_user_data_now),style = MaterialTheme.typography.titleLarge)
	}

}
