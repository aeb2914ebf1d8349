/*
 * Draws a legend as stacked rows. Color forms add to the current row from the left, and a label
 * ends the row. Each label is wrapped with a StaticLayout, and each bitmap takes its own height.
 * onMeasure works out the widest row and the summed row heights at maxTextSize. onDraw shrinks
 * each label by 1 px steps until it fits the remaining width or reaches the minimum, draws it
 * wrapped at that width, and then restores maxTextSize for the next element. maxTextSize and
 * minTextSize come from the VerticalLegendView XML attributes when the AttributeSet constructor is
 * used.
 */
package com.quaroza.chart.legend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import base.stock.tools.hardware.DensityUtil;

import com.quaroza.chart.config.LegendConfig;
import com.quaroza.tigerchart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图例
 */
public class VerticalLegendView extends View {

    private List<LegendElement> legendElements = new ArrayList<>();
    private Paint formPaint;//颜色块
    private Paint bitmapPaint;//图片
    private TextPaint labelPaint;//文本
    /**
     * Defaults: the upper size comes from LegendConfig and the lower bound is 8 dp. XML attributes
     * may override either one.
     */
    private float maxTextSize = LegendConfig.LEGEND_TEXT_SIZE;
    private float minTextSize = DensityUtil.dp2px(8f);

    public VerticalLegendView(Context context) {
        super(context);
        init();
    }

