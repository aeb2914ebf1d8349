// Stand-in for the MaterialShowcaseView library (not served by the Maven registry here): only the members GuideUtil calls.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A guide laid over the whole window: the screen is dimmed except for a hole around the target
 * view, and beside the target stand the guide's images, text and dismiss button. Written here, with
 * ShowcaseConfig, ViewTarget and PrefsManager, from GuideUtil's calls: no registry serves the
 * MaterialShowcaseView library.
 */
public class MaterialShowcaseView extends FrameLayout {

    private static final int MASK_COLOR = 0xCC000000;

    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout content;
    private final ImageView topImage;
    private final TextView contentText;
    private final ImageView bottomImage;
    private final TextView dismissButton;

    private ViewTarget target;
    private ShowcaseConfig config = new ShowcaseConfig();
    private boolean dismissOnTouch;
    private int yOffset;
    private PrefsManager prefsManager;
    private IDismissListener dismissListener;
    private Runnable pendingShow;
    private ViewGroup host;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        topImage = new ImageView(context);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        bottomImage = new ImageView(context);
        content.addView(topImage);
        content.addView(contentText);
        content.addView(bottomImage);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dismissButton = new TextView(context);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = dp(12);
        dismissButton.setPadding(pad, pad, pad, pad);
        dismissButton.setOnClickListener(v -> hide());
        addView(dismissButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /**
     * The hole around the target in this view's coordinates, or null without a laid-out target.
     */
    Rect getTargetRect() {
        if (target == null || target.getView().getWidth() == 0) return null;
        Rect rect = target.getBounds();
        int[] own = new int[2];
        getLocationInWindow(own);
        rect.offset(-own[0], -own[1]);
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content goes below a target in the upper half of the screen, above one in the lower.
        Rect rect = getTargetRect();
        if (rect == null) return;
        int height = content.getMeasuredHeight();
        int y = rect.centerY() < getHeight() / 2 ? rect.bottom + yOffset : rect.top - height - yOffset;
        content.layout(0, y, content.getMeasuredWidth(), y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MASK_COLOR);
        Rect rect = getTargetRect();
        if (rect == null) return;
        if (config.getShape() == ShowcaseConfig.Shape.RoundRect) {
            float radius = dp(6);
            canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, holePaint);
        } else {
            float radius = Math.max(rect.width(), rect.height()) / 2f;
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, holePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The guide keeps every touch from the screen below it.
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /**
     * Shows the guide over the activity after the config's delay, unless a single-use guide has
     * fired before. Returns whether it will be shown.
     */
    public boolean show(final Activity activity) {
        if (prefsManager != null) {
            if (prefsManager.hasFired()) {
                return false;
            }
            prefsManager.setFired();
        }
        host = (ViewGroup) activity.getWindow().getDecorView();
        pendingShow = () -> {
            pendingShow = null;
            if (activity.isFinishing() || getParent() != null) return;
            host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        };
        host.postDelayed(pendingShow, config.getDelay());
        return true;
    }

    /**
     * Removes the guide and tells the dismiss listener.
     */
    public void hide() {
        removeFromWindow();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Removes the guide, or stops a pending show, without telling the dismiss listener.
     */
    public void cancel() {
        removeFromWindow();
    }

    private void removeFromWindow() {
        if (pendingShow != null && host != null) {
            host.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(ViewTarget target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissButton.setText(dismissText);
            showcaseView.dismissButton.setVisibility(TextUtils.isEmpty(dismissText) ? GONE : VISIBLE);
            return this;
        }

        public Builder setDismissGravity(int gravity) {
            ((LayoutParams) showcaseView.dismissButton.getLayoutParams()).gravity = gravity;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText.setText(text);
            showcaseView.contentText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            return this;
        }

        public Builder setContentImage(int imageRes) {
            return setTopContentImage(imageRes);
        }

        public Builder setTopContentImage(int imageRes) {
            showcaseView.topImage.setImageResource(imageRes);
            return this;
        }

        public Builder setBottomContentImage(int imageRes) {
            showcaseView.bottomImage.setImageResource(imageRes);
            return this;
        }

        /**
         * How the images and text line up across the screen (a horizontal Gravity).
         */
        public Builder setInnerGravity(int gravity) {
            showcaseView.content.setGravity(gravity);
            return this;
        }

        /**
         * Shows the guide once for this id; null shows it every time.
         */
        public Builder singleUse(String usageId) {
            showcaseView.prefsManager = usageId == null ? null : new PrefsManager(activity, usageId);
            return this;
        }

        public Builder setYOffset(int yOffset) {
            showcaseView.yOffset = yOffset;
            return this;
        }

        public Builder setDismissListener(IDismissListener dismissListener) {
            showcaseView.dismissListener = dismissListener;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
