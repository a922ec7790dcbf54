/*
 * Mutable bean holding three string fields of a validate request, each behind a plain getter and
 * setter; every field is null until set and is stored as given.
 */
package app.zim;

/**
 * The common behaviour part of a validate request.
 */
public final class BehavCommon {
    private String invtp;
    private String tm;
    private String retry;

    public String getInvtp() {
        return invtp;
    }

    public void setInvtp(String invtp) {
        this.invtp = invtp;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getRetry() {
        return retry;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }
}
