/*
 * Cookie sync manager contract: obtain the manager first, then call sync.
 */
package cookie;

import android.content.Context;

public interface SyncManagerApi {
    void getInstance();

    void sync();

    void createInstance(Context context);
}
