// Stand-in for the mPaaS network SDK (HTTP response).
package com.alipay.mobile.common.transport.h5;

import org.apache.http.Header;

import java.io.InputStream;

public class b_2 {
    private final int status;
    private final String reason;
    private final InputStream body;
    private final Headers headers;

    public b_2(int status, String reason, InputStream body, Header[] headers) {
        this.status = status;
        this.reason = reason;
        this.body = body;
        this.headers = new Headers(headers);
    }

    public int d() {
        return status;
    }

    public String f() {
        return reason;
    }

    public InputStream j() {
        return body;
    }

    public Headers e() {
        return headers;
    }

    public static class Headers {
        private final Header[] all;

        Headers(Header[] all) {
            this.all = all;
        }

        public Header[] b() {
            return all;
        }

        /** The first value of the named header (any case), or null. */
        public String c(String name) {
            for (Header h : all) if (h.getName() != null && h.getName().equalsIgnoreCase(name)) return h.getValue();
            return null;
        }
    }
}
