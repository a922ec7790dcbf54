/*
 * Singleton holding fixed string keys, each of which is returned unchanged by its getter, so
 * callers share one spelling of each key.
 */
package app.message;

public final class ParamKeys {
    public static final ParamKeys INSTANCE = new ParamKeys();
    private static final String IdentityBack = "identity";
    private static final String LocationBack = "city";
    private static final String POISearch = "POI";
    private static final String RealUserBack = "party_real_user";

    private ParamKeys() {

    }

    public final String getIdentityBack() {
        return IdentityBack;
    }

    public final String getLocationBack() {
        return LocationBack;
    }

    public final String getPOISearch() {
        return POISearch;
    }
}
