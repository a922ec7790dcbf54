/*
 * Cookie storage keyed by URL, with bulk removal and an emptiness check.
 */
package cookie;

public interface CookieStore {
    String getCookie(String url);

    void setCookie(String url, String value);

    void removeAllCookies();

    boolean hasCookies();
}
