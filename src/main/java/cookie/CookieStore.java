package cookie;

public interface CookieStore {
    /**
     * getCookie and setCookie take a URL first, as CookieManager does.
     */
    String getCookie(String str);

    void setCookie(String str, String str2);

    void removeAllCookies();

    boolean hasCookies();
}
