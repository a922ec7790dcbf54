// Stand-in for the mPaaS network SDK (service names).
package com.alipay.mobile.common.netsdkextdependapi;

public class b_2 {
    public static final String securityManagerServiceName = "netsdk.securityManagerService";
    public static final String userInfoManagerServiceName = "netsdk.userInfoManagerService";
    public static final String processInfoManagerServiceName = "netsdk.processInfoManagerService";
}
