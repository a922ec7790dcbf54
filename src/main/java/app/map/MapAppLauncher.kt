/*
 * Checks which MapApp entries are installed and opens a route to given coordinates in the chosen
 * one. getInstalledApps asks the package manager about each entry's package. launchNavigation
 * builds a URI in that app's own scheme and sends a view intent restricted to its package. It
 * catches nothing, so an app missing at launch time makes startActivity throw to the caller.
 */
package app.map

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 地图应用启动器。
 *
 * 探测已安装的地图应用，并构建导航 URI 启动对应应用。
 */
object MapAppLauncher {

    /**
     * 查询已安装的地图应用。
     *
     * @param context 应用上下文。
     * @return 已安装地图应用列表。
     */
    fun getInstalledApps(context: Context): List<MapApp> {
        val packageManager = context.packageManager
        // Results keep the enum's declaration order; any exception from getPackageInfo, such as a
        // missing package, counts as not installed.
        return MapApp.entries.filter { app ->
            try {
                packageManager.getPackageInfo(app.packageName, 0)
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * 启动导航到指定坐标。
     *
     * @param context 应用上下文。
     * @param app 目标地图应用。
     * @param latitude 纬度。
     * @param longitude 经度。
     * @param name 目的地名称。
     */
    fun launchNavigation(
        context: Context,
        app: MapApp,
        latitude: Double,
        longitude: Double,
        name: String,
    ) {
        // Latitude comes before longitude in every scheme, and only the name is URL-encoded; the
        // doubles go in as plain text, so 39.9 and 116.4 become dlat=39.9&dlon=116.4.
        val uri = when (app) {
            MapApp.GAODE -> "amapuri://route/plan/?dlat=$latitude&dlon=$longitude" +
                "&dname=${Uri.encode(name)}&dev=0&t=0"
            MapApp.BAIDU -> "baidumap://map/direction?destination=name:${Uri.encode(name)}" +
                "|latlng:$latitude,$longitude&mode=driving"
            MapApp.TENCENT -> "qqmap://map/routeplan?type=drive" +
                "&to=${Uri.encode(name)}&tocoord=$latitude,$longitude"
        }

        // setPackage sends the intent only to the chosen app, even if another app handles the same
        // scheme.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
            setPackage(app.packageName)
        }
        context.startActivity(intent)
    }
}
