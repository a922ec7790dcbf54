/*
 * Groups the common, token and client parts of a validate request with a behavTask list into one
 * mutable bean. behavTask is a raw List, so its element type isn't checked here; every part starts
 * null, and each setter stores the reference it is given.
 */
package app.zim;

import java.util.List;

/**
 * The validate request that is encrypted into the payload.
 */
public final class FaceVerifyRequest {
    private BehavCommon behavCommon;
    private List behavTask;
    private BehavToken behavToken;
    private ClientInfo clientInfo;

    public BehavCommon getBehavCommon() {
        return behavCommon;
    }

    public void setBehavCommon(BehavCommon behavCommon) {
        this.behavCommon = behavCommon;
    }

    public List getBehavTask() {
        return behavTask;
    }

    public void setBehavTask(List behavTask) {
        this.behavTask = behavTask;
    }

    public BehavToken getBehavToken() {
        return behavToken;
    }

    public void setBehavToken(BehavToken behavToken) {
        this.behavToken = behavToken;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
