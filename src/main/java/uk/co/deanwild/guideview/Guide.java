/*
 * Shows a dimming MaskView over an activity's content that highlights a target region and carries
 * the configured Component views. The package-private setters must supply the configuration and
 * components before show, which builds the mask once, attaches it and reports onShown after any
 * enter animation. dismiss detaches the mask and reports onDismiss after any exit animation, then
 * onDestroy clears every reference, so a dismissed instance cannot be shown again. A back-key
 * release and clicks on the mask or target dismiss it when auto-dismiss is configured.
 */
package uk.co.deanwild.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import uk.co.deanwild.materialshowcaseview.ITargetRectClickListener;

public class Guide implements View.OnKeyListener, View.OnClickListener {


  private Configuration mConfiguration;
  private Component[] mComponents;
  private GuideBuilder.OnVisibilityChangedListener mOnVisibilityChangedListener;
  private ITargetRectClickListener mTargetRectClickListener;
  private MaskView mMaskView;
  private Runnable mRemoveTargetLayoutChangeListenerCallback;
  /**
   * When true, the status bar height is subtracted from rectangles measured from views.
   */
  private boolean mShouldCheckLocInWindow = true;

  Guide() {
  }

  void setConfiguration(Configuration mConfiguration) {
    this.mConfiguration = mConfiguration;
  }

  void setComponents(Component[] mComponents) {
    this.mComponents = mComponents;
  }

  void setCallback(GuideBuilder.OnVisibilityChangedListener mOnVisibilityChangedListener) {
    this.mOnVisibilityChangedListener = mOnVisibilityChangedListener;
  }

  public void setTargetRectClickListener(ITargetRectClickListener targetRectClickListener) {
    mTargetRectClickListener = targetRectClickListener;
  }

  public void show(Activity activity) {
    show(activity, (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT));
  }

