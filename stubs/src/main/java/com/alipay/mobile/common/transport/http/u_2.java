// Stand-in for the mPaaS network SDK (HTTP request of the transport).
package com.alipay.mobile.common.transport.http;

import org.apache.http.Header;
import org.apache.http.message.HeaderGroup;

public class u_2 {
    public boolean allowRetry = true;
    private final String url;
    private final HeaderGroup headers = new HeaderGroup();
    private volatile boolean canceled;
    private I_2 cancelHook;
    private String trace;

    public u_2(String url) {
        this.url = url;
    }

    /** Url. */
    public String O() {
        return url;
    }

    /** Method. */
    public String F() {
        return "POST";
    }

    /** Body. */
    public byte[] B() {
        return null;
    }

    /** Content type. */
    public String Q() {
        Header h = headers.getFirstHeader("Content-Type");
        return h == null ? null : h.getValue();
    }

    /** Headers. */
    public HeaderGroup v() {
        return headers;
    }

    /** First value of a header (operationType, id, UUID…), or null. */
    public String I(String name) {
        Header h = headers.getFirstHeader(name);
        return h == null ? null : h.getValue();
    }

    /** Connect timeout, ms (0: default). */
    public int L() {
        return 0;
    }

    /** Read timeout, ms (0: default). */
    public int H() {
        return 0;
    }

    /** Binary (protobuf) RPC. */
    public boolean S() {
        return false;
    }

    /** Binary RPC that may be encrypted. */
    public boolean a0() {
        return false;
    }

    /** Encryption switched off for this request. */
    public boolean b0() {
        return false;
    }

    /** Encryption switched on for this request. */
    public boolean c0() {
        return false;
    }

    /** Mock retry test. */
    public boolean f0() {
        return false;
    }

    /** Background RPC. */
    public boolean W() {
        return false;
    }

    public I_2 l() {
        return cancelHook;
    }

    public void B0(I_2 hook) {
        cancelHook = hook;
    }

    /** Cancels the request. */
    public void a() {
        canceled = true;
        I_2 hook = cancelHook;
        if (hook != null) hook.cancel();
    }

    /** Whether it was canceled. */
    public boolean c() {
        return canceled;
    }

    /** Stores the network trace of the finished call. */
    public void f1(String trace) {
        this.trace = trace;
    }
}
