/*
 * A plain bean of three strings. Each is set and read through its own accessor with no checks, so
 * any field stays null until it is set.
 */
package com.mpaas.android.verify.ocr;

/**
 * The fields read from the back of an identity card.
 */
public class IDCardBack {
    private String authority;
    /**
     * Dates are held as strings in whatever form they are set.
     */
    private String startDate;
    private String endDate;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
