/*
 * Runs an Apache HttpRequest through a separate transport. execute reads the NET_CONTEXT and
 * originRequest attributes from the HttpContext, builds a c_2 request from originRequest, and
 * applies options, the cancel hook, headers and body in that order. It then passes the request to
 * a_2.c().b, and buildResponse turns the b_2 result into a BasicHttpResponse. Both context
 * attributes must be set before execute is called, because they are cast and used without null
 * checks. The static helpers are stateless, and one instance is shared through getInstance.
 */
package rpc.worker;

import com.alipay.mobile.common.transport.h5.b_2;
import com.alipay.mobile.common.transport.http.I_2;
import com.alipay.mobile.common.transport.utils.Q_2;
import com.alipay.mobile.common.transport.utils.g_2;
import com.alipay.mobile.common.transport.utils.p_2;
import com.alipay.mobile.common.transport.utils.u_2;
import com.alipay.mobile.common.transport.zhttpclient.a_2;
import com.alipay.mobile.common.transport.zhttpclient.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;


import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * DTN RPC Client
 */
public class DtnRpcClient {
    /**
     * Log tag shared with DtnCancelInterceptor through getTag.
     */
    private static String TAG = "RpcDtnClient";

    private static DtnRpcClient instance;

    public static HttpEntity getEntity(HttpRequest request) {
        // Only entity-enclosing requests can carry a body. For any other request, or when no
        // entity is set, the result is null.
        if ((request instanceof HttpEntityEnclosingRequest)) {
            HttpEntity httpEntity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (httpEntity == null) {
                return null;
            }
            return httpEntity;
        }
        return null;
    }
    public static void copyHeaders(HttpRequest httpRequest, c_2 zhttpClientRequest) {
        for (Header header : httpRequest.getAllHeaders()) {
            // Headers for which Q_2.c returns true are logged and skipped instead of being copied.
            if (Q_2.c(header.getName())) {
                u_2.k(TAG, "O, headerKey is null.");
            } else {
                // Names are lower-cased with Locale.US so the result does not depend on the device
                // locale, such as Turkish dotless-i rules.
                zhttpClientRequest.d(header.getName().toLowerCase(Locale.US), header.getValue());
            }
        }
    }

