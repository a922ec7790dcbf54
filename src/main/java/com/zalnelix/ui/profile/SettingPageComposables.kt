/*
 * Supplies pieces of the settings page: logout and upgrade labels as RowScope button content, and
 * a loading popup body as ColumnScope content. The labels come from string resources, so they
 * follow the app locale.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.StringResourceIds

internal object SettingPageComposables{

    val logoutButton: @Composable RowScope.() -> Unit={
        Row(
            modifier = Modifier.padding(5.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically){
            // weight(1f) makes the text take the whole row width, and TextAlign.Center then
            // centres the label within that width.
            Text(
                text = stringResource(StringResourceIds.mine_logout),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            )
        }
    }

    /**
     * Color.Unspecified lets Text take its colour from the style or the surrounding content
     * colour, while the size is fixed at 15sp.
     */
    val upgradeButton: @Composable RowScope.() -> Unit={
        Text(
            text = stringResource(StringResourceIds.upgrade),
            color = Color.Unspecified,
            fontSize = 15.sp,
        )
    }

    /**
     * A fixed 150dp box in which the spinner, a 20dp gap and the loading text stack from the top.
     * With no alignment given, they sit at the start edge.
     */
    val loadingPopup: @Composable ColumnScope.() -> Unit={
        Column(modifier = Modifier.size(150.dp)) {
            CircularProgressIndicator()
            Spacer(modifier = Modifier.height(20.dp).fillMaxWidth())
            Text(text = stringResource(StringResourceIds.is_loading))
        }
    }

}
