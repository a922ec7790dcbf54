// Stand-in for the mPaaS network SDK (response post-processing): nothing to do without the mPaaS transport.
package com.alipay.mobile.common.transport.utils;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class p_2 {
    public static void b(HttpHost host, HttpRequest request, HttpResponse response, HttpContext context) {
    }
}
