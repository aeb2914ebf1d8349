/*
 * A vertical wheel picker for evenly stepped non-negative integers, or for custom strings indexed
 * the same way, drawn with a unit suffix and fading gradients above and below a highlight band.
 * verifyNumber clamps the range and builds mNumberArray. onMeasure fixes row spacing, the band,
 * the gradients and the scroll y-range once, then initTextYAxisArray lays out mRowNumber + 4
 * holders, each pairing an index into mNumberArray with a y position. computeYPos moves every
 * holder and recycles those leaving the range to the other end. The holder inside the band sets
 * the current number and fires the listener and sound; onDraw paints the visible holders.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import base.stock.tools.ResourceUtil;

import com.quaroza.common.ui.R;

public class NumberPickerNew extends NumberPicker {

    /**
     * Density-independent, multiplied by mDensity in readCustomAttrs to get pixels, as is
     * DEFAULT_VERTICAL_SPACING.
     */
    private final static float DEFAULT_TEXT_SIZE = 16;
    /**
     * When nonzero, getTextX anchors text from the left edge, and this margin is checked before
     * mTextMarginRight.
     */
    private int mTextMarginLeft = 0;
    private int mTextMarginRight = 0;
    private static final int DEFAULT_VERTICAL_SPACING = 32;   // default spacing between text

    /**
     * Stretched across the full width of the highlight band and drawn behind the text.
     */
    private Drawable mFlagTextBackground;
    private Paint.Align mAlign = Paint.Align.CENTER;

    /**
     * Appended to every drawn item; setUnit does not invalidate, so a change shows on the next
     * redraw.
     */
    private String unit = "";

    /**
     * use custom text and text size, color...
     */
    public NumberPickerNew(Context context) {
        this(context, null);
    }

    /**
     * use custom text and text size, color...
     */
    public NumberPickerNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * use custom text and text size, color...
     */
    public NumberPickerNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void readCustomAttrs(Context context, TypedArray a) {
        mAlign = Paint.Align.CENTER;

        // Both colors fall back to theme attributes when the XML does not set them.
        mTextColor = a.getColor(R.styleable.NumberPicker_np_textColor, ResourceUtil.getColorFromTheme(context,R.attr.colorB1));
        mTextSize = a.getDimension(R.styleable.NumberPicker_np_textSize, DEFAULT_TEXT_SIZE * mDensity);
        mVerticalSpacing = (int) a.getDimension(R.styleable.NumberPicker_np_verticalSpacing,
                DEFAULT_VERTICAL_SPACING * mDensity);
        mBackgroundColor = a.getColor(R.styleable.NumberPicker_np_backgroundColor, ResourceUtil.getColorFromTheme(context, R.attr.colorA1));
    }

    @Override
    protected void initRects() {
        mTextBounds = new Rect();
    }

    @Override
    public int getStep() {
        return mStep;
    }

    @Override
    public void setStep(int mStep) {
        // The step must be positive because verifyNumber divides by it; the value array is rebuilt
        // before the holders so they pick up the new mCurrNumIndex.
        this.mStep = mStep;
        verifyNumber();
        initTextYAxisArray();
        invalidate();
    }

    @Override
    protected void verifyNumber() {
        if (mStartNumber < 0 || mEndNumber < 0) {
            throw new IllegalArgumentException("number can not be negative");
        }
        if (mStartNumber > mEndNumber) {
            mEndNumber =  mStartNumber;
        }
        if (mCurrentNumber < mStartNumber) {
            mCurrentNumber = mStartNumber;
        }
        if (mCurrentNumber > mEndNumber) {
            mCurrentNumber = mEndNumber;
        }
        // Values are start + i * step, and the end is kept only if reachable: start 0, end 10,
        // step 3 gives 10 / 3 + 1 = 4 entries, 0, 3, 6, 9.
        mNumberArray = new int[(mEndNumber - mStartNumber) / mStep + 1];

        for (int i = 0; i < mNumberArray.length; i++) {
            mNumberArray[i] = mStartNumber + i * mStep;
        }

        // Integer division floors to the nearest lower entry: current 7 in that example gives
        // index 2, value 6.
        mCurrNumIndex = (mCurrentNumber - mStartNumber) / mStep;
        // Two spare rows above and two below the visible rows; the slots are left empty for
        // initTextYAxisArray to fill.
        mTextYAxisArray = new NumberPicker.NumberHolder[mRowNumber + 4];
    }

    @Override
    protected void initPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The alignment makes drawText's x the center, left or right anchor that getTextX computes
        // for it.
        mTextPaint.setTextAlign(mAlign);
        // The shaders are set on these paints once, at the first measure, so later runs keep them.
        if (mShaderPaintTop == null) {
            mShaderPaintTop = new Paint();
            mShaderPaintBottom = new Paint();
        }
    }

    @Override
    public boolean isCircle() {
        return isCircle;
    }

    @Override
    public NumberPickerNew setCircle(boolean isCircle) {
        this.isCircle = isCircle;
        return this;
    }

    @Override
    protected void measureText() {
        String longestText = String.valueOf(mEndNumber);
        int longestCharLength = longestText.length();
        if (mTextArray != null && mTextArray.length > 0) {
            longestText = mTextArray[0];
            longestCharLength = longestText.length();
            for (String s : mTextArray) {
                if (s.length() > longestText.length()) {
                    longestText = s;
                    longestCharLength = s.length();
                }
            }
        }
        // Bounds come from a run of '0' characters as long as the longest text rather than the
        // text itself, so with end 250 and no custom texts "000" is measured; mTextPaint must
        // already exist.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < longestCharLength; i++) {
            sb.append("0");
        }
        String s = sb.toString();
        mTextPaint.getTextBounds(s, 0, s.length(), mTextBounds);
    }

    @Override
    public String getCurrentText() {
        // Needs custom texts set and at least mCurrNumIndex + 1 of them.
        return mTextArray[mCurrNumIndex];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // background
        canvas.drawColor(mBackgroundColor);
        if (mFlagTextBackground != null) {
            // The drawable covers only the band's vertical extent.
            mFlagTextBackground.setBounds(0, (int) mHighLightRect.top, mWidth, (int) mHighLightRect.bottom);
            mFlagTextBackground.draw(canvas);
        }

        // text item
        for (NumberHolder holder : mTextYAxisArray) {
            // Both limits are checked because with a step above 1 the array is shorter than end
            // minus start.
            if (holder.mmIndex < 0 || holder.mmIndex > mEndNumber - mStartNumber || holder.mmIndex >= mNumberArray.length) {
                continue;
            }
            // Custom texts are looked up by the same index as mNumberArray.
            String str = mTextArray != null ? mTextArray[holder.mmIndex] : String.valueOf(mNumberArray[holder.mmIndex]);

            // not circle mode, there are not number in history
            if (!isCircle
                    && holder.mmPos > mHighLightRect.bottom + mSpacing / 3
                    && holder.mmIndex <= mCurrNumIndex) {
                // Below the band, an index at or before the current one can only have wrapped
                // around from the list start, so without circle mode that row stays blank.
                continue;
            }
            // Mirror of the check above: above the band, an index at or past the current one came
            // from wrapping past the end.
            if (!isCircle
                    && holder.mmPos < mHighLightRect.top - mSpacing / 3
                    && holder.mmIndex >= mCurrNumIndex) {
                continue;
            }
            // mmPos is the row's top, so adding the text height gives the baseline.
            float y = holder.mmPos + mTextBounds.height();
            canvas.drawText(str + unit, getTextX(), y, mTextPaint);
        }

        // shader
        canvas.drawRect(0, 0, mWidth, mHighLightRect.height() * (mRowNumber >> 1), mShaderPaintTop);
        canvas.drawRect(0, mHeight - mHighLightRect.height() * (mRowNumber >> 1), mWidth, mHeight, mShaderPaintBottom);


        // Once the fling scroller stops while mTouchAction is 1, each frame calls adjustYPosition.
        if (1 == mTouchAction && mFlingScroller.isFinished()) {
            adjustYPosition();
        }
    }

    /**
     * With a left margin 20, bounds width 40 and centered text this gives 40; with no margins the
     * text is centered in the view.
     */
    private int getTextX() {
        if (mTextMarginLeft != 0) {
            if (Paint.Align.CENTER.equals(mAlign)) {
                return mTextMarginLeft + mTextBounds.width() / 2;
            } else if (Paint.Align.LEFT.equals(mAlign)) {
                return mTextMarginLeft;
            } else {
                return mTextMarginLeft + mTextBounds.width();
            }
        }
        if (mTextMarginRight != 0) {
            if (Paint.Align.CENTER.equals(mAlign)) {
                return mWidth - mTextBounds.width() / 2 - mTextMarginRight;
            } else if (Paint.Align.LEFT.equals(mAlign)) {
                return mWidth - mTextBounds.width() - mTextMarginRight;
            } else {
                return mWidth - mTextMarginRight;
            }
        }
        return mWidth / 2;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            // Wrap-content width is the measured text width plus padding and 6 extra pixels.
            mWidth = mTextBounds.width() + getPaddingLeft() + getPaddingRight() + 6;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            // Rows 5, text height 20 and spacing 32 give 5 * 20 + 4 * 32 = 228 plus vertical
            // padding.
            mHeight = mRowNumber * mTextBounds.height() + (mRowNumber - 1) * mVerticalSpacing
                    + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(mWidth, mHeight);

        // Runs only on the first measure, so later size changes keep the band, gradients and
        // y-range from that pass.
        if (mHighLightRect == null) {
            mSpacing = mVerticalSpacing + mTextBounds.height();
            mHighLightRect = new RectF();
            mHighLightRect.left = 0;
            mHighLightRect.right = mWidth;
            // The band is centered on row mRowNumber >> 1: spacing 52, 5 rows and vertical spacing
            // 32 give top 52 * 2 - 16 = 88 and bottom 140.
            mHighLightRect.top = mSpacing * (mRowNumber >> 1) - mVerticalSpacing / 2;
            mHighLightRect.bottom = mHighLightRect.top + mSpacing;

            // Masking the background color lowers its alpha, and the stop masked with 0xffffff has
            // alpha 0, so each fade ends transparent at the band edge.
            LinearGradient shaderTopLinearGradient = new LinearGradient(0, 0, 0, mHighLightRect.top,
                    new int[]{mBackgroundColor & 0xdfffffff,
                            mBackgroundColor & 0xcfffffff, mBackgroundColor & 0xffffff},
                    null, Shader.TileMode.CLAMP);

            LinearGradient shaderBottomLinearGradient = new LinearGradient(0, mHighLightRect.bottom, 0, mHeight,
                    new int[]{mBackgroundColor & 0xffffff,
                            mBackgroundColor & 0xcfffffff, mBackgroundColor & 0xdfffffff},
                    null, Shader.TileMode.CLAMP);
            mShaderPaintTop.setShader(shaderTopLinearGradient);
            mShaderPaintBottom.setShader(shaderBottomLinearGradient);

            // Holders live from two rows above the view to two rows below its last row.
            mStartYPos =mSpacing * (-2);
            mEndYPos = mSpacing * (mRowNumber + 2);

            initTextYAxisArray();
        }
    }

    @Override
    protected void initTextYAxisArray() {
        initScrollState();
        for (int i = 0; i < mTextYAxisArray.length; i++) {

            // With 5 rows, holder i gets index current - 4 + i at y start + i * spacing, so holder
            // 4 lands at y 2 * spacing, inside the band.
            NumberHolder holder = new NumberHolder(mCurrNumIndex
                    - (mRowNumber >> 1) - 2 + i, mStartYPos + i * mSpacing);
            // High indices wrap only in circle mode; negative ones always wrap, and onDraw hides
            // those rows when circle mode is off.
            if (holder.mmIndex > mNumberArray.length - 1 && isCircle) {
                holder.mmIndex = holder.mmIndex - mNumberArray.length;
            } else if (holder.mmIndex < 0) {
                holder.mmIndex = holder.mmIndex + mNumberArray.length;
            }
            mTextYAxisArray[i] = holder;
        }
        // A zero move leaves positions alone but selects the banded holder and sets the scroll
        // flags.
        computeYPos(0);
    }

    @Override
    protected void computeYPos(int dis) {
        if (dis < 0) {
            mScrollDirection = 0;
        } else {
            mScrollDirection = 1;
        }

        if (dis > 0) {
            // A single call moves at most 50 pixels either way.
            dis = Math.min(dis, 50);
        } else {
            dis = Math.max(dis, -50);
        }
        // at the end number, scrolling up is not allowed
        if (!isCircle && dis <= 0 && !scrollUpEnabled && mAdjustScroller.isFinished()) {
            // At the end, instead of moving, dis becomes the distance that snaps the first holder
            // back onto its grid slot: spacing 52, start -104, holder at -120 gives round(-16 /
            // 52) = 0 and dis 16.
            int space = Math.round((float) (mTextYAxisArray[0].mmPos
                    - mStartYPos) / mSpacing);
            dis = mStartYPos + space * mSpacing - mTextYAxisArray[0].mmPos;
            // Already on the grid, the current number is pinned to the last value and nothing
            // moves.
            if (dis == 0) {
                mCurrentNumber = mNumberArray[mNumberArray.length - 1];
                return;
            }
        }
        // at the start number, scrolling down is not allowed
        if (!isCircle && dis >= 0 && !scrollDownEnabled && mAdjustScroller.isFinished()) {
            // Same snapping against the last holder and mEndYPos, pinning the start value when
            // aligned.
            int space = Math.round((float) (mTextYAxisArray[mTextYAxisArray.length - 1].mmPos
                    - mEndYPos) / mSpacing);
            dis = mEndYPos + space * mSpacing - mTextYAxisArray[mTextYAxisArray.length - 1].mmPos;
            if (dis == 0) {
                mCurrentNumber = mStartNumber;
                return;
            }
        }

        // if mCurrentNumber = end , scroll not allow
        scrollUpEnabled = mCurrentNumber != mNumberArray[mNumberArray.length - 1] || isCircle;

        // if mCurrentNumber = start , scroll not allow
        scrollDownEnabled = mCurrentNumber != mStartNumber || isCircle;

        int index = 0;
        for (NumberHolder holder : mTextYAxisArray) {
            holder.mmPos += dis;
            if (holder.mmPos >= mEndYPos + mSpacing) {
                // Moving by the full ring height, (rows + 4) * spacing, sends the holder to the
                // top, where it takes the index one below its successor in the array, wrapping
                // negatives.
                holder.mmPos -= (mRowNumber + 4) * mSpacing;
                holder.mmIndex = mTextYAxisArray[(index + 1) % mTextYAxisArray.length].mmIndex - 1;
                if (holder.mmIndex < 0) {
                    holder.mmIndex = holder.mmIndex + mNumberArray.length;
                }
            } else if (holder.mmPos <= mStartYPos - mSpacing) {
                // Mirror case: the holder goes to the bottom and takes its predecessor's index
                // plus one, modulo the array length.
                holder.mmPos += (mRowNumber + 4) * mSpacing;

                int preIndex = index - 1;
                if (index - 1 < 0) {
                    preIndex += mTextYAxisArray.length;
                }
                holder.mmIndex = (mTextYAxisArray[preIndex].mmIndex + 1) % mNumberArray.length;
                if (holder.mmIndex > mNumberArray.length - 1) {
                    holder.mmIndex -= mNumberArray.length;
                }
            }

            // A holder counts as current when its top lies between the band top and the band
            // bottom minus the text height.
            if (mHighLightRect != null && holder.mmPos > mHighLightRect.top
                    && holder.mmPos < mHighLightRect.bottom - mTextBounds.height()) {
                mCurrNumIndex = holder.mmIndex;
                int oldNumber = mCurrentNumber;
                // Falls back to the last value if the index is past the array.
                if (mCurrNumIndex < mNumberArray.length)
                    mCurrentNumber = mNumberArray[mCurrNumIndex];
                else
                    mCurrentNumber = mNumberArray[mNumberArray.length - 1];

                // The listener and the sound fire only when the value actually changes, not on
                // every move within a row.
                if (oldNumber != mCurrentNumber) {
                    if (mOnValueChangeListener != null) {
                        mOnValueChangeListener.onValueChange(this, oldNumber, mCurrentNumber);
                    }
                    if (mSound != null && mSoundEffectEnable) {
                        mSound.playSoundEffect();
                    }
                }
            }
            index++;
        }
    }

    public NumberPickerNew setTextMarginLeft(int mTextMarginLeft) {
        this.mTextMarginLeft = mTextMarginLeft;
        // initPaint is run again so the paint is rebuilt and then redrawn at the new anchor.
        initPaint();
        invalidate();
        return this;
    }

    public NumberPickerNew setTextMarginRight(int mTextMarginRight) {
        this.mTextMarginRight = mTextMarginRight;
        initPaint();
        invalidate();
        return this;
    }

    public NumberPickerNew setAlign(Paint.Align align) {
        mAlign = align;
        initPaint();
        invalidate();
        return this;
    }

    public NumberPickerNew setFlagTextBackground(Drawable flagTextBackground) {
        mFlagTextBackground = flagTextBackground;
        invalidate();
        return this;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public NumberPickerNew setCustomTextArray(String[] data) {
        mTextArray = data;
        // Bounds are measured again because the longest custom text sets the width.
        measureText();
        invalidate();
        return this;
    }
}
