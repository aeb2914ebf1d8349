/*
 * Shows a pull-to-refresh header with a PAG animation that follows the pull and a text countdown
 * to a market status change. initViews picks the light or dark animation file from the theme.
 * onUIPositionChange either scrubs the animation by pull distance or plays it once the pull
 * crosses the refresh offset. The isRefreshing flag makes that play start only once per pull, and
 * onUIRefreshPrepare resets it. A one-second refresher runs from onUIRefreshPrepare until
 * onUIRefreshBegin or detach. Refresh completion can store a timestamp in SharedPreferences under
 * mLastUpdateTimeKey.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.R;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.util.PtrThemeService;

import java.util.Date;

import org.libpag.PAGView;

public class PtrClassicTimeHeader extends FrameLayout implements PtrUIHandler {

    protected TextView mHeaderText;
    protected TextView mSubHeaderText;
    /**
     * Fixed once in initViews. A theme change after construction does not switch the file.
     */
    private String pagFile;
    private PAGView pagView;
    /**
     * True once the full animation has started playing during the current pull. It stops further
     * scrubbing and replays until onUIRefreshPrepare clears it.
     */
    private boolean isRefreshing;

    private int mRotateAniTime = 150;

    private LastUpdateTimeFormatter mLastUpdateTimeFormatter;
    private LastUpdateTimeUpdater mLastUpdateTimeUpdater = new LastUpdateTimeUpdater();
    private String mLastUpdateTimeKey;
    private long mLastUpdateTime = -1;

    private static final String KEY_SharedPreferences = "cube_ptr_classic_last_update";
    private String marketStatus;
    private long beginTime;
    private boolean isChinese;

    public PtrClassicTimeHeader(Context context) {
        super(context);
        initViews(null, context);
    }

    public PtrClassicTimeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, context);
    }

    public PtrClassicTimeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, context);
    }

    public PtrClassicTimeHeader(Context context, boolean chinese) {
        super(context);
        this.isChinese = chinese;
        initViews(null, context);
    }

    protected void initViews(AttributeSet attrs, Context context) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            mRotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, mRotateAniTime);
            arr.recycle();
        }

        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_time_header, this);
        pagView = (PAGView) header.findViewById(R.id.layout_pag);
        mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
        // The light or dark file is chosen from PtrThemeService when the view is built.
        if (PtrThemeService.isLightMode()) {
            pagFile = "assets://pulling.pag";
        } else {
            pagFile = "assets://pulling_dark.pag";
        }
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
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        tryUpdateLastUpdateTime();
        if (null != mLastUpdateTimeUpdater) {
            mLastUpdateTimeUpdater.start();
        }
        // Reloads the file and clears the flag so each new pull starts scrubbing from a fresh
        // composition.
        pagView.setPath(pagFile);
        isRefreshing = false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        tryUpdateLastUpdateTime();
        // The refresher stops when the refresh actually begins, so the text stays at the value set
        // just above.
        mLastUpdateTimeUpdater.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);
        // The timestamp is stored only when a key is set, so with a null or empty key nothing is
        // written.
        if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
            mLastUpdateTime = new Date().getTime();
            sharedPreferences.edit().putLong(mLastUpdateTimeKey, mLastUpdateTime).apply();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // Detects the pull reaching or crossing the refresh threshold: the current position is at
        // or past it and the previous one was not beyond it. For example, with an offset of 200, a
        // move from 190 to 205 starts playback.
        if (currentPos >= mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (!isRefreshing) {
                pagView.setPath(pagFile);
                pagView.setRepeatCount(0);
                pagView.play();
                isRefreshing = true;
            }
        } else {
            if (!isRefreshing) {
                // Scrubs the animation in step with the pull. For example, with a refresh offset
                // of 200, a position of 100 and a top of 0, progress is 0.5.
                float p = (float) (currentPos + getTop()) / (float) mOffsetToRefresh;
                pagView.setProgress(p);
            } else {
                // After playback has started, it is stopped only when the header returns fully to
                // position 0.
                if (currentPos == 0) {
                    pagView.stop();
                }
            }
        }
    }

    /**
     * Refreshes the countdown text every 1000 ms through the view's message queue until stop
     * clears the flag and removes the queued tick.
     */
    private class LastUpdateTimeUpdater implements Runnable {

        private boolean mRunning = false;

        private void start() {
            mRunning = true;
            run();
        }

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
            // Unlike the tiger header, the signed difference goes to the formatter without
            // Math.abs. The time always goes on the main line and the status on the sub line,
            // whatever isChinese is.
            long millis = beginTime - System.currentTimeMillis();
            if (mLastUpdateTimeFormatter != null) {
                date = mLastUpdateTimeFormatter.format(millis);
            } else {
                date = millis2HMSString(millis);
            }
            mHeaderText.setText(date);
            mSubHeaderText.setText(marketStatus);
        }
    }

    /**
     * Formats a duration as zero-padded HH:MM:SS. For example, 3725000 ms gives "01:02:05", and
     * hours above 99 print all their digits.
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
