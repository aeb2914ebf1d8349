// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
// The card kinds the detector tells apart; the value is the detector's class number.
package com.pingan.sdk.ocr.qc.common;

public enum CardType {
    OTHER(0),
    ID_CARD_FRONT(1),
    ID_CARD_BACK(2),
    HK_MACAO_PASS(3);

    private final int value;

    CardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isIdCard() {
        return this == ID_CARD_FRONT || this == ID_CARD_BACK;
    }

    public boolean isHKMacaoCard() {
        return this == HK_MACAO_PASS;
    }

    public static CardType getByValue(int value) {
        for (CardType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return OTHER;
    }
}
