// Stand-in for the mPaaS network SDK (request of the native HTTP client).
package com.alipay.mobile.common.transport.zhttpclient;

import com.alipay.mobile.common.transport.http.u_2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class c_2 extends u_2 {
    public final Map<String, String> extras = new HashMap<>();
    public String method = "POST";
    public String trace = "";
    public byte[] body;
    public InputStream bodyStream;
    public int connectTimeout;
    public int readTimeout;
    public boolean useSpdy;
    public boolean retry;

    public c_2(String url) {
        super(url);
    }

    public void m1(boolean useSpdy) { this.useSpdy = useSpdy; }
    public void f(String key, String value) { extras.put(key, value); }
    public void A0(String trace) { this.trace = trace; }
    public void d1(int ms) { connectTimeout = ms; }
    public void a1(int ms) { readTimeout = ms; }
    public void x0(boolean retry) { this.retry = retry; }
    public void W0(String method) { this.method = method; }
    public void d(String name, String value) { v().addHeader(new org.apache.http.message.BasicHeader(name, value)); }
    public void V0(byte[] body) { this.body = body; }
    public void R0(InputStream body) { bodyStream = body; }
    public String M() { return trace; }
}
