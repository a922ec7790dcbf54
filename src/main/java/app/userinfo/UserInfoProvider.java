package app.userinfo;

/**
 * Gives the id of the signed-in user to the network layer.
 */
public interface UserInfoProvider {
    String getUserId();
}
