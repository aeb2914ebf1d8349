/*
 * Paints a tint over the whole view, or over one chosen rect, with the target cut out as a hole,
 * and places its children around the target rather than in a normal flow. The setters only store
 * values; setTargetRect reads the paddings when it is called, so they must be set before it.
 * onLayout places each child from its LayoutParams against targetRect, dispatchDraw paints the
 * mask beneath the children, and dispatchTouchEvent can turn a release inside the target into a
 * click.
 */
package uk.co.deanwild.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import uk.co.deanwild.materialshowcaseview.ITargetRectClickListener;

/**
 * The guide's layer over the screen: a tinted mask with a hole (rounded rect or circle) around the
 * target, and the guide's components placed beside the target by their anchor and fit.
 */
class MaskView extends ViewGroup {

    /**
     * Where a component goes: on which side of the target (anchor), aligned how along it (fit),
     * moved by the offsets (dp).
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Defaults put a component below the target, centred along it; offsets are in dp and
         * scaled by the display density in onLayout.
         */
        int targetAnchor = Component.ANCHOR_BOTTOM;
        int targetParentPosition = Component.FIT_CENTER;
        int offsetX;
        int offsetY;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();
    private final RectF fullingRect = new RectF();
    private boolean customFullingRect;
    private int corner;
    private int graphStyle = Component.ROUNDRECT;
    private int padding;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean overlayTarget;
    private boolean enableTouchTargetView;
    private ITargetRectClickListener targetClickListener;
    private OnTouchListener interceptTouchListener;

    MaskView(Context context) {
        super(context);
        // Clickable so touches are consumed here instead of passing to views behind; focus lets it
        // take key events.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    void setFullingColor(int color) {
        // setColor also replaces the alpha with the colour's own, so the current alpha is saved
        // and put back: 128 stays 128 after opaque black is set.
        int alpha = maskPaint.getAlpha();
        maskPaint.setColor(color);
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    void setFullingAlpha(int alpha) {
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    void setHighTargetCorner(int corner) {
        // This and the setters below don't invalidate; they show at the next draw or
        // setTargetRect.
        this.corner = corner;
    }

    void setHighTargetGraphStyle(int style) {
        graphStyle = style;
    }

    void setPadding(int padding) {
        this.padding = padding;
    }

    void setPaddingLeft(int padding) {
        paddingLeft = padding;
    }

    void setPaddingTop(int padding) {
        paddingTop = padding;
    }

    void setPaddingRight(int padding) {
        paddingRight = padding;
    }

    void setPaddingBottom(int padding) {
        paddingBottom = padding;
    }

    void setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
    }

    void setEnableTouchTargetView(boolean enable) {
        enableTouchTargetView = enable;
    }

    void setOnClickTargetViewListener(ITargetRectClickListener listener) {
        targetClickListener = listener;
    }

    void setOnInterceptTouchListener(OnTouchListener listener) {
        interceptTouchListener = listener;
    }

    /** The target in window coordinates, grown by the paddings. */
    void setTargetRect(Rect rect) {
        int all = padding;
        // A non-zero side padding wins over the shared one: rect (100,200,300,260) with padding 8
        // and paddingTop 20 becomes (92,180,308,268).
        targetRect.set(rect.left - (paddingLeft != 0 ? paddingLeft : all),
                rect.top - (paddingTop != 0 ? paddingTop : all),
                rect.right + (paddingRight != 0 ? paddingRight : all),
                rect.bottom + (paddingBottom != 0 ? paddingBottom : all));
        invalidate();
    }

    /** Only this area is tinted; the whole view when unset. */
    void setFullingRect(Rect rect) {
        fullingRect.set(rect);
        customFullingRect = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers in any mode and lets each child be at most that
        // big.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams() : new LayoutParams(0, 0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float left;
            float top;
            switch (lp.targetAnchor) {
                case Component.ANCHOR_LEFT:
                    left = targetRect.left - w;
                    top = fit(lp.targetParentPosition, targetRect.top, targetRect.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    left = fit(lp.targetParentPosition, targetRect.left, targetRect.right, w);
                    top = targetRect.top - h;
                    break;
                case Component.ANCHOR_RIGHT:
                    left = targetRect.right;
                    top = fit(lp.targetParentPosition, targetRect.top, targetRect.bottom, h);
                    break;
                // Centred on the target both ways; the fit setting is not used here.
                case Component.ANCHOR_OVER:
                    left = targetRect.centerX() - w / 2f;
                    top = targetRect.centerY() - h / 2f;
                    break;
                case Component.ANCHOR_BOTTOM:
                default:
                    left = fit(lp.targetParentPosition, targetRect.left, targetRect.right, w);
                    top = targetRect.bottom;
                    break;
            }
            // Example: target (92,180,308,268), child 100 by 40, bottom and centre: left
            // (92+308-100)/2 = 150, top 268; offsetY 10 dp at density 2 makes y 288. The cast
            // truncates.
            int x = (int) (left + lp.offsetX * density);
            int y = (int) (top + lp.offsetY * density);
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Aligns a length [size] with the span start..end: at its start, centre or end. */
    private static float fit(int position, float start, float end, int size) {
        if (position == Component.FIT_START) {
            return start;
        } else if (position == Component.FIT_END) {
            return end - size;
        }
        // FIT_START and FIT_END line up an edge; anything else centres, so span 92..308 and size
        // 100 give 150.
        return (start + end - size) / 2f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF area = customFullingRect ? fullingRect : new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        // Even-odd fill leaves the overlap of the two shapes unpainted, which cuts the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(area, Path.Direction.CW);
        // No hole when the target is to be covered, or while the target rect is empty, as it is
        // before setTargetRect.
        if (!overlayTarget && !targetRect.isEmpty()) {
            if (graphStyle == Component.CIRCLE) {
                // The radius is half the longer side, so the circle spans the rect's full width or
                // height, whichever is larger.
                path.addCircle(targetRect.centerX(), targetRect.centerY(),
                        Math.max(targetRect.width(), targetRect.height()) / 2f, Path.Direction.CW);
            } else {
                path.addRoundRect(targetRect, corner, corner, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, maskPaint);
        // Children are drawn after the mask, so components sit on top of the tint.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // Sees every event first; its return value is ignored and the event goes on.
            interceptTouchListener.onTouch(this, ev);
        }
        // Only the release counts: down and move events still take the normal path, and a release
        // inside the target is consumed without reaching the children.
        if (enableTouchTargetView && targetClickListener != null
                && ev.getActionMasked() == MotionEvent.ACTION_UP && targetRect.contains(ev.getX(), ev.getY())) {
            targetClickListener.onClick(ev.getX(), ev.getY());
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
