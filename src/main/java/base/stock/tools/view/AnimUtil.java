/*
 * Animates views: a fade-in that also shifts a view down by its own height, and height animations
 * that grow a view from 0 to a target or shrink it to 0 and then hide it. The height animations
 * share createDropAnimator, which writes each frame into the layout params.
 */
package base.stock.tools.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtil {

    private static final long TIME_MILLIS_SHOW = 500L;  // 向下滑动过程持续时间

    public static void showSlideDown(View view) { // show view slide down
        // Starts from alpha 0; the ViewPropertyAnimator chain runs without start(), and the shift
        // is 0 if the view has not been laid out yet.
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .translationY(view.getHeight())
                .setDuration(TIME_MILLIS_SHOW);
    }

    public static void animSlideDown(View view, int destHeight) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, destHeight);
        animator.start();
    }

    public static void animSlideUp(View view) {
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * 创建高度变化动画, 从 start 到 end
     */
    private static ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Reassigning the params requests a new layout; getLayoutParams() is null until the
            // view has a parent or params of its own.
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
        });
        return animator;
    }

}
