/*
 * Keeps one lazily created shared instance of this a_2 subclass and supplies UserInfoProvider
 * objects through two overrides. c() builds a new BlankUserInfoProvider on each call. d() passes
 * the b_2 service name and the UserInfoProvider interface to c_2.i and casts what comes back.
 */
package app.userinfo;

public class UserInfoManagerProvider extends com.alipay.mobile.common.netsdkextdependapi.a_2 {
    private static UserInfoManagerProvider instance = null;

    public static final UserInfoManagerProvider getInstance() {
        UserInfoManagerProvider userInfoManagerProvider = instance;
        // Once the instance exists, callers get it without taking a lock.
        return userInfoManagerProvider != null ? userInfoManagerProvider : lockedGetInstance();
    }

    private static synchronized UserInfoManagerProvider lockedGetInstance() {
        UserInfoManagerProvider userInfoManagerProvider;
        synchronized (UserInfoManagerProvider.class) {
            UserInfoManagerProvider userInfoManagerProvider2 = instance;
            // Checking again under the class lock means threads that all missed the fast path
            // still create only one instance.
            if (userInfoManagerProvider2 == null) {
                userInfoManagerProvider = new UserInfoManagerProvider();
                instance = userInfoManagerProvider;
            } else {
                userInfoManagerProvider = userInfoManagerProvider2;
            }
        }
        return userInfoManagerProvider;
    }

    @Override // com.alipay.mobile.common.netsdkextdependapi.a_2
    public UserInfoProvider c() {
        return new BlankUserInfoProvider();
    }

    @Override // com.alipay.mobile.common.netsdkextdependapi.a_2
    public UserInfoProvider d() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (UserInfoProvider) com.alipay.mobile.common.netsdkextdependapi.c_2.i(com.alipay.mobile.common.netsdkextdependapi.b_2.userInfoManagerServiceName,
                UserInfoProvider.class);
    }
}
