/*
 * Adapts Android's CookieSyncManager to SyncManagerApi. createInstance or getInstance stores the
 * platform singleton in syncManager, which sync then uses, so one of them must be called before
 * sync.
 */
package cookie;

import android.content.Context;
import android.webkit.CookieSyncManager;

public class CookieSyncManagerWrapper implements SyncManagerApi {
    private CookieSyncManager syncManager;

    @Override // cookie.SyncManagerApi
    public void getInstance() {
        this.syncManager = CookieSyncManager.getInstance();
    }

    @Override // cookie.SyncManagerApi
    public void sync() {
        this.syncManager.sync();
    }

    @Override // cookie.SyncManagerApi
    public void createInstance(Context context) {
        this.syncManager = CookieSyncManager.createInstance(context);
    }
}
