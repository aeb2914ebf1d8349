/*
 * Repeats an action while a view is held. A long click posts a Runnable to the main-thread Handler
 * that calls onLongPress and reposts itself, and releasing or cancelling the touch removes it. The
 * Handler and the current delay are static, so all registered views share one repeat loop and one
 * delay.
 */
package base.stock.tools.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class LongPressUtil {
    private static final Handler repeatUpdateHandler = new Handler(Looper.getMainLooper());

    private static final long REP_DELAY_MIN = 50;
    private static final long REP_DELAY_INIT = 200;

    private static long REP_DELAY = REP_DELAY_INIT;

    /**
     * 注册长按执行事件
     *
     * @param isAcceleration 是否加速模式
     */
    public static void registEvent(View view, boolean isAcceleration, LongPressListener listener) {
        view.setOnLongClickListener(v -> {

            if (listener != null)
                listener.onLongPressStarted();

            // The first onLongPress runs on the next main-loop pass, not after a delay.
            repeatUpdateHandler.post(new LongPressEvent(listener, isAcceleration));
            return false;
        });

        view.setOnTouchListener((v, event) -> {
            if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Posted Runnables carry what 0, so this is true while a repeat is pending. The UP
                // is then consumed, so the view's own touch handling does not also treat it as a
                // click.
                if (repeatUpdateHandler.hasMessages(0)) {
                    repeatUpdateHandler.removeCallbacksAndMessages(null);
                    view.setPressed(false);
                    // Reset so the next hold starts at 200 ms again.
                    REP_DELAY = REP_DELAY_INIT;

                    if (listener != null)
                        listener.onLongPressCancel();

                    return true;
                }
            }
            return false;
        });
    }

    /**
     * 长按执行（固定时间间隔）
     */
    public static void LongPressPerformClick(View view, LongPressListener listener) {
        registEvent(view, false, listener);
    }

    /**
     * 长按执行（带加速）
     */
    public static void LongPressPerformClickACC(View view, LongPressListener listener) {
        registEvent(view, true, listener);
    }

    static class LongPressEvent implements Runnable {
        LongPressListener longPressListener;
        boolean isACC;

        LongPressEvent(LongPressListener longPressListener, boolean isACC) {
            this.longPressListener = longPressListener;
            this.isACC = isACC;
        }

        @Override
        public void run() {

            if (longPressListener != null)
                longPressListener.onLongPress();

            // 加速模式下逐步缩短间隔，直到最小间隔
            if ((REP_DELAY > REP_DELAY_MIN) && isACC)
                REP_DELAY = (long) (REP_DELAY * 0.8);

            // In accelerated mode the delay shrinks by 20% per run while above the minimum,
            // truncated to long: 200, 160, 128, 102, and so on.
            repeatUpdateHandler.postDelayed(this, REP_DELAY);

        }
    }

    public interface LongPressListener {
        void onLongPress();

        void onLongPressStarted();

        void onLongPressCancel();
    }
}
