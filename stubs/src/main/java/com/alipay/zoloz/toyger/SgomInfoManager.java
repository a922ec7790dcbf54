// Stand-in for the mPaaS ZOLOZ face SDK (security info): there is no security module, so no config id.
package com.alipay.zoloz.toyger;

import java.util.Map;

public class SgomInfoManager {
    private static final SgomInfoManager INSTANCE = new SgomInfoManager();

    public static SgomInfoManager getInstance() {
        return INSTANCE;
    }

    public String updateSgomInfo(int event, Map<String, Object> extra) {
        return "";
    }
}
