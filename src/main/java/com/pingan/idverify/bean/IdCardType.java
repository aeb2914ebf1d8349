/*
 * Holds the outcome of an ID card check: an int result code plus two arrays of card corner points,
 * one in bitmap coordinates and one in view coordinates. Result codes include the card types 1 and
 * 2 and the SDK auth error 1001.
 */
package com.pingan.idverify.bean;

import android.graphics.PointF;

public class IdCardType {
    public static final int ERROR_INVALID_ID_CARD = 0;
    public static final int ERROR_NO_CARD_DETECTED = 0;
    public static final int ERROR_SDK_AUTH = 1001;
    public static final int ID_CARD_TYPE_03 = 1;
    public static final int ID_CARD_TYPE_18 = 2;
    private int result;
    private PointF[] pointsOfBitmap;
    private PointF[] pointsOfView;

    /**
     * Both point arrays are stored as given, without copies, so later changes by the caller show
     * up through the getters.
     */
    public IdCardType(int i, PointF[] pointFArr, PointF[] pointFArr2) {
        this.result = i;
        this.pointsOfBitmap = pointFArr;
        this.pointsOfView = pointFArr2;
    }

    public int getResult() {
        return this.result;
    }

    public PointF[] getVerticesOfBitmap() {
        return this.pointsOfBitmap;
    }

    public PointF[] getVerticesOfView() {
        return this.pointsOfView;
    }

    public void setResult(int i) {
        this.result = i;
    }

    public void setVerticesOfBitmap(PointF[] pointFArr) {
        this.pointsOfBitmap = pointFArr;
    }

    public void setVerticesOfView(PointF[] pointFArr) {
        this.pointsOfView = pointFArr;
    }
}
