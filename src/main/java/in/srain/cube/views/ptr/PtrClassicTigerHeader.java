/*
 * Shows a pull-to-refresh header that counts down to, or up from, a market status change and runs
 * a frame animation from its image view. Callers set the target with setNextMarketStatus, and may
 * supply a formatter, before the frame drives the PtrUIHandler callbacks. onUIRefreshPrepare
 * starts the animation and a one-second text refresher. onUIReset and onUIRefreshComplete stop the
 * animation. onDetachedFromWindow stops the refresher. Both timer paths go through
 * tryUpdateLastUpdateTime, which does nothing until a positive begin time has been set.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.R;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClassicTigerHeader extends FrameLayout implements PtrUIHandler {

    protected TextView mHeaderText;
    protected TextView mSubHeaderText;
    protected ImageView mHeaderImage;

    private int mRotateAniTime = 150;

    /**
     * Set together by setNextMarketStatus. beginTime is an epoch-millisecond instant that is
     * compared with System.currentTimeMillis, and 0 or less disables every text update.
     */
    private String marketStatus;
    private long beginTime;

    private LastUpdateTimeFormatter mLastUpdateTimeFormatter;
    private LastUpdateTimeUpdater mLastUpdateTimeUpdater = new LastUpdateTimeUpdater();
    /**
     * Only the (Context, boolean) constructor sets this, so the other constructors leave it false.
     * It decides which text view gets the status and which gets the time.
     */
    private boolean isChinese;

    public PtrClassicTigerHeader(Context context) {
        super(context);
        initViews(null, context);
    }

    public PtrClassicTigerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, context);
    }

    public PtrClassicTigerHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, context);
    }

    public PtrClassicTigerHeader(Context context, boolean chinese) {
        super(context);
        this.isChinese = chinese;
        initViews(null, context);
    }

    protected void initViews(AttributeSet attrs, Context context) {
        // With null attrs, as the programmatic constructors pass, the default of 150 stays unless
        // a theme supplies the attribute.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            mRotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, mRotateAniTime);
            arr.recycle();
        }

        // The layout is inflated with this view as its parent, so the lookups below search the
        // children that were just added.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_tiger_header, this);
        mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
        mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mLastUpdateTimeUpdater) {
            mLastUpdateTimeUpdater.stop();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        tryUpdateLastUpdateTime();
        // The cast requires that any drawable given through setDrawable is an AnimationDrawable or
        // null. Any other type throws ClassCastException here and in the other callbacks.
        AnimationDrawable animationDrawable = (AnimationDrawable) mHeaderImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // 执行背景动画
        AnimationDrawable animationDrawable = (AnimationDrawable) mHeaderImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        tryUpdateLastUpdateTime();
        if (null != mLastUpdateTimeUpdater) {
            mLastUpdateTimeUpdater.start();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        AnimationDrawable animationDrawable = (AnimationDrawable) mHeaderImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }


    /**
     * Refreshes the header text once a second on the view's message queue while mRunning is true.
     */
    private class LastUpdateTimeUpdater implements Runnable {

        private boolean mRunning = false;

        /**
         * Updates the text right away, then run schedules the next tick.
         */
        private void start() {
            mRunning = true;
            run();
        }

        /**
         * Clearing the flag stops any tick that is already running from posting again.
         * removeCallbacks drops the tick that is still queued.
         */
        private void stop() {
            mRunning = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            tryUpdateLastUpdateTime();
            if (mRunning) {
                postDelayed(this, 1000);
            }
        }
    }

    private void tryUpdateLastUpdateTime() {
        if (beginTime > 0) {
            String date = null;
            String status = null;
            // A positive value means the target is still ahead, so the text reads as a countdown.
            // Otherwise the elapsed time is shown as a positive value, with the "already" status
            // text.
            long millis = beginTime - System.currentTimeMillis();
            if (millis > 0) {
                status = getContext().getString(R.string.stock_header_before, marketStatus);
                if (mLastUpdateTimeFormatter != null) {
                    date = mLastUpdateTimeFormatter.format(millis);
                } else {
                    date = millis2HMSString(millis);
                }
            } else {
                status = getContext().getString(R.string.stock_header_already, marketStatus);
                if (mLastUpdateTimeFormatter != null) {
                    date = mLastUpdateTimeFormatter.format(Math.abs(millis));
                } else {
                    date = millis2HMSString(Math.abs(millis));
                }
            }
            // Chinese mode puts the status on the main line. Otherwise the time goes on the main
            // line and the status below it.
            if (isChinese) {
                mHeaderText.setText(status);
                mSubHeaderText.setText(date);
            } else {
                mHeaderText.setText(date);
                mSubHeaderText.setText(status);
            }
        }
    }

    /**
     * Formats a duration as zero-padded HH:MM:SS and drops any leftover milliseconds. For example,
     * 3725000 ms is 3725 s, which gives 1 h, then 125 s left, which gives 2 min and 5 s, so the
     * result is "01:02:05". Hours above 99 print all their digits.
     */
    public static String millis2HMSString(long mills) {
        long totalSeconds = mills / 1000;
        StringBuilder dateString = new StringBuilder();
        int hours = (int) (totalSeconds / 3600);
        dateString.append(hours < 10 ? "0" + hours : hours);
        dateString.append(":");
        long rest = totalSeconds % 3600;
        int minutes = (int) (rest / 60);
        dateString.append(minutes < 10 ? "0" + minutes : minutes);
        dateString.append(":");
        long second = rest % 60;
        dateString.append(second < 10 ? "0" + second : second);
        return dateString.toString();
    }

    public void setDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
    }

    /**
     * Text does not change until the next tick or UI callback calls tryUpdateLastUpdateTime.
     */
    public void setNextMarketStatus(String status, long beginTime) {
        this.marketStatus = status;
        this.beginTime = beginTime;
    }

    public void setLastUpdateTimeFormatter(LastUpdateTimeFormatter formatter) {
        mLastUpdateTimeFormatter = formatter;
    }

    public interface LastUpdateTimeFormatter {
        String format(long lastRefreshMills);
    }
}
