// Stand-in for the mPaaS network SDK (cookie manager used when WebView is missing): keeps no cookies.
package com.alipay.mobile.common.transport.http;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class EmptyAndroidCookieManager extends CookieManager {
    private static final EmptyAndroidCookieManager INSTANCE = new EmptyAndroidCookieManager();

    public static EmptyAndroidCookieManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Android's CookieManager, which honours this setting, the argument is ignored here and
     * acceptCookie() always reports false.
     */
    @Override public void setAcceptCookie(boolean accept) {}
    @Override public boolean acceptCookie() { return false; }
    @Override public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {}
    @Override public boolean acceptThirdPartyCookies(WebView webview) { return false; }
    @Override public void setCookie(String url, String value) {}
    /**
     * Android's CookieManager passes true to this callback once the cookie is set, but this stub
     * never stores one and always passes false.
     */
    @Override public void setCookie(String url, String value, ValueCallback<Boolean> callback) { if (callback != null) callback.onReceiveValue(false); }
    @Override public String getCookie(String url) { return null; }
    @Override public String getCookie(String url, boolean privateBrowsing) { return null; }
    @Override public void removeSessionCookie() {}
    @Override public void removeSessionCookies(ValueCallback<Boolean> callback) { if (callback != null) callback.onReceiveValue(false); }
    @Override public void removeAllCookie() {}
    @Override public void removeAllCookies(ValueCallback<Boolean> callback) { if (callback != null) callback.onReceiveValue(false); }
    @Override public boolean hasCookies() { return false; }
    @Override public boolean hasCookies(boolean privateBrowsing) { return false; }
    @Override public void removeExpiredCookie() {}
    @Override public void flush() {}
    @Override protected boolean allowFileSchemeCookiesImpl() { return false; }
    @Override protected void setAcceptFileSchemeCookiesImpl(boolean accept) {}
}
