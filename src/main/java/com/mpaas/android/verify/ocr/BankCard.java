package com.mpaas.android.verify.ocr;

/**
 * The number read from a bank card.
 */
public class BankCard {
    private String cardNum;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
