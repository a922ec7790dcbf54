/*
 * Process-wide entry point for cookie access. A lazily created singleton forwards each call to a
 * CookieStore delegate, which the constructor always sets to an AndroidCookieManager.
 */
package cookie;

public class CookieFacade {
    private static volatile CookieFacade instance;
    private CookieStore delegate;

    public CookieFacade() {
        this.delegate = null;
        this.delegate = new AndroidCookieManager();
    }

    public static CookieFacade getInstance() {
        // The volatile field is read once into a local so the common path costs one volatile read;
        // creation is guarded by the class lock.
        CookieFacade cookieFacade = instance;
        if (cookieFacade != null) {
            return cookieFacade;
        }
        synchronized (CookieFacade.class) {
            if (instance == null) {
                instance = new CookieFacade();
            }
        }
        return instance;
    }

    public String getCookie(String url) {
        return this.delegate.getCookie(url);
    }

    public boolean hasCookies() {
        return this.delegate.hasCookies();
    }

    public void removeAllCookies() {
        this.delegate.removeAllCookies();
    }

    public void setCookie(String url, String value) {
        this.delegate.setCookie(url, value);
    }
}
