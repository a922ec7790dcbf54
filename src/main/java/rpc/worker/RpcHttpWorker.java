/*
 * Runs RPC calls by overriding hooks of the w_2 worker, with mTransportContext as the state all of
 * them share. Before sending, k1 may redirect the link type to 4 or 2, and x adds the RpcId,
 * TRACEID, Retryable2 and encryption headers. Y sends a gateway-flagged GatewayRequest through
 * DtnRpcClient, and C0 refuses retries for that same case. After a 200 response, Y0 feeds the
 * Retryable2 and x-mgs-rpc-attr headers into the L_2 and attribute stores that x reads on later
 * requests. b1 writes monitor fields into mTransportContext.b().
 */
package rpc.worker;

import android.text.TextUtils;

import com.alipay.mobile.common.transport.config.ContextProvider;
import com.alipay.mobile.common.transport.config.h_2;
import com.alipay.mobile.common.transport.f_2;
import com.alipay.mobile.common.transport.http.q_2;
import com.alipay.mobile.common.transport.http.u_2;
import com.alipay.mobile.common.transport.http.w_2;
import com.alipay.mobile.common.transport.monitor.j_2;
import com.alipay.mobile.common.transport.utils.I_2;
import com.alipay.mobile.common.transport.utils.L_2;
import com.alipay.mobile.common.transport.utils.Y_2;
import com.alipay.mobile.common.transport.utils.g_2;
import com.alipay.mobile.common.transport.utils.v_2;

import crypto.ClientRpcPack;
import crypto.RpcEncryptSwitch;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

import spdy.SpdyRules;

/**
 * an HTTP worker for Rpc/Rpc-ext requests
 */
public class RpcHttpWorker extends w_2{

    private static final String TAG = "HttpWorker";

	/**
	 * Sets business type 1, which k1 requires before any link rerouting. A ClientRpcPack is
	 * created only when F0 approves, built from request fields when request.S() is true and left
	 * empty otherwise.
	 */
	public RpcHttpWorker(q_2 tc, u_2 request) {
        super(tc, request);
        // 1: RPC 业务类型
        mTransportContext.bizType = 1;
        boolean isBinaryRpc = request.S();
        if (F0()) {
            if (isBinaryRpc) {
                clientRpcPack = new ClientRpcPack(request.a0());
                clientRpcPack.init(request.B(), request.Q());
            } else {
                clientRpcPack = new ClientRpcPack();
            }
        }
    }

    /**
     * put Result-Status value to monitor info.
     */
    private void putResultStatusMonitor() {
        if (mHttpResponse != null) {
            try {
                Header resultStatus = mHttpResponse.getFirstHeader("Result-Status");
                // Starting from an empty string means an absent header and an empty header both
                // skip the write, so GW_RS is only set to a real value.
                String value = "";
                if (resultStatus != null) {
                    value = resultStatus.getValue();
                }

                if (!TextUtils.isEmpty(value)) {
                    g_2.e(mTransportContext.b(), "GW_RS", value);
                }
            } catch (Throwable e) {
                com.alipay.mobile.common.transport.utils.u_2.k(TAG, "[putMonitorLogOfResponseHeader] Exception = " + e.toString());
            }
        }
    }


    public static String emptyToDash(String s){
        // Null or empty becomes "-": emptyToDash(null) gives "-", while "abc" comes back
        // unchanged.
        if (TextUtils.isEmpty(s)){
            return "-";
        }else {
            return s;
        }
    }

    // "retryable" 1 允许重试 0 禁止重试
    public static void processRetryable(String retryable, String api) {
        // Only the exact strings "1" and "0" act; any other value, including null
        // (TextUtils.equals is null-safe), leaves the stored retry state unchanged.
        if (TextUtils.equals(retryable, "1")) {
            addRetryApi(api);
        } else if (TextUtils.equals(retryable, "0")) {
            removeRetryApi(api);
        }
    }

