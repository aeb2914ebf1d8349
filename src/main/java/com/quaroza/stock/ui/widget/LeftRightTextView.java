/*
 * Builds a row with a left part and a right part, each holding a text and an image, by inflating a
 * layout into this LeftRightLayout and then applying optional styled attributes to the inflated
 * views. Each attribute is applied only when present or non-zero, so anything not set in XML keeps
 * what the inflated layout defines. Placement of the parts follows the parent class's gravity
 * rules, while getters expose the inflated views and setters forward to them.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import base.stock.tools.component.AndroidUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.TextViewUtil;

import com.quaroza.common.ui.R;

/**
 * 左右两部分组成
 */
public class LeftRightTextView extends LeftRightLayout {

    /**
     * Looked up by id right after inflation, before any styled attribute is applied to them.
     */
    private TextView textLeft, textRight;
    private ImageView imageLeft, imageRight;
    private View layoutLeft, layoutRight;

    public LeftRightTextView(Context context) {
        this(context, null);
    }

    public LeftRightTextView(Context context, AttributeSet attrs) {
        // Passing attrs to super lets LeftRightLayout read orientationPriority and gravity from
        // the same XML tag; inflating with attachToRoot true adds the layout's views as children
        // of this view.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.left_right_text_view, this, true);
        layoutLeft = findViewById(R.id.layout_left);
        textLeft = (TextView) findViewById(R.id.text_left);
        imageLeft = (ImageView) findViewById(R.id.img_left);
        layoutRight = findViewById(R.id.layout_right);
        textRight = (TextView) findViewById(R.id.text_right);
        imageRight = (ImageView) findViewById(R.id.img_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftRightTextView, 0, 0);
        ColorStateList colorLeft = a.getColorStateList(R.styleable.LeftRightTextView_lrtv_textColorLeft);
        if (colorLeft != null) {
            textLeft.setTextColor(colorLeft);
        }

        int textSizeLeft = a.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_textSizeLeft, 0);
        if (textSizeLeft != 0) {
            textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLeft);
        }

        int textLeftMinWidth = a.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_textLeftMinWidth, 0);
        if (textLeftMinWidth != 0) {
            textLeft.setMinWidth(textLeftMinWidth);
        }

        // The percentage is of the screen width, not of this view, and multiplying before dividing
        // keeps integer precision: 40 on a 1080 px screen gives 40 * 1080 / 100 = 432 px, whereas
        // dividing 40 / 100 first would give 0.
        int textLeftMaxWidthPercent = a.getInt(R.styleable.LeftRightTextView_lrtv_textLeftMaxWidthPercent, 0);
        if (textLeftMaxWidthPercent != 0) {
            textLeft.setMaxWidth(textLeftMaxWidthPercent * AndroidUtil.getScreenWidth()/100);
        }

        int textRightMaxWidthPercent = a.getInt(R.styleable.LeftRightTextView_lrtv_textRightMaxWidthPercent, 0);
        if (textRightMaxWidthPercent != 0) {
            textRight.setMaxWidth(textRightMaxWidthPercent * AndroidUtil.getScreenWidth()/100);
        }

        String textLeftVal = a.getString(R.styleable.LeftRightTextView_lrtv_textLeft);
        if(textLeftVal!= null){
            textLeft.setText(textLeftVal);
        }

        // The image is made visible only when a drawable is given; otherwise its visibility stays
        // as inflated.
        Drawable imgLeft = a.getDrawable(R.styleable.LeftRightTextView_lrtv_imageLeft);
        if (imgLeft != null) {
            imageLeft.setVisibility(VISIBLE);
            imageLeft.setImageDrawable(imgLeft);

        }

        boolean boldTextLeft = a.getBoolean(R.styleable.LeftRightTextView_lrtv_textBoldLeft, false);
        if (boldTextLeft){
            TextViewUtil.setTextBold(textLeft, true);
        }


        ColorStateList colorRight = a.getColorStateList(R.styleable.LeftRightTextView_lrtv_textColorRight);
        if (colorRight!= null) {
            textRight.setTextColor(colorRight);
        }

        int textSizeRight = a.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_textSizeRight, 0);
        if (textSizeRight != 0) {
            textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRight);
            // The right text also auto-sizes uniformly between 9 dp and the configured size in 1
            // dp steps, so long text shrinks instead of being cut. For example, 48 px at density 3
            // is 16 dp, giving a 9 to 16 dp range. Sizes of 9 dp or less skip auto-sizing, since
            // the maximum must be above the minimum.
            int textSizeRightDp = (int) DensityUtil.px2dp(context, textSizeRight);
            int minSize = 9;
            if(textSizeRightDp > minSize)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textRight, minSize, textSizeRightDp, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
        // -1 marks the attribute as absent, leaving the inflated maxLines in place.
        int maxLines = a.getInteger(R.styleable.LeftRightTextView_lrtv_textRightMaxLines,-1);
        if (maxLines != -1) {
            textRight.setMaxLines(maxLines);
        }

        String textRightVal = a.getString(R.styleable.LeftRightTextView_lrtv_textRight);
        if(textRightVal != null){
            textRight.setText(textRightVal);
        }

        Drawable imgRight = a.getDrawable(R.styleable.LeftRightTextView_lrtv_imageRight);
        if (imgRight != null) {
            imageRight.setVisibility(VISIBLE);
            imageRight.setImageDrawable(imgRight);
        }

        // The tint applies to the right image even when no drawable came from XML.
        ColorStateList imgRightTint = a.getColorStateList(R.styleable.LeftRightTextView_lrtv_imageRightTint);
        if (imgRightTint != null) {
            imageRight.setImageTintList(imgRightTint);
        }


        boolean boldTextRight = a.getBoolean(R.styleable.LeftRightTextView_lrtv_textBoldRight,false);
        if (boldTextRight){
            TextViewUtil.setTextBold(textRight, true);
        }

        boolean medium = a.getBoolean(R.styleable.LeftRightTextView_lrtv_textMediumRight,false);
        if (medium){
            TextViewUtil.setTextMedium(textRight, true);
        }

        boolean mediumLeft = a.getBoolean(R.styleable.LeftRightTextView_lrtv_textMediumLeft,false);
        if (mediumLeft){
            TextViewUtil.setTextMedium(textLeft, true);
        }

        a.recycle();
    }

    public View getLayoutLeft() {
        return layoutLeft;
    }

    public View getLayoutRight() {
        return layoutRight;
    }

    public TextView getTextLeft() {
        return textLeft;
    }

    public TextView getTextRight() {
        return textRight;
    }

    /**
     * The int overloads take a string resource id.
     */
    public void setTextLeft(int res) {
        textLeft.setText(res);
    }

    public void setTextRight(int res) {
        textRight.setText(res);
    }

    public void setTextLeft(CharSequence res) {
        textLeft.setText(res);
    }

    public void setTextRight(CharSequence res) {
        textRight.setText(res);
    }


    /**
     * Here the int is a color value, not a resource id, as TextView.setTextColor(int) expects.
     */
    public void setTextColorLeft(int res) {
        textLeft.setTextColor(res);
    }

    public void setTextColorLeft(ColorStateList res) {
        textLeft.setTextColor(res);
    }

    public void setTextColorRight(int res) {
        textRight.setTextColor(res);
    }

    public void setTextColorRight(ColorStateList res) {
        textRight.setTextColor(res);
    }


    /**
     * A null drawable hides the image with GONE, which also drops it from measurement; a non-null
     * one is set and shown.
     */
    public void setImageLeft(Drawable drawable) {
        if (drawable != null) {
            imageLeft.setImageDrawable(drawable);
            imageLeft.setVisibility(VISIBLE);
        } else {
            imageLeft.setVisibility(GONE);
        }
    }

    public void setImageRight(Drawable drawable) {
        if (drawable != null) {
            imageRight.setImageDrawable(drawable);
            imageRight.setVisibility(VISIBLE);
        } else {
            imageRight.setVisibility(GONE);
        }
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    public ImageView getImageLeft() {
        return imageLeft;
    }
}