  /**
   * Does nothing when the mask is already attached, so onShown is not reported twice.
   */
  public void show(Activity activity, ViewGroup vp) {
    if (mMaskView == null) {
      mMaskView = onCreateView(activity);
    }
    if (mMaskView.getParent() == null) {
      vp.addView(mMaskView);
      // An id of -1 means no enter animation, in which case onShown is reported at once.
      if (mConfiguration.mEnterAnimationId != -1) {
        final Animation animation = AnimationUtils.loadAnimation(activity, mConfiguration.mEnterAnimationId);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            if (mOnVisibilityChangedListener != null) {
              mOnVisibilityChangedListener.onShown();
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
        mMaskView.startAnimation(animation);
      } else {
        if (mOnVisibilityChangedListener != null)
          mOnVisibilityChangedListener.onShown();
      }
    }
  }

  public void dismiss() {
    if (mMaskView != null) {
      ViewGroup vp;
      // Only an attached mask is removed; calling dismiss before show has no effect.
      if ((vp = (ViewGroup) mMaskView.getParent()) != null) {
        if (mConfiguration.mExitAnimationId != -1) {
          Animation animation = AnimationUtils.loadAnimation(mMaskView.getContext(), mConfiguration.mExitAnimationId);
          animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              // Removal waits for the exit animation to end so that the animation plays on the
              // attached mask.
              vp.removeView(mMaskView);
              if (mOnVisibilityChangedListener != null) {
                mOnVisibilityChangedListener.onDismiss();
              }
              onDestroy();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });
          mMaskView.startAnimation(animation);
        } else {
          vp.removeView(mMaskView);
          if (mOnVisibilityChangedListener != null) {
            mOnVisibilityChangedListener.onDismiss();
          }
          onDestroy();
        }
      }
    }
  }

  /**
   * 设置计算目标区域时是否减去状态栏高度
   *
   * @param shouldCheckLocInWindow
   */
  public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
    mShouldCheckLocInWindow = shouldCheckLocInWindow;
  }

  /**
   * Builds and configures the mask from mConfiguration; the target comes from an explicit rect
   * used as given, else from the configured view, else from a lookup by id, and the status bar
   * offset is applied only in the two view cases.
   */
  private MaskView onCreateView(Activity activity) {
    ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
    final MaskView maskView = new MaskView(activity);
    maskView.setFullingColor(
        activity.getResources().getColor(mConfiguration.mFullingColorId));
    maskView.setFullingAlpha(mConfiguration.mAlpha);
    maskView.setHighTargetCorner(mConfiguration.mCorner);
    maskView.setPadding(mConfiguration.mPadding);
    maskView.setPaddingLeft(mConfiguration.mPaddingLeft);
    maskView.setPaddingTop(mConfiguration.mPaddingTop);
    maskView.setPaddingRight(mConfiguration.mPaddingRight);
    maskView.setPaddingBottom(mConfiguration.mPaddingBottom);
    maskView.setHighTargetGraphStyle(mConfiguration.mGraphStyle);
    maskView.setOverlayTarget(mConfiguration.mOverlayTarget);
    maskView.setEnableTouchTargetView(mConfiguration.mEnableTouchTargetView);
    maskView.setOnKeyListener(this);

    int statusHeight = 0;
    if (mShouldCheckLocInWindow) {
      statusHeight = Common.getStatusBarHeight(activity);
    }

    View targetView = null;
    if (mConfiguration.mTargetRect != null) {
      maskView.setTargetRect(mConfiguration.mTargetRect);
    } else if (mConfiguration.mTargetView != null) {
      targetView = mConfiguration.mTargetView;
      maskView.setTargetRect(Common.getViewAbsRect(targetView, 0, statusHeight));
    } else {
      targetView = activity.findViewById(mConfiguration.mTargetViewId);
      // If no view has that id, no target rect is set and auto-fit is skipped.
      if (targetView != null) {
        maskView.setTargetRect(Common.getViewAbsRect(targetView, 0, statusHeight));
      }
    }
    if (targetView != null)
      if (mConfiguration.mAutoFitTargetView) {
        final View finalTargetView = targetView;
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener
            = createOnGlobalLayoutChangeListener(maskView, finalTargetView, 0, statusHeight);
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mRemoveTargetLayoutChangeListenerCallback = new Runnable() {
          @Override
          public void run() {
            finalTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
          }
        };
      }

    if (mConfiguration.mEnableTouchTargetView) {
      // A touch inside the target first goes through the normal click handling, which may dismiss,
      // and then passes its coordinates on.
      maskView.setOnClickTargetViewListener((x, y) -> {
        onClick(maskView);
        if (mTargetRectClickListener != null) mTargetRectClickListener.onClick(x, y);
      });
    }

    // An optional second view whose rectangle is given to the mask as its fulling rect.
    View v = activity.findViewById(mConfiguration.mFullingViewId);
    if (v != null) {
      maskView.setFullingRect(Common.getViewAbsRect(v, 0, statusHeight));
    }
    if (mConfiguration.mOutsideTouchable) {
      // Dismisses on the first ACTION_DOWN anywhere but returns false, so the touch is not
      // consumed here; the mask itself is made non-clickable.
      maskView.setOnInterceptTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          final int action = event.getAction();
          if (action == MotionEvent.ACTION_DOWN) {
            onClick(v);
          }
          return false;
        }
      });
      maskView.setClickable(false);

    } else {
      // Otherwise a click on the mask dismisses it.
      maskView.setOnClickListener(this);
    }
    // Component views are added in array order, each with its placement held in its layout params.
    for (Component c : mComponents) {
      View componentView = Common.componentToView(activity.getLayoutInflater(), c);
      maskView.addView(componentView);
    }
    return maskView;
  }

  private ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutChangeListener(MaskView maskView,
                                                                                     View targetView, int paddingLess, int deltaY) {
    // Called on every layout pass of the target's tree, so the rect follows the view as it moves
    // or resizes.
    return () -> {
      Rect rect = Common.getViewAbsRect(targetView, paddingLess, deltaY);
      maskView.setTargetRect(rect);
      maskView.requestLayout();
    };
  }

  /**
   * Unregisters the layout listener and drops every reference; it runs only after the mask has
   * been removed from its parent.
   */
  private void onDestroy() {
    if (mRemoveTargetLayoutChangeListenerCallback != null) {
      mRemoveTargetLayoutChangeListenerCallback.run();
    }
    mRemoveTargetLayoutChangeListenerCallback = null;
    mConfiguration = null;
    mComponents = null;
    mOnVisibilityChangedListener = null;
    mTargetRectClickListener = null;
    mMaskView.removeAllViews();
    mMaskView = null;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Reacts only on key release, so one back press dismisses once; the event is consumed only
    // when auto-dismiss applies.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (null != mConfiguration && mConfiguration.mAutoDismiss) {
        dismiss();
        return true;
      }
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    // The null check covers clicks that arrive after onDestroy has cleared the configuration.
    if (null != mConfiguration && mConfiguration.mAutoDismiss) {
      dismiss();
    }
  }
}
