/*
 * Draws a one-row legend: color forms, text labels and bitmaps placed left to right in list order.
 * onMeasure sums each element's width plus its offset, and onDraw walks the same list advancing
 * startX by the same amounts, so the two must change together. Each element is placed around a
 * center line at half the measured height. The element list is shared state: addElement and
 * resetLegendElement change it in place and request layout, while setLegendElements swaps in the
 * caller's own list.
 */
package com.quaroza.chart.legend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.LegendConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 图例
 */
public class HorizontalLegendView extends View {

    /**
     * Read by both onMeasure and onDraw. After setLegendElements it is the caller's list, so clear
     * and add change that list too.
     */
    private List<LegendElement> legendElements = new ArrayList<>();
    private Paint formPaint;//颜色块
    private Paint bitmapPaint;//图片
    private Paint labelPaint;//文本

    public HorizontalLegendView(Context context) {
        super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal));
        init();
    }

    public HorizontalLegendView(Context context, AttributeSet attrs) {
        super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs);
        init();
    }

    public void setTextColor(int textColor) {
        labelPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMeasureSpec : 0;
        // Without an exact width mode the width is summed from the elements, e.g. two default
        // FormEle entries give 30 + 30 = 60 px.
        if (width == 0) {
            for (int i = 0; i < legendElements.size(); i++) {
                LegendElement element = legendElements.get(i);
                switch (element.type) {
                    case LegendElement.COLOR:
                        FormEle formEle = (FormEle) element;
                        // A form is 2*size wide plus its gap, matching the advance in onDraw.
                        width += formEle.getSize() * 2 + formEle.getOffset();
                        break;
                    case LegendElement.LABEL:
                        LabelEle labelEle = (LabelEle) element;
                        String text = labelEle.getLabel();
                        float textWidth = labelPaint.measureText(text);
                        // The float text width is added to an int by compound assignment, so the
                        // fraction is dropped at each step.
                        width += textWidth + labelEle.getOffset();
                        break;
                    case LegendElement.DRAWABLE:
                        DrawableEle drawableEle = (DrawableEle) element;
                        Bitmap bitmap = drawableEle.getBitmap();
                        width += bitmap.getWidth() + drawableEle.getOffset();
                        break;
                }
            }
        }

        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : 0;
        if (height == 0) {
            // The default height is twice the text size, e.g. a 20 px size gives 40 px, with the
            // center line at 20 and the label baseline at 30.
            height = (int) (labelPaint.getTextSize() * 2);
        }

        setMeasuredDimension(width, height);
    }

    private void init() {
        formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A stroke width of 1 dp is used by the line shape and the outlined HOLE circle.
        formPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1f));
        bitmapPaint = new Paint();
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(LegendConfig.LEGEND_TEXT_SIZE);
        labelPaint.setColor(LegendConfig.VALUE_TEXT_COLOR);
        labelPaint.setTypeface(ChartConfig.TYPE_FACE);
    }

    /**
     * Only the reference is replaced; no layout or redraw is requested here.
     */
    public void setLegendElements(List<LegendElement> elements) {
        legendElements = elements;
    }

    public void resetLegendElement() {
        legendElements.clear();
        requestLayout();
        // invalidate redraws the now empty legend as well as re-measuring it.
        invalidate();
    }

    public void addElement(LegendElement ele) {
        legendElements.add(ele);
        // requestLayout makes onMeasure recompute the summed width for the new element.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();

        int startX = 0;
        // All vertical positions below derive from this center line.
        int center = height / 2;

        for (int i = 0; i < legendElements.size(); i++) {
            LegendElement element = legendElements.get(i);
            switch (element.type) {
                case LegendElement.DRAWABLE:
                    DrawableEle drawableEle = (DrawableEle) element;
                    Bitmap bitmap = drawableEle.getBitmap();
                    // The bitmap top sits a quarter of its height above center, e.g. a 5 px line
                    // bitmap with center 20 starts at y 18.75.
                    canvas.drawBitmap(bitmap, startX, center - bitmap.getHeight() / 4f, bitmapPaint);
                    startX += bitmap.getWidth() + drawableEle.getOffset();
                    break;
                case LegendElement.COLOR:
                    FormEle formEle = (FormEle) element;
                    int size = formEle.getSize();
                    // Gradient forms get a shader anchored at the current x and the center. Other
                    // forms clear it, or a shader left by an earlier gradient element would paint
                    // this form instead of its color.
                    if (formEle instanceof LinearGradientEle) {
                        LinearGradientEle linearGradientEle = (LinearGradientEle) formEle;
                        formPaint.setShader(linearGradientEle.getShader(startX, center));
                    } else {
                        formPaint.setShader(null);
                        formPaint.setColor(formEle.getColor());
                    }
                    if (formEle.shape == Shape.CIRCLE) {
                        formPaint.setStyle(Paint.Style.FILL);
                        // The circle is centered at startX + size, so it fills exactly the 2*size
                        // width that the advance reserves; its center sits size/2 below the center
                        // line.
                        canvas.drawCircle(startX + size, center + size / 2f, size, formPaint);
                    } else if (formEle.shape == Shape.LINE) {
                        canvas.drawLine(startX, center + size / 2f, startX + size * 2, center + size / 2f, formPaint);
                    } else if (formEle.shape == Shape.RECT) {
                        // The square is 2*size on each side, from center - size/2 down to center +
                        // 1.5*size; with size 10 and center 20 it spans y 15 to 35.
                        canvas.drawRect(startX, center - size / 2f, startX + size * 2, center + size * 2 - size / 2f, formPaint);
                    } else {
                        // Any other shape, which means HOLE, is drawn as an outlined circle with
                        // the 1 dp stroke.
                        formPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(startX + size, center + size / 2f, size, formPaint);
                    }

                    startX += formEle.getSize() * 2 + formEle.getOffset();
                    break;
                case LegendElement.LABEL:
                    LabelEle labelEle = (LabelEle) element;
                    String text = labelEle.getLabel();
                    int textSize = (int) labelPaint.getTextSize();
                    // The baseline at center + textSize/2 puts the text roughly centered on the
                    // center line.
                    canvas.drawText(text, startX, center + textSize / 2f, labelPaint);
                    float textWidth = labelPaint.measureText(text);
                    startX += textWidth + labelEle.getOffset();
                    break;
            }
        }
    }
}
