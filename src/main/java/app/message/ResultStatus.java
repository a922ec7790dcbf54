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

    private static final app.enums.EnumEntries entries$0 = app.enums.EnumEntriesKt.enumEntries(values());

    public static app.enums.EnumEntries getEntries() {
        return entries$0;
    }
}
