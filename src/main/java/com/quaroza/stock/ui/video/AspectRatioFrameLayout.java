package com.quaroza.stock.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Resizes itself so its measured size follows the ratio given to setAspectRatio. While the ratio
 * is 0, measuring is left to FrameLayout.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

  /** The {@link FrameLayout} will not resize itself if the fractional difference between its
   * default aspect ratio and the aspect ratio of the child does not exceed this value. */
  private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

  /** The width to height ratio of frames in the incoming video. */
  private float videoAspectRatio;

  /**
   * The resize mode.
   */
  private int resizeMode = 0;

  public AspectRatioFrameLayout(Context context) {
    this(context, null);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce.
   *
   * @param widthHeightRatio The width to height ratio.
   */
  public void setAspectRatio(float widthHeightRatio) {
    if (this.videoAspectRatio != widthHeightRatio) {
      this.videoAspectRatio = widthHeightRatio;
      requestLayout();
    }
  }

  public float getAspectRatio() {
    return videoAspectRatio;
  }

  /**
   * Set the resize mode, default is 0 (fit inside the measured bounds).
   *
   * @param resizeMode The resize mode.
   */
  public void setResizeMode(int resizeMode) {
    if (this.resizeMode != resizeMode) {
      this.resizeMode = resizeMode;
      requestLayout();
    }
  }

  public int getResizeMode() {
    return resizeMode;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (videoAspectRatio == 0) {
      // Aspect ratio not set.
      return;
    }

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    float viewAspectRatio = (float) width / height;
    // Example: a 16:9 video (about 1.778) in a 1000x1000 view gives 0.778. A positive value means
    // the video is wider than the view; a negative value means it is taller.
    float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
    // Within 1% the default size is kept and no second measure pass runs.
    if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
      // We're within the allowed tolerance.
      return;
    }

    switch (resizeMode) {
      case 1: // keep the width
        height = (int) (width / videoAspectRatio);
        break;
      case 2: // keep the height
        width = (int) (height * videoAspectRatio);
        break;
      case 3: // keep the measured size
        break;
      case 4: // scale up until the width is filled
        int newWidth = (int) (height * videoAspectRatio);
        if (newWidth < width) {
          float expendRatio = (float) width / newWidth;
          // Example: height 500, ratio 1.5, width 1000 gives newWidth 750 and a factor of about
          // 1.333. The result is about 1000x666, overflowing the height to fill the width.
          width = (int) (newWidth * expendRatio);
          height = (int) (height * expendRatio);
        } else {
          width = newWidth;
        }
        break;
      default: // fit inside the measured bounds
        // Shrinks whichever side is too long, so the result never exceeds the measured bounds.
        // Example: 1000x1000 with 16:9 gives 1000x562.
        if (aspectDeformation > 0) {
          height = (int) (width / videoAspectRatio);
        } else {
          width = (int) (height * videoAspectRatio);
        }
        break;
    }
    // Measures again with EXACTLY specs so the children are laid out at the corrected size.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
