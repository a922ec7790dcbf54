/*
 * Singleton wrapper around a SyncManagerApi delegate, which is held in a static field and set by
 * the constructor. initialize and ensureInstance first create the singleton if delegate is null.
 * They then have the delegate obtain its sync manager, initialize with a Context and
 * ensureInstance without one, and one of them must run before sync.
 */
package cookie;

import android.content.Context;

public class CookieSyncFacade {
    private static volatile CookieSyncFacade instance;
    private static SyncManagerApi delegate;

    public CookieSyncFacade() {
        delegate = new CookieSyncManagerWrapper();
    }

    public static void createSyncManager(Context context) {
        // Requires delegate to be set, which only the constructor does; initialize ensures that
        // before calling here.
        delegate.createInstance(context);
    }

    public static CookieSyncFacade initialize(Context context) {
        if (delegate == null) {
            getInstance();
        }
        createSyncManager(context);
        return getInstance();
    }

    public static CookieSyncFacade getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CookieSyncFacade.class) {
            if (instance == null) {
                instance = new CookieSyncFacade();
            }
        }
        return instance;
    }

    public static CookieSyncFacade ensureInstance() {
        if (delegate == null) {
            getInstance();
        }
        delegate.getInstance();
        return getInstance();
    }

    public void sync() {
        delegate.sync();
    }
}
