/*
 * Collects a guide's settings into one Configuration, plus a component list and a listener, and
 * hands them to a new Guide. Every setter reaches the configuration through config(), which throws
 * BuildException once createGuide has run, so a builder yields one guide. Setters return the
 * builder for chaining; their range and id checks run before config(), and negative paddings and
 * corners are clamped instead of rejected.
 */
package uk.co.deanwild.guideview;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Guide: the target to highlight (a view, a view id or a rect), the mask over the rest
 * of the screen, the components shown beside the target, and when the guide goes away. A builder
 * makes one guide; set after createGuide, it throws.
 */
public class GuideBuilder {

    /**
     * Passed as it is to the Guide in createGuide; stays null when never set.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    private Configuration mConfiguration = new Configuration();
    private OnVisibilityChangedListener mOnVisibilityChangedListener;
    private List<Component> mComponents = new ArrayList<>();
    /**
     * Once true, config() throws, and the three fields above are null.
     */
    private boolean mBuilt;

    /**
     * Guard for every setter; addComponent and setOnVisibilityChangedListener call it only for the
     * check, since they change other fields.
     */
    private Configuration config() {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        return mConfiguration;
    }

    public GuideBuilder setAlpha(int alpha) {
        // Both ends are allowed: 0 and 255 pass, 256 throws.
        if (alpha < 0 || alpha > 255) {
            throw new BuildException("Illegal alpha value, should between [0-255]");
        }
        config().mAlpha = alpha;
        return this;
    }

    public GuideBuilder setTargetView(View targetView) {
        if (targetView == null) {
            throw new BuildException("Illegal view.");
        }
        config().mTargetView = targetView;
        return this;
    }

    public GuideBuilder setTargetViewId(int viewId) {
        // Zero and negative ids are rejected, so the stored id is either positive or the unset -1.
        if (viewId <= 0) {
            throw new BuildException("Illegal view id.");
        }
        config().mTargetViewId = viewId;
        return this;
    }

    /** Highlights this rect (window coordinates) instead of a view. */
    public GuideBuilder setTargetRect(Rect rect) {
        // No null check here: null puts back the unset default.
        config().mTargetRect = rect;
        return this;
    }

    public GuideBuilder setFullingViewId(int fullingViewId) {
        if (fullingViewId <= 0) {
            throw new BuildException("Illegal view id.");
        }
        config().mFullingViewId = fullingViewId;
        return this;
    }

    public GuideBuilder setFullingColorId(int fullingColorId) {
        if (fullingColorId <= 0) {
            throw new BuildException("Illegal color resource id.");
        }
        config().mFullingColorId = fullingColorId;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        // Negatives clamp to zero, so setHighTargetCorner(-4) stores 0; the padding setters below
        // clamp the same way.
        config().mCorner = Math.max(0, corner);
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int graphStyle) {
        // Not validated; any int is stored.
        config().mGraphStyle = graphStyle;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        config().mPadding = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        config().mPaddingLeft = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingTop(int padding) {
        config().mPaddingTop = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int padding) {
        config().mPaddingRight = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        config().mPaddingBottom = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        config().mAutoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        config().mOverlayTarget = overlayTarget;
        return this;
    }

    /** Touches outside dismiss the guide and still reach the views beneath. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        config().mOutsideTouchable = outsideTouchable;
        return this;
    }

    /** The highlight follows the target view when it moves or resizes. */
    public GuideBuilder setAutoFitTargetView(boolean autoFit) {
        config().mAutoFitTargetView = autoFit;
        return this;
    }

    /** A tap on the highlighted target is taken as a tap on the guide. */
    public GuideBuilder setEnableTouchTargetView(boolean enable) {
        config().mEnableTouchTargetView = enable;
        return this;
    }

    public GuideBuilder setEnterAnimationId(int enterAnimationId) {
        // Not range-checked, unlike the ids above; -1 stays the unset value.
        config().mEnterAnimationId = enterAnimationId;
        return this;
    }

    public GuideBuilder setExitAnimationId(int exitAnimationId) {
        config().mExitAnimationId = exitAnimationId;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        config();
        mComponents.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        config();
        mOnVisibilityChangedListener = listener;
        return this;
    }

    public Guide createGuide() {
        Guide guide = new Guide();
        // Components keep the order they were added in.
        guide.setComponents(mComponents.toArray(new Component[0]));
        guide.setConfiguration(config());
        guide.setCallback(mOnVisibilityChangedListener);
        // Dropping the references and setting mBuilt makes every later setter throw; the Guide
        // holds the same Configuration object that config() returned.
        mComponents = null;
        mConfiguration = null;
        mOnVisibilityChangedListener = null;
        mBuilt = true;
        return guide;
    }
}
