/*
 * Lists three map apps, each with an Android package name and display name.
 */
package app.map

/**
 * 可用于导航的地图应用：包名用于探测安装与定向启动，appName 用于展示。
 */
enum class MapApp(val packageName: String, val appName: String) {
    GAODE("com.autonavi.minimap", "高德地图"),
    BAIDU("com.baidu.BaiduMap", "百度地图"),
    TENCENT("com.tencent.map", "腾讯地图"),
}
