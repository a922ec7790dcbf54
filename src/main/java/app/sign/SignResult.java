/*
 * Carries a signing outcome: signature text, its type and TEE-related flags and messages, which
 * the constructor sets to false, 0 or empty strings rather than null. teeReady and teeMessage are
 * private and exposed only through getters.
 */
package app.sign;

public class SignResult {
    private boolean teeReady;
    private String teeMessage;
    public boolean useTeesdkFirst;
    public boolean teesdkFailed;
    public boolean downToTee;
    public String sign;
    public int signType;
    public String lib;
    public String color;
    public String teeErrorCode;

    private static SignResult instance;

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    public static final SignResult getInstance() {
        if (instance == null) {
            instance = new SignResult();
        }

        return instance;
    }

    public SignResult() {
        super();
        teeReady = false;
        teeMessage = "";
        sign = "";
        signType = 0;
        lib = "";
        color = "";
        useTeesdkFirst = false;
        teesdkFailed = false;
        teeErrorCode = "";
        downToTee = false;
    }

    public String getTeeMessage() {
        return teeMessage;
    }

    public boolean isTeeReady() {
        return teeReady;
    }
}