    private void processRetryHeader(HttpResponse httpResponse){
        try {
            // Only the first Retryable2 header is read, and a response without one leaves this
            // API's retry state as it was.
            Header retryHeader = httpResponse.getFirstHeader("Retryable2");
            if (retryHeader == null) {
                return;
            }
            String retryable = retryHeader.getValue();
            com.alipay.mobile.common.transport.utils.u_2.b(TAG, "response header [retryable] = " + retryable);
            String operationType = n0();
            // An empty n0() value gives no API key to store under, so nothing changes.
            if (TextUtils.isEmpty(operationType)) {
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "operationType is null,not rpc");
                return;
            }
            processRetryable(retryable, operationType);
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.e(TAG, "processRetry ", e);
        }
    }

    public static void addRetryApi(String api) {
        try {
            // Adds the API through the L_2 singleton, whose h() x consults when building
            // Retryable2. Failures are logged, not thrown, so response handling continues.
            L_2.g().e(api);
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.f(TAG, e);
        }
    }

    public static void removeRetryApi(String api) {
        try {
            // Counterpart of addRetryApi, calling i() on the same singleton and likewise
            // swallowing failures.
            L_2.g().i(api);
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.f(TAG, e);
        }
    }

    public final void checkGlobalRpcGoSpdy(){
        String gray = h_2.L().j(com.alipay.mobile.common.transport.config.g_2.IPC_ERROR_ALL_RPC_GO_SPDY);
        // Two gates must both pass: the configured gray value checked by v_2.t for this context,
        // and SpdyRules' global switch.
        if (v_2.t(ContextProvider.getContext(), gray)){
            if (SpdyRules.isGlobalRpcEnabled()){
                mTransportContext.globalRpcDownMain = true;
                // Link type 4 when f_2.D() holds, otherwise 2. Every rerouting check picks the
                // same way, so whichever checks match agree on the value.
                if (f_2.D()){
                    mTransportContext.choseExtLinkType = 4;
                }else {
                    mTransportContext.choseExtLinkType = 2;
                }
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "globalRpcGoSpdy,API= " + n0() + ",linkType= " + mTransportContext.choseExtLinkType);
            }
        }
    }

    /**
     * Uses the same condition that makes Y hand the request to DtnRpcClient; every other request
     * gets the base class decision.
     */
    @Override
    public boolean C0() {
        // GatewayRequest 且 isUseGateway 时不允许重试
        if (o0() instanceof GatewayRequest && ((GatewayRequest)o0()).isUseGateway()) {
            return false;
        }
        return super.C0();
    }

    /**
     * Returns true when o0().S() holds and both o0().a0() and the gateway white list pass,
     * skipping the global switch. Otherwise it needs the switch on, D0() true, a method other than
     * GET, isNeedSelfEncrypt and a white-list hit. Then, under default global crypt, b0() opts
     * out; without it, c0() opts in. Any exception yields false. The constructor, putRpcMonitor
     * and x all call it again.
     */
    @Override
    public boolean F0() {
        try {
            if (o0().S()) {
                return o0().a0() && RpcEncryptSwitch.isInGwWhiteList(mOriginRequest);
            }

            if (!RpcEncryptSwitch.isSwitchOn()) {
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "rpcSelfEncryptSwitch is off");
                return false;
            }

            // Case-sensitive comparison, so only exactly "GET" counts.
            boolean isGetMethod = TextUtils.equals(mOriginRequest.F(), "GET");
            if (v_2.A(mContext)) {
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "isRpc: " + D0() + " ,isGetMethod: " + isGetMethod
                    + " ,isNeedSelfEncrypt: " + RpcEncryptSwitch.isNeedSelfEncrypt()
                    + " ,isInGwWhiteList: " + RpcEncryptSwitch.isInGwWhiteList(mOriginRequest)
                    + " ,isDefaultGlobalCrypt: " + RpcEncryptSwitch.isDefaultGlobalCrypt());
            }

            if (D0() && !isGetMethod && RpcEncryptSwitch
                .isNeedSelfEncrypt() && RpcEncryptSwitch.isInGwWhiteList(mOriginRequest)) {

                if (RpcEncryptSwitch.isDefaultGlobalCrypt()) {
                    // Example: with default global crypt on, b0() true gives false and b0() false
                    // gives true.
                    boolean isDisableEncrypt = !mOriginRequest.b0();
                    com.alipay.mobile.common.transport.utils.u_2.b(TAG, "isDisableEncrypt: " + mOriginRequest.b0() + " ,result: " + isDisableEncrypt);
                    return isDisableEncrypt;
                }

                boolean isEnableEncrypt = mOriginRequest.c0();
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "isEnableEncrypt: " + mOriginRequest.c0() + " ,result: " + isEnableEncrypt);
                return isEnableEncrypt;
            }
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "isUseSelfEncrypt ex:" + e.toString());
        }
        return false;
    }

    @Override
    public void N0() {
        // Hands O0 the "operationType;UUID" string built by getTraceInfo.
        O0(getTraceInfo());
    }

    /**
     * Requests that match pass their arguments to the DtnRpcClient singleton in the order request,
     * target, context and bypass the base execution.
     */
    @Override
    public HttpResponse Y(HttpHost target, HttpRequest request, HttpContext context) throws java.io.IOException {
        // GatewayRequest && isUseGateway 时交给 DtnRpcClient 执行
        if (o0() instanceof GatewayRequest && ((GatewayRequest)o0()).isUseGateway()) {
            return DtnRpcClient.getInstance().execute(request, target, context);
        }
        return super.Y(target, request, context);
    }

    /**
     * Response headers are read only when D0() holds and the status is exactly 200. Any other
     * status or a null response leaves the retry list, the attribute store and the gwType monitor
     * untouched. The option argument supplies the AppId header that processRpcAttribute needs.
     */
    @Override
    public void Y0(u_2 option, HttpResponse httpResponse){
        if(D0() && (httpResponse != null) && (httpResponse.getStatusLine().getStatusCode() == 200)){
            processRetryHeader(httpResponse);
            processRpcAttribute(option, httpResponse);
            processGwType(httpResponse);
        }
    }
    
    @Override
    public void b1(){
        // One try covers all three calls, so an exception in putRpcMonitor also skips the
        // error-code entry.
        try {
            putRpcMonitor();
            putResultStatusMonitor();
            putErrorCodeMonitor();
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "putSubCommonMonitor ex=" + e.toString());
        }
    }

    /**
     * For D0() requests, records isNewPro plus aixSize and aixCost for rpc-ext content, SLEN when
     * F0 approves, and RPC_SOURCE when extParams has a non-empty one. Missing aix values are still
     * passed to g_2.e as null.
     */
    public final void putRpcMonitor() {
        if (D0()) {
            Header contentType = q0();
            // The content type must equal "application/rpc-ext" exactly; a value with a charset
            // suffix does not match.
            if (mOriginRequest != null && contentType != null && TextUtils.equals(contentType.getValue(), "application/rpc-ext")) {
                g_2.e(mTransportContext.b(), "isNewPro", "T");
                Map<String, String> extParams = mTransportContext.extParams;
                if( extParams != null){
                    String aixSize = extParams.get("aixSize");
                    String aixCost = mTransportContext.extParams.get("aixCost");
                    g_2.e(mTransportContext.b(), "aixSize", aixSize);
                    g_2.e(mTransportContext.b(), "aixCost", aixCost);
                }
            }
            // F0 is evaluated again rather than cached, so the result reflects the encryption
            // switches as they stand at monitor time.
            if(F0()) {
                g_2.e(mTransportContext.b(), "SLEN", "T");
            }
            Map<String,String> extParams = mTransportContext.extParams;
            if(extParams != null){
                String rpc_source = extParams.get("RPC_SOURCE");
                if(!TextUtils.isEmpty(rpc_source)){
                    g_2.e(mTransportContext.b(), "RPC_SOURCE", rpc_source);
                }
            }
        }
    }

    public final void checkIpcBlackListGoSpdy(){
        // Same gray gate as checkGlobalRpcGoSpdy but keyed by IPC_ERROR_GO_SPDY, and it acts only
        // when n0() is on SpdyRules' IPC black list.
        String checkIpcInterfaceGrey = h_2.L().j(com.alipay.mobile.common.transport.config.g_2.IPC_ERROR_GO_SPDY);
        if (v_2.t(ContextProvider.getContext(), checkIpcInterfaceGrey)) {
            if (SpdyRules.isIpcBlackListed(n0())){
                mTransportContext.inIPCBlackList = true;
                if (f_2.D()){
                    mTransportContext.choseExtLinkType = 4;
                }else {
                    mTransportContext.choseExtLinkType = 2;
                }
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "IPC black rpc go spdy,API= " + n0() + ",linkType= " + mTransportContext.choseExtLinkType);
            }
        }
    }

    @Override
    public void k1() {
        // The checks share one try, so an exception in checkIpcBlackListGoSpdy or
        // checkGlobalRpcGoSpdy skips everything after it.
        try {
            if (mTransportContext.bizType == 1) {
                checkBgrpcGoSpdy();
                checkIpcBlackListGoSpdy();
                checkGlobalRpcGoSpdy();
                // A configured API is rerouted when v_2.M rejects the value obtained through I_2
                // and Y_2, or when o0().O() contains "alipay.com".
                if (isInGoSpdyApis() && (!v_2.M(I_2.g().e(Y_2.a())) || o0().O().contains("alipay.com"))) {
                    if (f_2.D()) {
                        mTransportContext.choseExtLinkType = 4;
                    } else {
                        mTransportContext.choseExtLinkType = 2;
                    }
                    com.alipay.mobile.common.transport.utils.u_2.b(TAG, "inSpdyRpcList,API:" + n0() + ",linkType=" +
                        mTransportContext.choseExtLinkType);
                }
            }
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "specialRpcGoSpdy ex:" + e.toString());
        }
    }

    public final void processRpcAttribute(u_2 option, HttpResponse httpResponse) {
        try {
            if (!TextUtils.isEmpty(n0())){
                Header rpcServerAttr = httpResponse.getFirstHeader("x-mgs-rpc-attr");
                if (rpcServerAttr != null) {
                    String header = rpcServerAttr.getValue();
                    if (!TextUtils.isEmpty(header)) {
                        // A request without an AppId header throws on getValue, which the catch
                        // swallows, so nothing is stored.
                        String appId = option.v().getFirstHeader("AppId").getValue();
                        // Key format is AppId + "_" + n0(), so AppId "100" and API "a.b" give
                        // "100_a.b", the same key x builds when f_2.i() holds.
                        String key = appId + "_" + n0();
                        com.alipay.mobile.common.transport.rpc.attribute.a_2.d().f(key, header);
                    }
                }
            }
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "processRpcServerAttr ex=" + e.toString());
        }
    }


    public final void processGwType(HttpResponse httpResponse) {
        try {
            Header gwType = httpResponse.getFirstHeader("gwType");
            // A missing header is recorded as "-", so every response reaching this method sets
            // gwType.
            if (gwType == null) {
                g_2.e(mTransportContext.b(), "gwType", "-");
                return;
            }
            String gwValue = gwType.getValue();
            com.alipay.mobile.common.transport.utils.u_2.b(TAG, "response header [gwType] = " + gwValue);
            g_2.e(mTransportContext.b(), "gwType", gwValue);
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "processGwType ex= " + e.toString());
        }
    }


    public final int getRpcId(){
        try {
            u_2 option = o0();
            // The request's "id" value is used when it parses as an int. Example: "42" gives 42,
            // while "abc" or an overflowing number throws, is logged, and falls back to
            // SequenceUtil.nextSequence(), as an empty or absent id does.
            if (option != null && !TextUtils.isEmpty(option.I("id"))){
                return Integer.valueOf(option.I("id"));
            }
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "getRpcIdInner ex= " + e.toString());
        }
        return SequenceUtil.nextSequence();
    }


    @Override
    public void x(){
        try {
            if (D0()) {
                int id = getRpcId();
                s0().setHeader("RpcId", String.valueOf(id));
                // rpcUUID gains "_" plus the id, so "u1" with id 7 becomes "u1_7", which is then
                // sent as TRACEID.
                mTransportContext.rpcUUID = mTransportContext.rpcUUID + "_" + id;
                s0().setHeader("TRACEID", mTransportContext.rpcUUID);
                com.alipay.mobile.common.transport.utils.u_2.b(TAG, "TRACEID:" + mTransportContext.rpcUUID);
                // Retryable2 is "1" when L_2.g().h accepts the API with the request's allowRetry,
                // or when f0() holds and the API is "alipay.mock.test4"; otherwise it is "0".
                boolean mockRetry = o0().f0() && TextUtils.equals(n0(), "alipay.mock.test4");
                if ( L_2.g().h(n0(), o0().allowRetry) || mockRetry) {
                    s0().addHeader("Retryable2", "1");
                } else {
                    s0().addHeader("Retryable2", "0");
                }

                // The encryption headers follow the same F0 decision that created the
                // ClientRpcPack in the constructor.
                if (F0()) {
                    s0().addHeader("x-mgs-encryption", "1");
                    s0().addHeader("X-Content-Encoding", "mgss");
                }
                // When f_2.i() holds and an AppId header exists, calls the attribute store's e()
                // with the key processRpcAttribute writes, then sends rpc-attr-version "0".
                if (f_2.i()){
                    Header appIdHeader = s0().getFirstHeader("AppId");
                    if (appIdHeader != null){
                        String key = appIdHeader.getValue() + "_" + n0();
                        com.alipay.mobile.common.transport.rpc.attribute.a_2.d().e(key);
                        s0().addHeader("rpc-attr-version", "0");
                    }
                }
            }
        } catch (Throwable e) {
            // A failure partway through keeps the headers already added and skips the rest.
            com.alipay.mobile.common.transport.utils.u_2.d(TAG, "addRpcProtocolHeaders ex= " + e.toString());
        }
    }

    public final boolean isInGoSpdyApis(){
        // Entries are matched exactly and not trimmed, so the config "a, b" matches APIs "a" and "
        // b" but not "b"; an empty config matches nothing.
        String spdyApiKeys = h_2.L().j(com.alipay.mobile.common.transport.config.g_2.GO_SPDY_APIS);
        if (TextUtils.isEmpty(spdyApiKeys)){
            return false;
        }
        String currentApi = n0();
        String[] apis = spdyApiKeys.split(",");
        for (String api : apis){
            if (TextUtils.equals(api, currentApi)){
                return true;
            }
        }
        return false;
    }

    public final void checkBgrpcGoSpdy(){
        try {
            // Acts only when W() holds and the BGRPC_GO_SPDY_GRAY gate passes. Because it catches
            // its own exceptions, a failure here does not stop k1's later checks.
            if (mOriginRequest.W()){
                String checkBgrpcInterfaceGrey = h_2.L().j(com.alipay.mobile.common.transport.config.g_2.BGRPC_GO_SPDY_GRAY);
                if (v_2.t(ContextProvider.getContext(), checkBgrpcInterfaceGrey)){
                    if (f_2.D()){
                        mTransportContext.choseExtLinkType = 4;
                    }else {
                        mTransportContext.choseExtLinkType = 2;
                    }
                    com.alipay.mobile.common.transport.utils.u_2.b(TAG, "bgrpc go spdy,API:" + n0() + ",linkType= " + mTransportContext.choseExtLinkType);
                }
            }
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.f(TAG, e);
        }

    }

    public final void putErrorCodeMonitor() {
        String errorMonitor = g_2.a(mTransportContext.b(), "ERROR");
        if (!TextUtils.isEmpty(errorMonitor)) {
            // U_ERR_CODE is filled only when ERROR is set and no code was recorded earlier, so an
            // existing code is never overwritten.
            if (TextUtils.isEmpty(g_2.a(mTransportContext.b(), "U_ERR_CODE"))) {
                String errorCode;
                // When c() holds the code is app-layer-local plus local-cancel; otherwise it is
                // task timeout, switched to login refresh when the ERROR text contains the login
                // refresh message.
                if (mOriginRequest.c()) {
                    errorCode = j_2.a_2.kEctAppLayerLocal + "_" + j_2.b_2.kEctLocalCancel;
                } else {
                    errorCode = j_2.a_2.kEctAppLayerLocal + "_" + j_2.b_2.kEctLocalTaskTimeout;
                    if (errorMonitor.contains("Login refresh check don't pass")) {
                        errorCode = j_2.a_2.kEctAppLayerLocal + "_" + j_2.b_2.kEctLocalLoginRefresh;
                    }
                }
                g_2.e(mTransportContext.b(), "U_ERR_CODE", errorCode);
            }
        }
    }

    public String getTraceInfo() {
        try {
            // Example: operationType "a.b" with no UUID gives "a.b;-". A null request gives the
            // three-field "-;-;-", and an exception gives an empty string.
            u_2 option = o0();
            if (option == null){
                return "-;-;-";
            }
            String traceInfo = emptyToDash(option.I("operationType"));
            traceInfo += ";" + emptyToDash(option.I("UUID"));
            com.alipay.mobile.common.transport.utils.u_2.g(TAG, "getTraceInfo: " + traceInfo);
            return traceInfo;
        } catch (Throwable e) {
            com.alipay.mobile.common.transport.utils.u_2.e(TAG, "[getTraceInfo] getTraceInfo Exception = " + e.toString(), e);
            return "";
        }
    }
}
