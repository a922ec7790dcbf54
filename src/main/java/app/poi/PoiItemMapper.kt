/*
 * Flattens an AMap PoiItemV2 into SerializablePoiItem; arguments are positional, so adName becomes
 * district and snippet becomes address.
 */
package app.poi

import com.amap.api.services.core.PoiItemV2

fun PoiItemV2.toSerializable(): SerializablePoiItem {
    return SerializablePoiItem(
        latLonPoint.latitude,
        latLonPoint.longitude,
        title,
        provinceName,
        provinceCode,
        cityName,
        cityCode,
        adName,
        adCode,
        snippet,
    )
}
