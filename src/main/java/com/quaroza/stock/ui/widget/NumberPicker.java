/*
 * Draws a vertical wheel of numbers, or of caller-supplied labels, with the value nearest the
 * vertical center shown between two divider lines and the rows above and below faded by gradient
 * paints. onTouchEvent turns finger moves into pixel deltas that computeYPos applies to a ring of
 * NumberHolder slots. On release it either starts mFlingScroller or snaps through mAdjustScroller.
 * computeScroll then feeds each scroller's progress back into computeYPos frame by frame, and
 * onDraw starts the snap once a fling has ended. The slot positions, the highlight band and
 * mSpacing are set only by the first onMeasure, so drawing and scrolling depend on that pass
 * having run.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.quaroza.common.ui.R;

public class NumberPicker extends View {
    protected static final int DEFAULT_LINES = 5;
    /**
     * Given in dp and multiplied by the screen density in readCustomAttrs, as
     * DEFAULT_FLAG_TEXT_SIZE and DEFAULT_VERTICAL_SPACING are elsewhere.
     */
    protected static final float DEFAULT_TEXT_SIZE = 32;
    protected static final float DEFAULT_FLAG_TEXT_SIZE = 12;
    protected static final int DEFAULT_TEXT_COLOR = Color.rgb(0x00, 0x96, 0x88);
    protected static final int DEFAULT_FLAG_TEXT_COLOR = Color.rgb(0x00, 0x96, 0x88);
    protected static final int DEFAULT_BACKGROUND_COLOR = Color.rgb(0xff, 0xff, 0xff);
    protected static final int DEFAULT_VERTICAL_SPACING = 16;
    /**
     * init divides the system's maximum fling velocity by this; for example, a system value of
     * 8000 px/s becomes a cap of 1000 px/s.
     */
    protected static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 8;

    // 一些用来绘制的参数
    protected TextPaint mTextPaint;
    protected TextPaint mFlagTextPaint;
    protected Paint mDividerLinePaint;
    protected Paint mShaderPaintTop;
    protected Paint mShaderPaintBottom;
    protected RectF mHighLightRect; // 中间的那片区域 高亮显示

    // 数字
    protected int mStartNumber;
    protected int mEndNumber;
    protected int mCurrentNumber;
    /**
     * computeYPos clears scrollUpEnabled when mCurrentNumber equals this value and the wheel is
     * not circular, and pins the current number to it when the upward snap distance reaches zero.
     */
    protected int mStopNumber;
    /**
     * Holds the selectable values from mStartNumber in steps of mStep; every NumberHolder index
     * points into this array.
     */
    protected int[] mNumberArray;
    protected String mFlagText;
    /**
     * When non-null, onDraw and getCurrentText read it at the same index as mNumberArray, so it
     * must be at least as long as that array.
     */
    protected String[] mTextArray;
    /**
     * Set in onMeasure to three row pitches above the vertical center; mEndYPos is three below it.
     * computeYPos recycles slots against these bounds.
     */
    protected int mStartYPos;
    protected int mEndYPos;
    /**
     * Has mRowNumber + 4 slots, so the default five rows give nine slots.
     */
    protected NumberHolder[] mTextYAxisArray;
    protected int mRowNumber; // the number of rows showing in the view 默认为5
    // attrs
    protected int mVerticalSpacing; // 文字的上下留白 默认为16dp
    protected int mTextColor; // 文字颜色
    protected int mFlagTextColor;
    protected float mTextSize; //文字大小
    protected float mFlagTextSize; // 特殊文字的大小
    protected int mBackgroundColor; // 背景颜色设置 默认是白色
    // decided by attrs
    protected int mSpacing; // the spacing between two text, calculate by TextSize and BottomAndTopSpacing
    protected int mWidth;
    protected int mHeight;

    protected Rect mTextBounds; // 只是用来测量文字用的
    protected Rect mTextBoundsFlag;

    // 用来滚动相关的
    protected OnScrollListener mOnScrollListener;
    protected OnValueChangeListener mOnValueChangeListener;
    protected int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    protected int mScrollDirection;
    /**
     * Latched true once a drag exceeds mTouchSlop, so later small moves still scroll; it is reset
     * on ACTION_UP.
     */
    protected boolean mCanScroll;
    protected VelocityTracker mVelocityTracker;
    protected int mTouchSlop;
    protected int mMinimumFlingVelocity; // collected from ViewConfiguration
    protected int mMaximumFlingVelocity; // collected from ViewConfiguration
    protected Scroller mFlingScroller; // 快速滚动
    protected Scroller mAdjustScroller; // 校准位置滚动
    /**
     * Reference y for the next delta: the last touch y while dragging, and the last scroller y
     * during a fling or snap.
     */
    protected int mStartY;
    protected int mCurrY;
    protected int mOffectY;
    /**
     * Index into mNumberArray of the slot that computeYPos last found at the center.
     */
    protected int mCurrNumIndex;
    protected float mDensity;
    /**
     * onDraw starts a snap only when this is ACTION_UP, that is, after the finger has lifted.
     */
    protected int mTouchAction = MotionEvent.ACTION_CANCEL;
    protected Sound mSound;
    protected boolean mSoundEffectEnable = true;

    // for circle
    protected boolean isCircle;
    // for step
    protected int mStep;

    protected boolean scrollUpEnabled = true;
    protected boolean scrollDownEnabled = true;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density must be known before readAttrs, because the dp defaults are scaled by it there.
        mDensity = getResources().getDisplayMetrics().density;
        readAttrs(context, attrs, defStyleAttr);
        init();
    }

    protected void readAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // readCustomAttrs runs before the base attributes are read, so a subclass override can
        // read extra attributes from the same TypedArray before it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyleAttr, 0);
        //give the subclasses the ability to get more attrs
        readCustomAttrs(context, a);
        mStartNumber = a.getInteger(R.styleable.NumberPicker_np_startNumber, 0);
        mEndNumber = a.getInteger(R.styleable.NumberPicker_np_endNumber, 0);
        mCurrentNumber = a.getInteger(R.styleable.NumberPicker_np_currentNumber, 0);
        mFlagText = a.getString(R.styleable.NumberPicker_np_flagText);
        mFlagTextColor = a.getColor(R.styleable.NumberPicker_np_flagTextColor, DEFAULT_FLAG_TEXT_COLOR);
        mFlagTextSize = a.getDimension(R.styleable.NumberPicker_np_flagTextSize, DEFAULT_FLAG_TEXT_SIZE * mDensity);
        mRowNumber = a.getInteger(R.styleable.NumberPicker_np_rowNumber, DEFAULT_LINES);
        // verifyNumber divides by this step, so a step of 0 makes it throw ArithmeticException.
        mStep = a.getInteger(R.styleable.NumberPicker_np_Step, 1);
        a.recycle();
    }

    protected void readCustomAttrs(Context context, TypedArray a) {
        mTextColor = a.getColor(R.styleable.NumberPicker_np_textColor, DEFAULT_TEXT_COLOR);
        mTextSize = a.getDimension(R.styleable.NumberPicker_np_textSize, DEFAULT_TEXT_SIZE * mDensity);
        mVerticalSpacing = (int) a.getDimension(R.styleable.NumberPicker_np_verticalSpacing, DEFAULT_VERTICAL_SPACING * mDensity);
        mBackgroundColor = a.getColor(R.styleable.NumberPicker_np_backgroundColor, DEFAULT_BACKGROUND_COLOR);
    }

    /**
     * Order matters: verifyNumber clamps mEndNumber before measureText measures its digit count,
     * and initPaint must create mTextPaint before measureText uses it.
     */
    protected void init() {
        verifyNumber();
        initPaint();
        initRects();
        // we need do this first
        // 先把需要测量用到的东西放进去
        measureText();

        final ViewConfiguration viewConfig = ViewConfiguration.get(getContext());
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);
        mMinimumFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        // Velocities above this are clamped by computeCurrentVelocity in onTouchEvent before fling
        // uses them.
        mMaximumFlingVelocity = viewConfig.getScaledMaximumFlingVelocity() / SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT;
        mFlingScroller = new Scroller(getContext(), null);
        // The 2.5 factor makes the snap start fast and slow down sharply near its end.
        mAdjustScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
    }

    public int getStep() {
        return mStep;
    }

    /**
     * Rebuilds the values and the slots. Slot positions come from mStartYPos and mSpacing, so the
     * result only lines up once onMeasure has run.
     */
    public void setStep(int step) {
        this.mStep = step;
        verifyNumber();
        initTextYAxisArray();
        invalidate();
    }

    /**
     * Throws on a negative bound, raises mEndNumber to mStartNumber if it is lower, and clamps the
     * current number. Example: start 0, end 10, step 3 gives (10-0)/3+1 = 4 values: 0, 3, 6, 9. A
     * current number of 7 gives index 7/3 = 2, which is the value 6.
     */
    protected void verifyNumber() {
        if (mStartNumber < 0 || mEndNumber < 0)
            throw new IllegalArgumentException("number can not be negative");
        if (mStartNumber > mEndNumber)
            mEndNumber = mStartNumber;
        // fit the currentNumber, so it will cover it between start and end

        if (mCurrentNumber < mStartNumber)
            mCurrentNumber = mStartNumber;
        if (mCurrentNumber > mEndNumber)
            mCurrentNumber = mEndNumber;

        mNumberArray = new int[(mEndNumber - mStartNumber) / mStep + 1];
        for (int i = 0; i < mNumberArray.length; i++) {
            mNumberArray[i] = mStartNumber + i * mStep;
        }

        mCurrNumIndex = (mCurrentNumber - mStartNumber) / mStep;

        // a temporary array to holder the y position and the right array index of number array
        mTextYAxisArray = new NumberHolder[mRowNumber + 4];
    }

    /**
     * Appends values after the existing array. Example: start 2, four existing values and stop 5
     * give 5+4-2+1 = 8 entries; entries 4 to 7 become 2, 3, 4, 5. The current index is then taken
     * as the current number minus the start, without dividing by mStep.
     */
    private void verifyStopNumber() {
        if (mStartNumber < 0 || mStopNumber < 0)
            throw new IllegalArgumentException("number can not be negative");
        if (mStartNumber > mStopNumber) {
            mStartNumber = mStopNumber;
        }
        // fit the currentNumber, so it will cover it between start and end

        if (mCurrentNumber < mStartNumber)
            mCurrentNumber = mStartNumber;
        if (mCurrentNumber > mEndNumber)
            mCurrentNumber = mEndNumber;

        int index = mStopNumber + mNumberArray.length - mStartNumber + 1;
        int[] temp = new int[index];
        System.arraycopy(mNumberArray, 0, temp, 0, mNumberArray.length);
        for (int i = mNumberArray.length; i < temp.length; i++) {
            temp[i] = mStartNumber + (i - mNumberArray.length);
        }
        mNumberArray = temp;

        mCurrNumIndex = mCurrentNumber - mStartNumber;

        // a temporary array to holder the y position and the right array index of number array
        mTextYAxisArray = new NumberHolder[mRowNumber + 4];
    }

    protected void initPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mFlagTextPaint = new TextPaint();
        mFlagTextPaint.setTextSize(mFlagTextSize);
        mFlagTextPaint.setColor(mFlagTextColor);
        mFlagTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mFlagTextPaint.setTextAlign(Paint.Align.LEFT);

        mDividerLinePaint = new Paint();
        mDividerLinePaint.setColor(mTextColor);
        mDividerLinePaint.setStyle(Paint.Style.STROKE);
        mDividerLinePaint.setStrokeWidth(1);
        // An alpha of 0x7F out of 255 draws the divider lines at about half opacity.
        mDividerLinePaint.setAlpha(0x7F);

        // The shaders are set on these paints once, at the first measure, so later runs keep them.
        if (mShaderPaintTop == null) {
            mShaderPaintTop = new Paint();
            mShaderPaintBottom = new Paint();
        }
    }

    protected void initRects() {
        mTextBounds = new Rect();
        mTextBoundsFlag = new Rect();
    }

    public boolean isCircle() {
        return isCircle;
    }

    // call this will make the number looks like round
    public NumberPicker setCircle(boolean circle) {
        // Slots are not rebuilt here; the flag only affects later index wrapping in
        // initTextYAxisArray and computeYPos and the edge checks in onDraw.
        isCircle = circle;
        return this;
    }

    /**
     * The bounds measured here drive the width and height in onMeasure, the highlight band and
     * mSpacing. mTextBoundsFlag is measured only when flag text exists, so otherwise it keeps zero
     * width.
     */
    protected void measureText() {
        String text = String.valueOf(mEndNumber);
        int length = text.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append("0"); // measure with as many zeros as the end number has digits
        }
        text = builder.toString();
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        if (mFlagText != null) {
            mFlagTextPaint.getTextBounds(mFlagText, 0, mFlagText.length(), mTextBoundsFlag);
        }
    }

    /**
     * Only valid after setCustomTextArray; mTextArray is null until then.
     */
    public String getCurrentText() {
        return mTextArray[mCurrNumIndex];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: background, dividers, flag text, number rows, then the two gradients on
        // top, so rows outside the band are faded.
        canvas.drawColor(mBackgroundColor);

        canvas.drawLine(0, mHighLightRect.top, mWidth, mHighLightRect.top, mDividerLinePaint);
        canvas.drawLine(0, mHighLightRect.bottom, mWidth, mHighLightRect.bottom, mDividerLinePaint);

        String text;
        if (mFlagText != null) {
            // Places the flag just right of the centered number. For example, width 200 and digit
            // width 60 give x = (200+60+6)/2 = 133, which is 3 px past the number's right edge at
            // 130.
            int flagX = (mWidth + mTextBounds.width() + 6) / 2;
            canvas.drawText(mFlagText, flagX, mHeight / 2, mFlagTextPaint);
        }

        for (NumberHolder holder : mTextYAxisArray) {
            // Slots whose index lies outside the value array are not drawn.
            if (holder.mmIndex < 0 || holder.mmIndex > mEndNumber - mStartNumber || holder.mmIndex >= mNumberArray.length)
                continue;

            text = mTextArray != null ? mTextArray[holder.mmIndex] : String.valueOf(mNumberArray[holder.mmIndex]);
            // Adds half the digit height to the slot's center y so the baseline places the glyphs
            // centered on the slot.
            float yPos = holder.mmPos + mTextBounds.height() / 2;
            // 画文字时 要判断文字位置是否超过最低index或者最高index
            // 不能继续画出最上面的 |___上界
            // 最下面的 |___下界
            if (scrollUpEnabled || holder.mmIndex != 0 || !(yPos > mHighLightRect.bottom)) { // top
                if (isCircle || (holder.mmIndex != mNumberArray.length - 1) || !(yPos < mHighLightRect.top)) { // bottom
                    canvas.drawText(text, mWidth / 2, yPos, mTextPaint);
                }
            }
        }
        // 画头和尾的阴影
        canvas.drawRect(0, 0, mWidth, mHighLightRect.top, mShaderPaintTop);
        canvas.drawRect(0, mHighLightRect.bottom, mWidth, mHeight, mShaderPaintBottom);

        // The snap waits for the fling to finish; adjustYPosition itself does nothing while a snap
        // is still running.
        if ((MotionEvent.ACTION_UP == mTouchAction) && (mFlingScroller.isFinished())) {
            adjustYPosition();
        }
    }

    /**
     * Rounds the first slot's offset from mStartYPos to the nearest whole row. Example: with
     * spacing 60, an offset of 25 rounds to 0 rows, giving dy = -25, so the wheel moves 25 px back
     * up over 300 ms. An offset of 40 rounds to 1 row, giving dy = 20.
     */
    protected void adjustYPosition() {
        if (mAdjustScroller.isFinished()) {
            // 进行位置的校准 校准到离自身位置的上下spacing中选取最近的距离
            mStartY = 0;

            int offset = mTextYAxisArray[0].mmPos - mStartYPos;
            int offset1 = Math.round((float) offset / mSpacing);
            int dy = mStartYPos + offset1 * mSpacing - mTextYAxisArray[0].mmPos;

            if (dy != 0)
                mAdjustScroller.startScroll(0, 0, 0, dy, 300);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 算出来的各种宽高

        int calculatedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int calculatedHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 以精确的数字作为宽高(wrap_content使用最大的值作为宽度)
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = calculatedWidth;
        } else {
            // For wrap_content, the width is the widest number plus the padding, the flag width
            // and a 6 px gap.
            mWidth = mTextBounds.width() + getPaddingLeft() + getPaddingRight() + mTextBoundsFlag.width() + 6;
        }
        // 默认是要显示5行的数字 所以高度就是 5 * msize + 4 * spacing + paddingBottom + paddingTop
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = calculatedHeight;
        } else {
            // Example: five rows, digit height 40 and spacing 16 give 5*40 + 4*16 = 264 px plus
            // the vertical padding.
            mHeight = (int) (mRowNumber * mTextBounds.height() + (mRowNumber - 1) * mVerticalSpacing + getPaddingTop() + getPaddingBottom());
        }

        setMeasuredDimension(mWidth, mHeight);
        // 用来画中间高亮的长方形
        if (mHighLightRect == null) {
            mHighLightRect = new RectF();
            mHighLightRect.left = 0;
            mHighLightRect.right = mWidth;
            // The band is one row pitch tall and centered. For example, height 264, digit height
            // 40 and spacing 16 give top (264-56)/2 = 104 and bottom 160.
            mHighLightRect.top = (mHeight - mTextBounds.height() - mVerticalSpacing) / 2;
            mHighLightRect.bottom = (mHeight + mTextBounds.height() + mVerticalSpacing) / 2;
            // 阴影
            Shader shaderTop = new LinearGradient(0, 0, 0,
                    mHighLightRect.top,
                    new int[]{mBackgroundColor & 0xdfffffff,
                            mBackgroundColor & 0xcfffffff,
                            mBackgroundColor & 0xffffff}, null, Shader.TileMode.CLAMP);
            Shader shaderBottom = new LinearGradient(0, mHighLightRect.bottom, 0,
                    mHeight,
                    new int[]{mBackgroundColor & 0xffffff,
                            mBackgroundColor & 0xcfffffff,
                            mBackgroundColor & 0xdfffffff}, null, Shader.TileMode.CLAMP);
            mShaderPaintTop.setShader(shaderTop);
            mShaderPaintBottom.setShader(shaderBottom);
            // spacing between text
            mSpacing = (int) (mVerticalSpacing + mTextBounds.height());
            // Example: height 264 and spacing 56 put the center at 132, start at 132-168 = -36 and
            // end at 300. Both lie outside the view, so partly visible rows can slide in.
            mStartYPos = mHeight / 2 - mSpacing * 3;
            mEndYPos = mHeight / 2 + mSpacing * 3;
            initTextYAxisArray();
        }
    }

    /**
     * Slot i gets index mCurrNumIndex-3+i at y = mStartYPos + i*mSpacing, so slot 3 sits at the
     * center. Indices below zero are wrapped by adding the array length. Indices past the end are
     * wrapped only when isCircle is set.
     */
    protected void initTextYAxisArray() {
        initScrollState();
        for (int i = 0; i < mTextYAxisArray.length; i++) {
            NumberHolder holder = new NumberHolder(mCurrNumIndex - 3 + i, mStartYPos + i * mSpacing);

            if (holder.mmIndex > mNumberArray.length - 1) {
                //move the text that overflow circle the index
                if (isCircle)
                    holder.mmIndex -= mNumberArray.length;
            } else if (holder.mmIndex < 0) {
                holder.mmIndex += mNumberArray.length; // circle condition
            }
            mTextYAxisArray[i] = holder;

        }
        // this is used to ensure the number center at the center_y
        computeYPos(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled means this view receives none of the gesture's later
        // events.
        if (!isEnabled()) return false;

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = MotionEventCompat.getActionMasked(event);
        mTouchAction = action;

        if (action == MotionEvent.ACTION_DOWN) {
            // Stops an enclosing scroll container from taking over vertical drags on this wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
            mStartY = (int) event.getY();
            // A touch stops any fling or snap in progress, and the listener is told the wheel is
            // idle.
            if (!mFlingScroller.isFinished() || !mAdjustScroller.isFinished()) {
                mFlingScroller.forceFinished(true);
                mAdjustScroller.forceFinished(true);
                onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            }

        } else if (MotionEvent.ACTION_MOVE == action) {
            mCurrY = (int) event.getY();
            mOffectY = mCurrY - mStartY;

            // Only start scrolling if the user has scrolled more than the touch slop.
            if (!mCanScroll && Math.abs(mOffectY) < mTouchSlop) {
                return false;
            }
            mCanScroll = true;
            // this must put below the scroll func above
            if (mOffectY > mTouchSlop) {
                mOffectY = mOffectY - mTouchSlop;
            } else if (mOffectY < -mTouchSlop) {
                mOffectY = mOffectY + mTouchSlop;
            }
            // Resetting the reference makes each move's delta relative to the previous event, not
            // to the initial touch.
            mStartY = mCurrY;
            computeYPos(mOffectY);
            onScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            invalidate();
        } else if (MotionEvent.ACTION_UP == action) {
            mCanScroll = false;
            final VelocityTracker velocityTracker = mVelocityTracker;
            // Velocity is measured in pixels per second and capped at mMaximumFlingVelocity in
            // both directions.
            velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
            int initialVelocity = (int) velocityTracker.getYVelocity();
            if (Math.abs(initialVelocity) > mMinimumFlingVelocity) {
                //here do the physics fling
                fling(initialVelocity);
                onScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
            } else {
                // too slow to fling, snap to the nearest row
                adjustYPosition();
                invalidate();
            }

            //recycling
            mVelocityTracker.recycle();
            mVelocityTracker = null;

        }

        return true;
    }

    @Override
    public void computeScroll() {
        Scroller scroller = mFlingScroller;
        if (scroller.isFinished()) {
            onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            scroller = mAdjustScroller;
            if (scroller.isFinished())
                return;
        }
        // Advances the scroller; the change from the previous frame's y is applied as a row shift,
        // and invalidate schedules the next frame.
        scroller.computeScrollOffset();
        mCurrY = scroller.getCurrY();
        mOffectY = mCurrY - mStartY;
        computeYPos(mOffectY);
        invalidate();
        mStartY = mCurrY;
    }

    /**
     * Caps each call at 50 px in either direction; for example, dy = 120 moves the rows only 50
     * px. A dy of zero counts as DOWN.
     */
    protected void computeYPos(int dy) {
        // 这个dy是相对上次点击位置的偏移量
        mScrollDirection = dy < 0 ? UP : DOWN;
        // here should has a max value for scolling speed
        int scrollDistance = 0;
        if (dy > 0)
            scrollDistance = Math.min(dy, 50);
        else
            scrollDistance = Math.max(dy, -50);

        // With upward scrolling blocked, no snap running and the wheel not circular, the move is
        // replaced by the distance that puts the first slot on a whole row. When that distance is
        // zero, the current number is pinned to mStopNumber and nothing moves.
        if (!isCircle && scrollDistance <= 0 && !scrollUpEnabled && mAdjustScroller.isFinished()) {
            int offset = mTextYAxisArray[0].mmPos - mStartYPos;
            int offset1 = Math.round((float) offset / mSpacing);
            scrollDistance = mStartYPos + offset1 * mSpacing - mTextYAxisArray[0].mmPos;
            if (scrollDistance == 0) {
                mCurrentNumber = mStopNumber;
                return;
            }
        }

        // Mirrors the check above for downward scrolling, using the last slot and mEndYPos, and
        // pins the current number to mStartNumber.
        if (!isCircle && scrollDistance >= 0 && !scrollDownEnabled && mAdjustScroller.isFinished()) {
            int offset = mTextYAxisArray[mTextYAxisArray.length - 1].mmPos - mEndYPos;
            int offset1 = Math.round((float) offset / mSpacing);
            scrollDistance = mEndYPos + offset1 * mSpacing - mTextYAxisArray[mTextYAxisArray.length - 1].mmPos;

            if (scrollDistance == 0) {
                mCurrentNumber = mStartNumber;
                return;
            }
        }

        // The flags are recomputed from the current number on each call that gets this far.
        scrollUpEnabled = !(mCurrentNumber == mStopNumber && !isCircle);
        scrollDownEnabled = !(mCurrentNumber == mStartNumber && !isCircle);

        // here if dy > 0, is scroll down view, and the y position will become bigger
        for (NumberHolder holder : mTextYAxisArray) {
            holder.mmPos += scrollDistance;
            // Recycles a slot that has moved one pitch past mEndYPos to the top. Example: end 300,
            // spacing 56, five rows: a slot at 400 is at or past 356, so it moves to 400-7*56 = 8
            // and its index drops by 7, wrapping by the array length if it goes below zero.
            if (holder.mmPos >= mEndYPos + mSpacing) {
                // 因为有效显示的位置只有五行数字 如果有效区域出现了数字
                // 那么就将这些数字重新刷新一边
                holder.mmPos -= ((mRowNumber + 2) * mSpacing);
                holder.mmIndex -= (mRowNumber + 2);
                if (holder.mmIndex < 0) {
                    holder.mmIndex += mNumberArray.length;
                }
            } else if (holder.mmPos <= mStartYPos - mSpacing) {
                // move the top number to the end
                holder.mmPos += ((mRowNumber + 2) * mSpacing);
                holder.mmIndex += (mRowNumber + 2);
                if (holder.mmIndex > mNumberArray.length - 1) {
                    holder.mmIndex -= mNumberArray.length; //circle condition
                }
            }
            // 刚好一行 且line始终为mheight/2
            if (Math.abs(holder.mmPos - (mHeight / 2)) < mSpacing / 4) {
                // this is for when you turn to another page
                // keep the mCurrNumber and mCurrIndex right
                int oldNumber = mCurrentNumber;
                mCurrNumIndex = holder.mmIndex;
                // An index past the end of the array falls back to the last value.
                if (holder.mmIndex < mNumberArray.length) {
                    mCurrentNumber = mNumberArray[holder.mmIndex];
                } else {
                    mCurrentNumber = mNumberArray[mNumberArray.length - 1];
                }
                // The listener and the sound fire only when the value actually changes, not on
                // every frame.
                if (oldNumber != mCurrentNumber) {
                    if (mOnValueChangeListener != null) {
                        mOnValueChangeListener.onValueChange(NumberPicker.this, oldNumber, mCurrentNumber);
                    }
                    if (mSound != null && mSoundEffectEnable) {
                        mSound.playSoundEffect();
                    }
                }
            }
        }
    }

    /**
     * A positive (downward) velocity starts at 0 and may travel up to 10 times the text size; for
     * example, text size 64 gives 640 px. A negative velocity starts at that maximum and may fall
     * to 0. mStartY matches the start, so computeScroll's first delta is small.
     */
    private void fling(int velocityY) {
        //处理过速度突破最大值的情况了
        if (velocityY > 0) {
            int maxY = (int) (mTextSize * 10);
            mStartY = 0;
            mFlingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, maxY);
        } else if (velocityY < 0) {
            int maxY = (int) (mTextSize * 10);
            mStartY = maxY;
            mFlingScroller.fling(0, maxY, 0, velocityY, 0, 0, 0, maxY);
        }
        invalidate();
    }

    /**
     * Setting the start rebuilds the values and the slots, so the visible rows move to the clamped
     * current number.
     */
    public NumberPicker setStartNumber(int startNumber) {
        mStartNumber = startNumber;
        verifyNumber();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    public NumberPicker setEndNumber(int endNumber) {
        // Skips the rebuild when the value is unchanged.
        if (mEndNumber == endNumber) {
            return this;
        }
        mEndNumber = endNumber;
        verifyNumber();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    public int getStopNumber() {
        return mStopNumber;
    }

    public int getStartNumber() {
        return mStartNumber;
    }

    /**
     * Extends the value array through verifyStopNumber rather than rebuilding it, then re-lays the
     * slots.
     */
    public NumberPicker setStopNumber(int stopNumber) {
        if (mStopNumber == stopNumber) {
            return this;
        }
        mStopNumber = stopNumber;
        verifyStopNumber();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    public boolean isEnd() {
        return mCurrentNumber == mEndNumber;
    }

    /**
     * Returns early only when the stored current number already exceeds mEndNumber; otherwise
     * verifyNumber clamps the new value into range.
     */
    public NumberPicker setCurrentNumber(int currentNumber) {
        if (mCurrentNumber > mEndNumber) {
            return this;
        }
        mCurrentNumber = currentNumber;
        verifyNumber();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    public int getScrollDirection() {
        return mScrollDirection;
    }

    public int getCurrentNumber() {
        return mCurrentNumber;
    }

    /**
     * Resizes the slot array. The band, the measured height and the slot bounds from the first
     * onMeasure stay as they were.
     */
    public NumberPicker setRowNumber(int rowNumber) {
        mRowNumber = rowNumber;
        verifyNumber();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    /**
     * initPaint rebuilds the text and divider paints; the gradient paints are kept.
     */
    public NumberPicker setTextColor(int color) {
        mTextColor = color;
        initPaint();
        invalidate();
        return this;
    }

    public NumberPicker setFlagTextColor(int color) {
        mFlagTextColor = color;
        initPaint();
        invalidate();
        return this;
    }

    /**
     * The value is stored and used directly as the paint's text size in pixels; getTextSize
     * divides it by the density. init re-measures the text and recreates the scrollers, but
     * mSpacing and the band, set only by the first onMeasure, are not recomputed.
     */
    public NumberPicker setTextSize(float sizeInSP) {
        mTextSize = sizeInSP;
        init();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    public NumberPicker setFlagTextSize(float sizeInSP) {
        mFlagTextSize = sizeInSP;
        init();
        initTextYAxisArray();
        invalidate();
        return this;
    }

    /**
     * Only the background fill in onDraw uses the new color; the gradients keep the color they
     * were built with.
     */
    public NumberPicker setBackground(int color) {
        mBackgroundColor = color;
        invalidate();
        return this;
    }

    public NumberPicker setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
        return this;
    }

    public NumberPicker setOnValueChangeListener(OnValueChangeListener newValueChangeListener) {
        this.mOnValueChangeListener = newValueChangeListener;
        return this;
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0; // The view is not scrolling.
        int SCROLL_STATE_TOUCH_SCROLL = 1; // The user is scrolling using touch, and their finger is still on the screen
        int SCROLL_STATE_FLING = 2; // The user had previously been scrolling using touch and had performed a fling

        void onScrollStateChange(NumberPicker view, int scrollState, int scrollDirection);
    }

    /**
     * Notifies the listener only when the state differs from the stored one, passing the most
     * recent scroll direction.
     */
    private void onScrollStateChange(int scrollState) {
        if (mScrollState != scrollState) {
            mScrollState = scrollState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChange(NumberPicker.this, scrollState, mScrollDirection);
            }
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public static final int DOWN = 1;
    public static final int UP = 0;

    public NumberPicker setSoundEffect(Sound sound) {
        mSound = sound;
        return this;
    }

    /**
     * Also gates the custom Sound, which computeYPos plays only while this is enabled.
     */
    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);
        mSoundEffectEnable = soundEffectsEnabled;
    }

    /**
     * Nothing is re-measured here, so sizing still comes from the numeric digit widths.
     */
    public NumberPicker setCustomTextArray(String[] customTextArray) {
        this.mTextArray = customTextArray;
        invalidate();
        return this;
    }

    /**
     * return dp value
     */
    public float getTextSize() {
        // Example: 64 px at density 2 returns 32.
        return mTextSize / mDensity;
    }

    /**
     * One drawing slot: mmIndex selects the entry in mNumberArray, and mmPos is the slot's center
     * y in pixels, moved by computeYPos.
     */
    class NumberHolder {
        public NumberHolder(int mmIndex, int mmPos) {
            this.mmIndex = mmIndex;
            this.mmPos = mmPos;
        }

        public int mmIndex;
        public int mmPos;
    }

    // re-enables scrolling in both directions
    public void initScrollState() {
        // initTextYAxisArray calls this before each rebuild, so every rebuild starts unrestricted
        // until computeYPos recomputes both flags.
        scrollDownEnabled = true;
        scrollUpEnabled = true;
    }
}
