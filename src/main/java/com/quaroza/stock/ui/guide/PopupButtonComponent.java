/*
 * Guide component that inflates a popup layout holding a message and a button, with a drawable
 * resource as its background. GuideHelper.showButtonPopupGuide can attach a listener that
 * dismisses the guide when the button is tapped.
 */
package com.quaroza.stock.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;

import uk.co.deanwild.guideview.Component;

public class PopupButtonComponent implements Component {

    private int anchor;//相对tips和该view  view 相对于tips的位置   参考引导图布局
    private int fitPosition; // 该view内倾斜邓的位置
    private String text;
    private int xOffset = 0;
    private int yOffset = 0;
    private int imageRes;
    private Context context;
    private View.OnClickListener listener;
    /**
     * -1 means unset; getView then keeps the gravity from the layout.
     */
    private int textGravity = -1;

    public PopupButtonComponent(Context context, int imageRes, String text, int anchor, int fitPosition, int xOffset, int yOffset) {
        this.text = text;
        this.context = context;
        this.imageRes = imageRes;
        this.anchor = anchor;
        this.fitPosition = fitPosition;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    /**
     * The listener is stored and bound to the button only in getView, so a listener set after the
     * view is built does not reach it.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with the constructor's context; the inflater passed in is not used.
        View view = ViewUtil.newInstance(context, R.layout.layout_popup_button_shadow);
        LinearLayout layoutRoot = view.findViewById(R.id.layout_component);
        TextView textView = view.findViewById(R.id.text_content);
        TextView textView1 = view.findViewById(R.id.text_button);
        // imageRes becomes the background of the root layout, not the source of an image view.
        layoutRoot.setBackgroundResource(imageRes);
        textView.setText(text);
        if (textGravity != -1) {
            textView.setGravity(textGravity);
        }
        // Binds the stored listener, which is null when none was set.
        textView1.setOnClickListener(listener);
        return view;
    }

    @Override
    public int getAnchor() {
        return anchor;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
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
