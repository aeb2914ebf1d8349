/*
 * Builds the content view for one step of a guide overlay from the uk.co.deanwild.guideview
 * library. The constructor stores the text, background, anchor, fit position and offsets, and
 * getView(LayoutInflater) inflates the popup that the library then places using those getters. The
 * styling setters need different timing: setTextGravity must be called before getView to take
 * effect, while setTextColor only acts on a view that getView has already built.
 */
package com.quaroza.stock.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;

import uk.co.deanwild.guideview.Component;

public class PopupComponent2 implements Component {

    private View mView;
    private int anchor;
    private int fitPosition;
    private int xOffset = 0;
    private int yOffset = 0;
    private CharSequence text;
    private Context context;
    private TextView contentTv;
    private int imageRes;
    /**
     * -1 keeps the gravity from the layout; getView applies any other value.
     */
    private int textGravity = -1;

    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
    }

    /**
     * 引导页的Component定义
     * @param context 上下文
     * @param imageRes  Content背景图
     * @param text 说明文字
     * @param anchor 图片锚点
     * @param fitPosition Conent出现的方位
     * @param xOffset x偏移
     * @param yOffset y偏移
     */
    public PopupComponent2(Context context, int imageRes, CharSequence text, int anchor, int fitPosition, int xOffset, int yOffset) {
        // Rejects the raw values 16, 48 and 32 with a RuntimeException; the message asks for the
        // Component constants whose names start with Anchor_.
        if (anchor == 16 || anchor == 48 || anchor == 32) {
            throw new RuntimeException("Anchor 需要使用Component中以Anchor_开头的属性");
        }
        this.text = text;
        this.context = FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal);
        this.imageRes = imageRes;
        this.anchor = anchor;
        this.fitPosition = fitPosition;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }


    /**
     * Ignores the inflater argument and inflates from the context wrapped in the constructor; each
     * call builds a new view and replaces the one held in mView and contentTv.
     */
    @Override
    public View getView(LayoutInflater inflater) {
        // 配置view
        View mPopupView = ViewUtil.newInstance(context, R.layout.layout_popup_shadow);
        TextView tvContent = mPopupView.findViewById(R.id.tv_content);
        tvContent.setText(text);
        tvContent.setBackgroundResource(imageRes);
        if (textGravity != -1) {
            tvContent.setGravity(textGravity);
        }
        contentTv = tvContent;
        mView = mPopupView;
        return mPopupView;
    }

    public void setTextColor(int textColorId) {
        // Before getView(LayoutInflater) has run, contentTv is null and the call does nothing; the
        // value goes straight to TextView.setTextColor(int), which takes a color value.
        if (contentTv != null) {
            contentTv.setTextColor(textColorId);
        }
    }

    /**
     * Returns the view from the latest getView(LayoutInflater) call, or null if none has run.
     */
    public View getView(){
        return mView;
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
