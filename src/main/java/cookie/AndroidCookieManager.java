/*
 * Implements CookieStore on top of Android's WebView CookieManager, which is fetched lazily and
 * cached in a static field. Every store operation goes through getCookieManager. If
 * CookieManager.getInstance throws, the failure is logged, reported through the rate-limited
 * reportWebViewError, and that call gets an EmptyAndroidCookieManager instead. The fallback is not
 * cached, so later calls try getInstance again.
 */
package cookie;

import android.webkit.CookieManager;

import com.alipay.mobile.common.transport.http.EmptyAndroidCookieManager;
import com.alipay.mobile.common.transport.utils.ExceptionUtil;
import com.alipay.mobile.common.transport.utils.LogUtil;

import monitor.PerfLogEntry;
import monitor.PerfLogger;

import java.util.concurrent.TimeUnit;

public class AndroidCookieManager implements CookieStore {
    private static CookieManager cookieManager = null;
    /**
     * Starts at 0, so the first failure is always reported.
     */
    private static long lastPerfLogTime;

    public static CookieManager getCookieManager() {
        // Fast path that needs no lock once a manager has been cached.
        if (cookieManager != null) {
            return cookieManager;
        }
        synchronized (AndroidCookieManager.class) {
            // The check is repeated inside the lock so a thread that waited does not call
            // getInstance again after another thread has already stored the manager.
            if (cookieManager == null) {
                try {
                    cookieManager = CookieManager.getInstance();
                } catch (Throwable th) {
                    LogUtil.error("ANetDefaultCookieManager", "getCookieManager fail. will use EmptyAndroidCookieManager. exception msg: " + th.toString());
                    reportWebViewError(th);
                    // The fallback is returned without being stored, so the next call tries the
                    // real manager again.
                    return EmptyAndroidCookieManager.getInstance();
                }
            }
        }
        return cookieManager;
    }

    // Reports at most one WebView error every three minutes
    public static void reportWebViewError(Throwable th) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // For example, if the last report was at time t, a failure at t + 179000 ms returns
            // here and one at t + 180000 ms is reported.
            if (currentTimeMillis - lastPerfLogTime < TimeUnit.MINUTES.toMillis(3)) {
                return;
            }
            // The timestamp is updated before the entry is built, so a failure while building or
            // logging it still suppresses reports for the next three minutes.
            lastPerfLogTime = currentTimeMillis;
            PerfLogEntry perfLogEntry = new PerfLogEntry();
            perfLogEntry.setCategory("MISC");
            perfLogEntry.setSubType("WebView_error");
            perfLogEntry.setCount(1);
            perfLogEntry.getExtras().put("cause", ExceptionUtil.getRootCause(th).toString());
            PerfLogger.log(perfLogEntry);
            LogUtil.debug("ANetDefaultCookieManager", "perfLog:" + perfLogEntry.toString());
        } catch (Throwable th2) {
            LogUtil.error("ANetDefaultCookieManager", "tryPerfLog ex= " + th2.toString());
        }
    }

    @Override // cookie.CookieStore
    public String getCookie(String url) {
        return getCookieManager().getCookie(url);
    }

    @Override // cookie.CookieStore
    public void setCookie(String url, String value) {
        getCookieManager().setCookie(url, value);
    }

    @Override // cookie.CookieStore
    public void removeAllCookies() {
        getCookieManager().removeAllCookie();
    }

    @Override // cookie.CookieStore
    public boolean hasCookies() {
        return getCookieManager().hasCookies();
    }
}
