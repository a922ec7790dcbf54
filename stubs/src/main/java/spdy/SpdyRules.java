// Stand-in for the mPaaS network SDK (long-link routing rules): there is no long link here, so no RPC is routed to it.
package spdy;

public class SpdyRules {
    public static boolean isGlobalRpcEnabled() {
        return false;
    }

    public static boolean isIpcBlackListed(String api) {
        return false;
    }
}
