// Stand-in for the AMap 3D map SDK (privacy consent): the map here is only a renderer with nothing to collect.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }
}
