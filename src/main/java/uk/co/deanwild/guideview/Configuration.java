package uk.co.deanwild.guideview;

import android.graphics.Rect;
import android.view.View;

/**
 * The settings a builder collects for a guide: what to highlight and how, the mask, and how the
 * guide goes away. -1 means unset for the ids.
 */
class Configuration {
    View mTargetView = null;
    Rect mTargetRect = null;
    int mTargetViewId = -1;
    int mFullingViewId = -1;
    int mFullingColorId = android.R.color.black;
    int mAlpha = 255;
    int mCorner = 0;
    int mGraphStyle = Component.ROUNDRECT;
    int mPadding = 0;
    int mPaddingLeft = 0;
    int mPaddingTop = 0;
    int mPaddingRight = 0;
    int mPaddingBottom = 0;
    boolean mAutoDismiss = true;
    boolean mOverlayTarget = false;
    boolean mOutsideTouchable = false;
    boolean mAutoFitTargetView = false;
    boolean mEnableTouchTargetView = false;
    int mEnterAnimationId = -1;
    int mExitAnimationId = -1;
}
