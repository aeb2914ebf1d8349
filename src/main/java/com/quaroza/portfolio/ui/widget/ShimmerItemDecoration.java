/*
 * Draws a fading horizontal color wash over RecyclerView rows that PortfolioAnimateHelper has
 * flagged with a color. Each onDrawOver reads every row's position tag, takes and clears that
 * row's pending color, starts the single shared animator if it is idle, and paints a gradient
 * whose opacity follows the animator's progress. The animator invalidates the list each frame;
 * when it ends, current colors are dropped and colors queued late in the pass become the next
 * pass's colors. Color.TRANSPARENT, which SparseIntArray.get also returns for a missing key, means
 * a row has no color.
 */
package com.quaroza.portfolio.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.R;
import base.stock.tools.ColorUtil;
import base.stock.tools.ResourceUtil;

import com.quaroza.portfolio.PortfolioAnimateHelper;
import com.quaroza.stock.ui.ThemeManager;

import java.util.HashSet;

public class ShimmerItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * Length of one pass in milliseconds.
   */
  private static final int DURATION = 680;

  /**
   * From this progress on, a new color for a row already in the pass is queued for the next pass
   * instead of replacing the current one.
   */
  private static final double WAITED_COLOR_RATIO = 0.66;

  private EndAnimationListener endAnimationListener;

  /**
   * 完整播放动画
   */
  private interface EndAnimationListener {

    void onEnd();
  }

  /**
   * Captured on the first draw so the animator's update listener can invalidate the list.
   */
  private RecyclerView parent;
  protected ValueAnimator animator;
  /**
   * Read once at construction, so later theme changes are not picked up.
   */
  private final boolean isLightMode = ThemeManager.isLightMode();
  /**
   * Positions that started the running pass; emptied when it ends.
   */
  private final HashSet<Integer> animationStarted = new HashSet<>();
  private SparseIntArray colors = new SparseIntArray();
  private SparseIntArray colorsWaited = new SparseIntArray();
  /**
   * Animator progress clamped to 0..1 and used as the overlay's opacity.
   */
  private float alphaRatio = 0f;

  private final Rect maskRect = new Rect();
  private final Rect pinnedRect = new Rect();
  private final Paint maskPaint = new Paint();

  public ShimmerItemDecoration() {
    maskPaint.setAntiAlias(true);
    maskPaint.setDither(true);
    maskPaint.setColor(ResourceUtil.getColor(R.color.base));
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
  }

  @Override
  public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);

    if (this.parent == null) {
      this.parent = parent;
    }
    parent.getGlobalVisibleRect(maskRect);
    // 全局坐标转换为相对parent的坐标
    final int paddingBottom = -maskRect.top;

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      if (child.getTag(R.id.tag_position) == null) {
        continue;
      }
      int position = (int) child.getTag(R.id.tag_position);
      // Taken before the skip check so a color that arrived since the last frame is drawn in this
      // frame.
      updateAnimationColor(position);
      if (isNotNeedAnimation(position)) {
        continue;
      }
      // Runs before the size check, so a zero-size row can still start a pass.
      playAnimation(position);

      if (child.getWidth() <= 0 || child.getHeight() <= 0) {
        continue;
      }
      child.getGlobalVisibleRect(maskRect);
      if (maskRect.top < pinnedRect.bottom) {
        maskRect.top = pinnedRect.bottom;
      }
      maskRect.top += paddingBottom;
      maskRect.bottom += paddingBottom;
      LinearGradient shader = getShader(maskRect, position);
      if (shader == null) {
        continue;
      }
      maskPaint.setShader(shader);
      // Opacity follows progress, so 0.5 gives alpha 127; the wash fades in over the pass and
      // disappears once the pass ends and colors are cleared.
      maskPaint.setAlpha((int) (alphaRatio * 255f));
      canvas.drawRect(maskRect, maskPaint);
    }
  }

  private LinearGradient getShader(Rect rect, int position) {
    int right = rect.right;
    int left = rect.left;
    int cy = (rect.bottom - rect.top) / 2;
    if (isNotNeedAnimation(position)) {
      return null;
    }
    int color = colors.get(position);
    // Alphas on a 0-255 scale: the right edge is stronger than the left, and both are stronger in
    // dark mode.
    int showAlpha = (isLightMode) ? 76 : 102;
    int hideAlpha = (isLightMode) ? 13 : 26;
    // Both ends share one y, so the gradient is purely horizontal and cy sets only its direction,
    // not a vertical position.
    return new LinearGradient(right, cy, left, cy, ColorUtil.getAlphaColor(showAlpha, color),
        ColorUtil.getAlphaColor(hideAlpha, color), Shader.TileMode.CLAMP);
  }

  /**
   * Resetting the helper's color to transparent afterwards means each color is consumed once. For
   * a row already in the pass the color replaces the current one only early on; if the row has no
   * current color or progress is at least 0.66 it waits, so progress 0.7 queues it while 0.3
   * replaces it.
   */
  private void updateAnimationColor(int position) {
    Integer color = PortfolioAnimateHelper.getAnimationColor(position);
    if (color != null && color != Color.TRANSPARENT) {
      if (isAnimationPlaying(position)) {
        if (colors.get(position) == Color.TRANSPARENT
            || alphaRatio >= WAITED_COLOR_RATIO) {
          colorsWaited.put(position, color);
        } else {
          colors.put(position, color);
        }
      } else {
        colors.put(position, color);
      }
    }
    PortfolioAnimateHelper.setAnimationColor(position, Color.TRANSPARENT);
  }

  private boolean isNotNeedAnimation(int position) {
    return colors.get(position) == Color.TRANSPARENT;
  }

  private boolean isAnimationPlaying(int position) {
    return animationStarted.contains(position);
  }

  /**
   * A row that appears while a pass is running is not recorded here, so it is drawn at the current
   * progress and any new color for it goes straight into colors.
   */
  private void playAnimation(int position) {
    if (isAnimationPlaying(position)) {
      return;
    }
    if (animator == null || !animator.isRunning()) {
      getShimmerAnimation().start();
      animationStarted.add(position);
    }
  }

  /**
   * Built once and reused, running from 0 to 1 with a decelerating curve.
   */
  private Animator getShimmerAnimation() {
    if (animator != null) {
      return animator;
    }
    animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(DURATION);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.addUpdateListener(animation -> {
      alphaRatio = Math.max(0f, Math.min(1f, (float) animation.getAnimatedValue()));
      if (parent != null) {
        parent.invalidate();
      }
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // Swaps the maps so queued colors become the next pass's colors and the emptied map
        // becomes the new queue; clearing animationStarted lets those rows start a new pass on the
        // next draw.
        colors.clear();
        SparseIntArray exchange = colors;
        colors = colorsWaited;
        colorsWaited = exchange;

        animationStarted.clear();

        if (endAnimationListener != null) {
          endAnimationListener.onEnd();
          endAnimationListener = null;
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    return animator;
  }
}
