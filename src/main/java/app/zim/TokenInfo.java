package app.zim;

/**
 * The behaviour token of a verification session.
 */
public final class TokenInfo {
    public String token;
    public String sampleMode;
    public String type;
}
