// Stand-in for the AMap 3D map SDK (privacy consent): the map here is only a renderer with nothing to collect; the
// consent is passed on to the served AMap search SDK, which asks for it before a POI search.
package com.amap.api.maps;

import android.content.Context;
import com.amap.api.services.core.ServiceSettings;

public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        ServiceSettings.updatePrivacyShow(context, contains, shown);
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        ServiceSettings.updatePrivacyAgree(context, agreed);
    }
}