    public static void copyBody(HttpRequest httpRequest, c_2 zhttpClientRequest, com.alipay.mobile.common.transport.http.q_2 netContext) throws IOException {
        HttpEntity httpEntity = getEntity(httpRequest);
        if (httpEntity == null) {
            return;
        } else if (httpEntity instanceof ByteArrayEntity) {
            zhttpClientRequest.V0(EntityUtils.toByteArray(httpEntity));
        } else {
            zhttpClientRequest.R0(httpEntity.getContent());
        }
        // The recorded size can be negative when the entity reports an unknown length.
        netContext.b().e("REQ_SIZE", httpEntity.getContentLength() + "");
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Creates the shared instance lazily. The lock is taken only while instance is null, and the
     * second check stops two racing threads from both creating one.
     */
    public static DtnRpcClient getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DtnRpcClient.class) {
            if (instance == null) {
                instance = new DtnRpcClient();
            }
            return instance;
        }
    }

    public BasicHttpResponse buildResponse(b_2 h5HttpResponse) throws IOException {
        int statusCode = h5HttpResponse.d();
        BasicHttpResponse basicHttpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, statusCode, h5HttpResponse.f());
        InputStream in = h5HttpResponse.j();
        // A 304 whose stream has no bytes available returns headers only and never gets an entity.
        if (statusCode == 304 && in.available() == 0) {
            for (Header header : h5HttpResponse.e().b()) {
                if (header.getName() == null) {
                    // Header copying stops at the first header with a null name, so later headers
                    // are dropped.
                    break;
                }
                basicHttpResponse.addHeader(header);
            }
            return basicHttpResponse;
        }
        // The length comes from content-length, or -1 (unknown) when that header is missing or not
        // numeric.
        InputStreamEntity entity = new InputStreamEntity(in, getIntHeader(h5HttpResponse, "content-length", -1));
        for (Header header2 : h5HttpResponse.e().b()) {
            String headerName = header2.getName();
            if (headerName == null) {
                break;
            }
            basicHttpResponse.addHeader(header2);
            // Content-Type and Content-Encoding are also set on the entity, so consumers that read
            // the entity still see them.
            if (headerName.equalsIgnoreCase("Content-Type")) {
                entity.setContentType(header2);
            } else if (headerName.equalsIgnoreCase("Content-Encoding")) {
                entity.setContentEncoding(header2);
            } else if (headerName.equalsIgnoreCase("Content-Length")) {
            }
        }
        basicHttpResponse.setEntity(entity);
        return basicHttpResponse;
    }

    public HttpResponse execute(HttpRequest httpRequest, HttpHost httpHost, HttpContext httpContext) throws IOException {
        com.alipay.mobile.common.transport.http.q_2 netContext = (com.alipay.mobile.common.transport.http.q_2) httpContext.getAttribute("NET_CONTEXT");
        com.alipay.mobile.common.transport.http.u_2 httpUrlRequest = (com.alipay.mobile.common.transport.http.u_2) httpContext.getAttribute("originRequest");
        // Marks the net context with NETTUNNEL set to "dtn" before anything is sent.
        g_2.d(netContext.b(), "NETTUNNEL", "dtn");
        c_2 zhttpClientRequestJava = new c_2(httpUrlRequest.O());
        zhttpClientRequestJava.m1(true);
        zhttpClientRequestJava.f("bizId", "RPC");
        Header header = httpRequest.getFirstHeader("RpcId");
        if (header != null) {
            // The RpcId header value is forwarded as "rpcid=<value>".
            zhttpClientRequestJava.A0("rpcid=" + header.getValue());
        }
        // These two values are applied only when positive, so zero or a negative value leaves
        // c_2's own setting unchanged.
        if (httpUrlRequest.L() > 0) {
            zhttpClientRequestJava.d1(httpUrlRequest.L());
        }
        if (httpUrlRequest.H() > 0) {
            zhttpClientRequestJava.a1(httpUrlRequest.H());
        }
        I_2 parent = httpUrlRequest.l();
        // Replaces the request's interceptor with one that wraps the previous interceptor, so a
        // cancel reaches both the old interceptor and the new request.
        httpUrlRequest.B0(new DtnCancelInterceptor(parent, zhttpClientRequestJava));
        zhttpClientRequestJava.x0(httpUrlRequest.allowRetry);
        zhttpClientRequestJava.W0(httpUrlRequest.F());
        copyHeaders(httpRequest, zhttpClientRequestJava);
        // copyBody runs after the options are set and also records REQ_SIZE in netContext.
        copyBody(httpRequest, zhttpClientRequestJava, netContext);
        BasicHttpResponse httpResponse = buildResponse((b_2) a_2.c().b(zhttpClientRequestJava));
        p_2.b(httpHost, httpRequest, httpResponse, httpContext);
        // Copies M() from the sent request back onto the original request after the response is
        // built.
        httpUrlRequest.f1(zhttpClientRequestJava.M());
        return httpResponse;
    }

    public int getIntHeader(b_2 h5HttpResponse, String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
            // a missing header also returns defaultValue.
            return Integer.parseInt(h5HttpResponse.e().c(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Chains cancellation: cancel calls the parent interceptor first and then the request. Each
     * call has its own try block, so a failure in the first still lets the second run. Errors are
     * logged and never rethrown.
     */
    public static class DtnCancelInterceptor implements I_2 {
        private I_2 parentInterceptor;
        private com.alipay.mobile.common.transport.http.u_2 urlRequest;

        public DtnCancelInterceptor(I_2 parentInterceptor, com.alipay.mobile.common.transport.http.u_2 urlRequest){
            this.parentInterceptor = parentInterceptor;
            this.urlRequest = urlRequest;
        }

        @Override
        public void cancel() {
            if (parentInterceptor != null) {
                try {
                    parentInterceptor.cancel();
                } catch (Throwable e) {
                    u_2.e(DtnRpcClient.getTag(), "failed parentInterceptor. exception = " + e.toString(), e);
                }
            }
            if (urlRequest != null) {
                try {
                    urlRequest.a();
                } catch (Throwable e) {
                    u_2.e(DtnRpcClient.getTag(), "failed httpUrlRequest cancel. exception = " + e.toString(), e);
                }
            }
        }
    }
}
