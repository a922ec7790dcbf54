/*
 * A plain bean of six strings for fields read from a card's front. Each has a getter and a setter
 * with no checks, so an unset field reads as null.
 */
package com.mpaas.android.verify.ocr;

/**
 * The fields read from the front of an identity card.
 */
public class IDCardFront {
    private String certName;
    private String gender;
    private String nationality;
    /**
     * The birth date is stored as given and is neither parsed nor validated here.
     */
    private String birthDate;
    private String address;
    /**
     * The card number is a string, so leading zeros or a trailing letter are kept exactly as
     * given.
     */
    private String certNo;

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
}
