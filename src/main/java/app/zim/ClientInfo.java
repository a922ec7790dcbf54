/*
 * Mutable bean with the client's version, model and operating system details as strings, each
 * behind a plain getter and setter. All start null and are stored as given, with no checks.
 */
package app.zim;

/**
 * The client part of a validate request.
 */
public final class ClientInfo {
    private String clientVer;
    private String model;
    private String os;
    private String osVer;

    public String getClientVer() {
        return clientVer;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }
}
