/*
 * Possible outcome states of an operation, cached in declaration order as Kotlin enum entries for
 * getEntries.
 */
package app.message;

public enum ResultStatus {
    Success,
    Fail,
    NoData,
    TimeOut,
    Default;

    private static final kotlin.enums.EnumEntries entries$0 = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries$0;
    }
}
