/*
 * A UserInfoProvider whose user id is always the empty string.
 */
package app.userinfo;

public class BlankUserInfoProvider implements UserInfoProvider {
    @Override
    public String getUserId() {
        return "";
    }
}
