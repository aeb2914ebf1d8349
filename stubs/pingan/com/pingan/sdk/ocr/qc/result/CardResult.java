// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
// What one quality check found.
package com.pingan.sdk.ocr.qc.result;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pingan.sdk.ocr.qc.common.CardType;

public class CardResult {
    private int code = -1;
    private CardType cardType = CardType.OTHER;
    private RectF ssdRectRatio;
    private Bitmap croppedImage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public RectF getSsdRectRatio() {
        return ssdRectRatio;
    }

    public void setSsdRectRatio(RectF ssdRectRatio) {
        this.ssdRectRatio = ssdRectRatio;
    }

    public Bitmap getCroppedImage() {
        return croppedImage;
    }

    public void setCroppedImage(Bitmap croppedImage) {
        this.croppedImage = croppedImage;
    }
}
