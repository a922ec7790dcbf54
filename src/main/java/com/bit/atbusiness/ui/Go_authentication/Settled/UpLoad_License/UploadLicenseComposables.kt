/*
 * Provides a lazy-list item body: the upload tip, then a vertical gap whose height comes from the
 * spacing_16 dimension resource, so the gap follows the app's resources.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.zalnelix.R

object UploadLicenseComposables {

    val uploadItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        UploadLicense_tip()
        Spacer(Modifier.height(dimensionResource(R.dimen.spacing_16)))
    }
}
