// Stand-in for the mPaaS network SDK (HTTP worker): there is no mPaaS transport here, so executing a request fails.
package com.alipay.mobile.common.transport.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public class w_2 {
    protected final q_2 mTransportContext;
    protected final u_2 mOriginRequest;
    protected final Context mContext;
    protected crypto.ClientRpcPack clientRpcPack;
    protected HttpResponse mHttpResponse;
    private HttpRequest request;
    private String traceInfo;

    public w_2(q_2 transportContext, u_2 request) {
        mTransportContext = transportContext;
        mOriginRequest = request;
        mContext = transportContext.context;
    }

    /** Whether a failed call may be retried. */
    public boolean C0() {
        return mOriginRequest.allowRetry;
    }

    /** Whether this is an RPC call. */
    public boolean D0() {
        return mTransportContext.bizType == 1;
    }

    /** Whether the body is encrypted by the app itself. */
    public boolean F0() {
        return false;
    }

    /** Records the trace info. */
    public void N0() {
    }

    public void O0(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    /** Executes the request. */
    public HttpResponse Y(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        throw new IOException("mPaaS transport not available: " + mOriginRequest.O());
    }

    /** Reads the response headers. */
    public void Y0(u_2 option, HttpResponse response) {
    }

    /** Adds monitor data. */
    public void b1() {
    }

    /** Picks the link type. */
    public void k1() {
    }

    /** Adds protocol headers. */
    public void x() {
    }

    /** The RPC operation type. */
    public String n0() {
        return mOriginRequest.I("operationType");
    }

    public u_2 o0() {
        return mOriginRequest;
    }

    /** Content-Type of the outgoing request. */
    public Header q0() {
        return s0().getFirstHeader("Content-Type");
    }

    /** The outgoing request. */
    public HttpRequest s0() {
        if (request == null) {
            request = new BasicHttpEntityEnclosingRequest(mOriginRequest.F(), mOriginRequest.O());
            request.setHeaders(mOriginRequest.v().getAllHeaders());
        }
        return request;
    }
}
