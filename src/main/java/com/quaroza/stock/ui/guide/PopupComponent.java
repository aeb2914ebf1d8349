/*
 * Guide component that shows a text bubble built from GuidePopupTextView, with a pointer triangle
 * placed according to the stored position.
 */
package com.quaroza.stock.ui.guide;

import android.view.LayoutInflater;
import android.view.View;

import uk.co.deanwild.guideview.Component;
import uk.co.deanwild.guideview.GuidePopupTextView;
import uk.co.deanwild.guideview.GuidePopupView;

public class PopupComponent implements Component {

    private int anchor;//相对tips和该view  view 相对于tips的位置   参考引导图布局
    private int fitposition; // 该view内倾斜邓的位置
    private String text;
    private int xOffset = 0;
    private int yOffset = 0;
    private View.OnClickListener dismissClickListener;
    /**
     * Package-private and unset until setTrianglePosition is called; getView passes it along as it
     * is.
     */
    GuidePopupView.Position position;

    public PopupComponent(String text, int anchor, int fitposition, int xOffset, int yOffset) {
        this.text = text;
        this.anchor = anchor;
        this.fitposition = fitposition;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Optional click listener for the whole bubble; when it is null, getView leaves the bubble's
     * click handling alone.
     */
    public void setDismissClickListener(View.OnClickListener dismissClickListener) {
        this.dismissClickListener = dismissClickListener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A new bubble is built on each call with the inflater's context, so setters called later
        // affect only views built afterwards.
        GuidePopupTextView guidePopup = new GuidePopupTextView(inflater.getContext());
        guidePopup.setTrianglePosition(position);
        guidePopup.setText(text);
        if (dismissClickListener != null) {
            guidePopup.setOnClickListener(dismissClickListener);
        }
        return guidePopup;
    }

    /**
     * Must be called before getView for the position to apply to the built view.
     */
    public void setTrianglePosition(GuidePopupView.Position position) {
        this.position = position;
    }

    @Override
    public int getAnchor() {
        return anchor;
    }

    @Override
    public int getFitPosition() {
        return fitposition;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

}
