/*
 * Guide component that shows a single drawable image; the guideview library places it using the
 * anchor, fit position and offsets this class returns.
 */
package com.quaroza.stock.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import uk.co.deanwild.guideview.Component;

public class ImageComponent implements Component {

    private int anchor;//相对tips和该view  view 相对于tips的位置   参考引导图布局
    private int fitposition; // 该view内倾斜邓的位置
    private int xOffset = 0;
    private int yOffset = 0;
    private int imageRes;

    public ImageComponent(int imageRes, int anchor, int fitposition, int xOffset, int yOffset) {
        this.imageRes = imageRes;
        this.anchor = anchor;
        this.fitposition = fitposition;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * The offsets stay at 0 with this constructor.
     */
    public ImageComponent(int imageRes, int anchor, int fitposition) {
        this.imageRes = imageRes;
        this.anchor = anchor;
        this.fitposition = fitposition;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A new ImageView is created on every call, using the inflater's context rather than a
        // stored one.
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(imageRes);
        return imageView;
    }

    /**
     * Anchor and fit position are passed through unchanged for the library to interpret.
     */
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
