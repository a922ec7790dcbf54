// Stand-in for the mPaaS network SDK (RPC self-encryption switches): no gateway asks for self-encryption here, so all are off.
package crypto;

import com.alipay.mobile.common.transport.http.u_2;

public class RpcEncryptSwitch {
    public static boolean isSwitchOn() {
        return false;
    }

    public static boolean isNeedSelfEncrypt() {
        return false;
    }

    public static boolean isDefaultGlobalCrypt() {
        return false;
    }

    public static boolean isInGwWhiteList(u_2 request) {
        return false;
    }
}
