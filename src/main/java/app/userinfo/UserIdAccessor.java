/*
 * Returns the user id from the object that the shared UserInfoManagerProvider's b() returns, cast
 * to UserInfoProvider.
 */
package app.userinfo;

public abstract class UserIdAccessor {
    public static final String getUserId() {
        return ((UserInfoProvider) UserInfoManagerProvider.getInstance().b()).getUserId();
    }
}
