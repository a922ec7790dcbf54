/*
 * Mutable bean with four string fields of a validate request's token part, each read and written
 * through a plain getter and setter. Fields are null until set, and nothing here checks their
 * values.
 */
package app.zim;

/**
 * The behaviour token part of a validate request.
 */
public final class BehavToken {
    private String token;
    private String sampleMode;
    private String type;
    private String apdidToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSampleMode() {
        return sampleMode;
    }

    public void setSampleMode(String sampleMode) {
        this.sampleMode = sampleMode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApdidToken() {
        return apdidToken;
    }

    public void setApdidToken(String apdidToken) {
        this.apdidToken = apdidToken;
    }
}
