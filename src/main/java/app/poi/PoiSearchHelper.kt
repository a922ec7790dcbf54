/*
 * Wraps two AMap-related checks: whether GPS is on, and how a POI search callback's result reaches
 * a caller's block.
 */
package app.poi

import android.content.Context
import android.location.LocationManager
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.zalnelix.utils.SdkUtils

object PoiSearchHelper {
    /**
     * A missing LocationManager also yields false.
     */
    fun isGpsEnabled(): Boolean {
        val locationManager = SdkUtils.getApplication()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    fun deliverPoiResult(
        query: PoiSearchV2.Query?,
        result: PoiResultV2?,
        rCode: Int,
        block: (List<PoiItemV2>) -> Unit,
    ) {
        // 1000 is AMap's success code; other codes deliver nothing
        if (rCode == 1000) {
            // A result for a different query, such as an earlier search, counts as empty.
            if (query != null && result != null && result.query?.queryEquals(query) == true) {
                result.pois?.takeIf { it.size > 0 }?.let { pois ->
                    block(pois)
                    // Returning here skips the empty-list call, so block runs once for a success
                    // code.
                    return
                }
            }
            block(emptyList())
        }
    }
}
