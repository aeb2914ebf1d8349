/*
 * Collects the settings for a guide overlay through chained setters that each return the builder,
 * then hands them to a new GuideCompat in createGuide. Scalar options go into one Configuration
 * object, components into an ordered list, and the visibility callback into its own field. Most
 * setters first check mBuilt and throw BuildException once the guide has been created. Resource
 * and view ids must be positive and alpha must lie in 0–255, while negative padding and corner
 * values are clamped to 0 instead of rejected.
 */
package uk.co.deanwild.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Construction utility class for GuideCompat.
 */
public class GuideBuilderCompat {
    /**
     * Holds every scalar option set below; createGuide passes this same object to the GuideCompat
     * and then drops the builder's reference.
     */
    private Configuration mConfiguration = new Configuration();
    private GuideBuilder.OnVisibilityChangedListener mOnVisibilityChangedListener;
    /**
     * Kept in insertion order; createGuide copies it into an array in that order.
     */
    private List<Component> mComponents = new ArrayList<>();
    /**
     * Set by createGuide; the setters that check it throw BuildException afterwards.
     */
    private boolean mBuilt;

    public GuideBuilderCompat setAlpha(int alpha) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // Bounds are inclusive: 0 and 255 are accepted and stored unchanged, while -1 or 256
        // throws.
        if (alpha < 0 || alpha > 255) {
            throw new BuildException("Illegal alpha value, should between [0-255]");
        }
        mConfiguration.mAlpha = alpha;
        return this;
    }

    public GuideBuilderCompat setTargetView(View targetView) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        if (null == targetView) {
            throw new BuildException("Illegal view.");
        }
        mConfiguration.mTargetView = targetView;
        return this;
    }

    public GuideBuilderCompat setTargetViewId(int viewId) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // Only positive ids pass, so 0 or any negative value throws instead of being stored.
        if (viewId <= 0) {
            throw new BuildException("Illegal view id.");
        }
        mConfiguration.mTargetViewId = viewId;
        return this;
    }

    /**
     * @param fullingViewId view id used to draw.
     * @return builder.
     */
    public GuideBuilderCompat setFullingViewId(int fullingViewId) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        if (fullingViewId <= 0) {
            throw new BuildException("Illegal view id.");
        }
        mConfiguration.mFullingViewId = fullingViewId;
        return this;
    }

    /**
     * @param corner corner value of the highlight target, negative values become 0.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetCorner(int corner) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // Clamped rather than rejected: a corner of -5 is stored as 0, and 0 itself is kept.
        if (corner < 0) {
            corner = 0;
        }
        mConfiguration.mCorner = corner;
        return this;
    }

    /**
     * Graph style of the highlighted target.
     *
     * @param graphStyle graph style of the target.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetGraphStyle(int graphStyle) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // No range check here, so any int is stored as the style value.
        mConfiguration.mGraphStyle = graphStyle;
        return this;
    }

    public GuideBuilderCompat setFullingColorId(int fullingColorId) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // Same rule as the view ids: the color resource id must be positive or BuildException is
        // thrown.
        if (fullingColorId <= 0) {
            throw new BuildException("Illegal color resource id.");
        }

        mConfiguration.mFullingColorId = fullingColorId;
        return this;
    }

    /**
     * If dismiss automatically.
     *
     * @param autoDismiss whether to dismiss automatically.
     *
     * @return builder.
     */
    public GuideBuilderCompat setAutoDismiss(boolean autoDismiss) {
        if (mBuilt) {
            throw new BuildException("Already created, rebuild a new one.");
        }
        mConfiguration.mAutoDismiss = autoDismiss;
        return this;
    }

    /**
     * @param overlayTarget if overlay target.
     *
     * @return builder.
     */
    public GuideBuilderCompat setOverlayTarget(boolean overlayTarget) {
        if (mBuilt) {
            throw new BuildException("Already created, rebuild a new one.");
        }
        mConfiguration.mOverlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilderCompat setEnterAnimationId(int enterAnimationId) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        if (enterAnimationId <= 0) {
            throw new BuildException("Illegal animation resource id.");
        }

        mConfiguration.mEnterAnimationId = enterAnimationId;
        return this;
    }

    public GuideBuilderCompat setExitAnimationId(int exitAnimationId) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        if (exitAnimationId <= 0) {
            throw new BuildException("Illegal animation resource id.");
        }

        mConfiguration.mExitAnimationId = exitAnimationId;
        return this;
    }

    public GuideBuilderCompat addComponent(Component component) {
        if (mBuilt) {
            throw new BuildException("Already created, rebuild a new one.");
        }
        // No null check, so a null component is added to the list and later to the array as well.
        mComponents.add(component);
        return this;
    }

    public GuideBuilderCompat setOnVisibilityChangedListener(
            final GuideBuilder.OnVisibilityChangedListener listener) {
        if (mBuilt) {
            throw new BuildException("Already created, rebuild a new one.");
        }
        mOnVisibilityChangedListener = listener;
        return this;
    }

    /**
     * @param outsideTouchable whether allow touch the guide.
     */
    public GuideBuilderCompat setOutsideTouchable(boolean outsideTouchable) {
        // Unlike the other setters, this one has no mBuilt check before writing to the
        // Configuration.
        mConfiguration.mOutsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * Padding value of the highlight area around the target view.
     *
     * @param padding padding of highlight target.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetPadding(int padding) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // Shares the clamp-to-zero rule of the side paddings below; each value goes into its own
        // Configuration field, so this call leaves mPaddingLeft and the other sides unchanged.
        if (padding < 0) {
            padding = 0;
        }
        mConfiguration.mPadding = padding;
        return this;
    }

    /**
     * @param l padding left around target view.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetPaddingLeft(int l) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        // A left padding of -3 is stored as 0; positive values are stored as given.
        if (l < 0) {
            l = 0;
        }

        mConfiguration.mPaddingLeft = l;

        return this;
    }

    /**
     * @param t padding top around target view.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetPaddingTop(int t) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }

        if (t < 0) {
            t = 0;
        }
        mConfiguration.mPaddingTop = t;
        return this;
    }

    /**
     * @param r padding right around target view.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetPaddingRight(int r) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }

        if (r < 0) {
            r = 0;
        }
        mConfiguration.mPaddingRight = r;
        return this;
    }

    /**
     * @param b padding bottom around target view.
     *
     * @return builder.
     */
    public GuideBuilderCompat setHighTargetPaddingBottom(int b) {
        if (mBuilt) {
            throw new BuildException("Already created. rebuild a new one.");
        }

        if (b < 0) {
            b = 0;
        }
        mConfiguration.mPaddingBottom = b;
        return this;
    }

    public GuideCompat createGuide() {
        GuideCompat helper = new GuideCompat();
        // The array is sized to the list, so toArray fills it in place and returns it; with no
        // components added it is a zero-length array.
        Component[] components = new Component[mComponents.size()];
        helper.setComponents(mComponents.toArray(components));
        // The Configuration is passed on by reference, not copied, so the guide holds the object
        // the setters wrote to.
        helper.setConfiguration(mConfiguration);
        helper.setCallback(mOnVisibilityChangedListener);

        // Dropping these references and setting mBuilt makes the builder single-use: guarded
        // setters now throw BuildException instead of changing state the guide already holds.
        this.mComponents = null;
        this.mConfiguration = null;
        this.mOnVisibilityChangedListener = null;
        mBuilt = true;

        return helper;
    }
}
