package app.message;

/**
 * No explicit codes; each status is identified only by its name and ordinal.
 */
public enum ResultStatus {
    Success,
    Fail,
    NoData,
    TimeOut,
    Default;

    private static final D5.a_2 entries$0 = D5.b_2.a(values());

    public static D5.a_2 getEntries() {
        return entries$0;
    }
}