    public VerticalLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        //文本大小设置
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalLegendView);
        maxTextSize = a.getDimension(R.styleable.VerticalLegendView_maxTextSize, maxTextSize);
        minTextSize = a.getDimension(R.styleable.VerticalLegendView_minTextSize, minTextSize);
        // The paint starts at the upper size; onDraw shrinks it per label and then sets it back.
        labelPaint.setTextSize(maxTextSize);
        // TypedArray must be recycled once the values are read.
        a.recycle();
    }

    private void init() {
        formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint();
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(LegendConfig.VALUE_TEXT_COLOR);
    }

    public void setTextColor(int textColor) {
        labelPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // rowWidth grows with each form and is folded into width when a label closes the row.
        int rowWidth = 0;
        // The half-text-size top margin matches the starting startY in onDraw.
        int height = (int) (labelPaint.getTextSize() / 2);
        for (int i = 0; i < legendElements.size(); i++) {
            LegendElement element = legendElements.get(i);
            switch (element.type) {
                case LegendElement.COLOR:
                    FormEle formEle = (FormEle) element;
                    // A form's 2*size plus offset, e.g. 30 px for defaults, stays pending in the
                    // row.
                    rowWidth += formEle.getSize() * 2 + formEle.getOffset();
                    break;
                case LegendElement.LABEL:
                    LabelEle labelEle = (LabelEle) element;
                    String text = labelEle.getLabel();
                    float textWidth = labelPaint.measureText(text);
                    // The wrap width is the previous measured width, at least 1. On the first pass
                    // that width is 0, so the text's own width is used.
                    StaticLayout layout = new StaticLayout(text, 0, text.length(), labelPaint, (int) Math.max(Math.ceil(getMeasuredWidth() > 0 ? getMeasuredWidth() : textWidth), 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    // The row width uses the unshrunk text width, e.g. a 30 px form plus 60 px of
                    // text and a 20 px gap gives 110.
                    rowWidth += textWidth + labelEle.getOffset();
                    width = Math.max(width, rowWidth);
                    rowWidth = 0;
                    // The height grows by the wrapped layout height, so a label that wraps to two
                    // lines counts twice its line height.
                    height += layout.getHeight() + labelEle.getOffset();
                    break;
                case LegendElement.DRAWABLE:
                    DrawableEle drawableEle = (DrawableEle) element;
                    Bitmap bitmap = drawableEle.getBitmap();
                    // A bitmap counts toward width together with the pending row, but rowWidth
                    // itself is left unchanged.
                    width = Math.max(width, rowWidth + bitmap.getWidth() + drawableEle.getOffset());
                    height += bitmap.getHeight() + drawableEle.getOffset();
                    break;
            }
        }
        // Forms left after the last label still count toward the width.
        width = Math.max(width, rowWidth);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = heightMeasureSpec;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = widthMeasureSpec;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Only the reference is replaced; no layout is requested here.
     */
    public void setLegendElements(List<LegendElement> elements) {
        legendElements = elements;
    }

    public void resetLegendElement() {
        legendElements.clear();
        // The list is cleared in place, which also clears a caller's list set through
        // setLegendElements.
        requestLayout();
    }

    public void addLegendElement(LegendElement ele) {
        legendElements.add(ele);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // startX is the position within the current row. startY tracks forms and bitmaps, and
        // labelHeight is the top of the next label row.
        int startX = 0;
        int startY = (int) (labelPaint.getTextSize() / 2);
        int labelHeight = 0;

        for (int i = 0; i < legendElements.size(); i++) {
            LegendElement element = legendElements.get(i);
            switch (element.type) {
                case LegendElement.DRAWABLE:
                    DrawableEle drawableEle = (DrawableEle) element;
                    Bitmap bitmap = drawableEle.getBitmap();
                    // The bitmap top sits a quarter of its height above startY.
                    canvas.drawBitmap(bitmap, startX, startY - bitmap.getHeight() / 4f, bitmapPaint);
                    // Both vertical cursors move together so later forms and labels land below the
                    // bitmap.
                    startY += bitmap.getHeight()  + drawableEle.getOffset();
                    labelHeight += bitmap.getHeight() + drawableEle.getOffset();
                    break;
                case LegendElement.COLOR:
                    FormEle formEle = (FormEle) element;
                    formPaint.setColor(formEle.getColor());
                    int size = formEle.getSize();
                    if (formEle.shape == Shape.CIRCLE) {
                        formPaint.setStyle(Paint.Style.FILL);
                        // The circle is centered at startX + size, matching the 2*size advance
                        // used in onMeasure.
                        canvas.drawCircle(startX + size, startY + size / 2f, size, formPaint);
                    } else if (formEle.shape == Shape.LINE) {
                        canvas.drawLine(startX, startY + size / 2f, startX + size * 2, startY + size / 2f, formPaint);
                    } else if (formEle.shape == Shape.RECT) {
                        // The square is 2*size on each side, from startY - size/2 to startY +
                        // 1.5*size.
                        canvas.drawRect(startX, startY - size / 2f, startX + size * 2, startY + size * 2 - size / 2f, formPaint);
                    } else {
                        // HOLE, the remaining shape, is drawn as an outlined circle.
                        formPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(startX + size, startY + size / 2f, size, formPaint);
                    }
                    startX += formEle.getSize() * 2 + formEle.getOffset();
                    break;
                case LegendElement.LABEL:
                    LabelEle labelEle = (LabelEle) element;
                    String text = labelEle.getLabel();
                    int needShrinkCount = 0;
                    // The text shrinks by 1 px while it is wider than the space left after the
                    // forms. Because the bound is checked before each step, the size can end one
                    // step below minTextSize. For example, at size 8 with a minimum of 8, one more
                    // step gives 7.
                    while (labelPaint.measureText(text) > (getMeasuredWidth() - startX) && labelPaint.getTextSize() >= minTextSize) {
                        labelPaint.setTextSize(labelPaint.getTextSize() - 1f);
                        needShrinkCount++;
                    }
                    // The wrap width is the remaining row width, at least 1 so the layout gets a
                    // positive width.
                    StaticLayout layout = new StaticLayout(text, 0, text.length(), labelPaint, (int) Math.max(Math.ceil(getMeasuredWidth() - startX), 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    // save and restore keep the translation from affecting the elements drawn
                    // after this one.
                    canvas.save();
                    // Rows are placed by labelHeight, the sum of earlier label and drawable heights
                    // and offsets. Half the shrink count moves smaller text down; 4 steps move it 2
                    // px.
                    canvas.translate(startX, labelHeight + needShrinkCount / 2f);
                    layout.draw(canvas);
                    canvas.restore();
                    startY += layout.getHeight() + labelEle.getOffset();
                    labelHeight += layout.getHeight() + labelEle.getOffset();
                    // The row is finished, so the next form starts again at the left edge.
                    startX = 0;
                    break;
            }
            // Each element starts from maxTextSize again, so a shrink for one label never carries
            // over to the next.
            labelPaint.setTextSize(maxTextSize);
        }
    }
}
