package com.zalnelix.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.district.DistrictItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.zalnelix.repository.po.AdministrativeAreasPo
import com.zalnelix.utils.SdkUtils
import app.poi.PoiSearchHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** The POI search bar's state: the area chosen in the region picker and the POIs the keyword found. */
data class PoiSearchResult(
    val administrativeArea: AdministrativeAreasPo? = null,
    val poiItems: List<PoiItemV2> = emptyList(),
)

/** Keyword search of POIs in a city through AMap search; where its servers can't be reached the list stays empty. */
class PoiViewModel : ViewModel() {
    val searchResult = MutableStateFlow(PoiSearchResult())

    fun updateAdministrativeArea(area: AdministrativeAreasPo) {
        searchResult.update { it.copy(administrativeArea = area) }
    }

    /** Looks the city up as a district and hands its centre to [onDistrict]. */
    fun setCity(name: String, context: Context, onDistrict: (DistrictItem) -> Unit) {
        try {
            val search = DistrictSearch(context)
            search.query = DistrictSearchQuery().apply { keywords = name }
            search.setOnDistrictSearchListener { result: DistrictResult? ->
                result?.district?.firstOrNull()?.let(onDistrict)
            }
            search.searchDistrictAsyn()
        } catch (e: Exception) {
            // no district: the camera stays where it is
        }
    }

    fun searchPois(keyword: String, city: String, near: LatLng) {
        val query = PoiSearchV2.Query(keyword, "", city)
        try {
            val search = PoiSearchV2(SdkUtils.getApplication(), query)
            search.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResultV2?, rCode: Int) {
                    PoiSearchHelper.deliverPoiResult(query, result, rCode) { pois -> searchResult.update { it.copy(poiItems = pois) } }
                }

                override fun onPoiItemSearched(item: PoiItemV2?, rCode: Int) {}
            })
            search.searchPOIAsyn()
        } catch (e: Exception) {
            searchResult.update { it.copy(poiItems = emptyList()) }
        }
    }
}
