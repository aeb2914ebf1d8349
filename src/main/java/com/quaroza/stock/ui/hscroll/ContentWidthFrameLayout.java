/*
 * Lets a FrameLayout be as wide as its content rather than its parent, and stretches it to the
 * parent's width only when the content is narrower. Each measure pass first calls onResetMeasure,
 * then measures with an unspecified width. If a listener is set and the result falls short of the
 * offered size, onMatchParent is called and the layout is measured again at exactly that size.
 * Without a listener it never stretches.
 */
package com.quaroza.stock.ui.hscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ContentWidthFrameLayout extends FrameLayout {

    private OnContentWidthFrameLayoutMeasureListener onContentWidthFrameLayoutMeasureListener;

    public ContentWidthFrameLayout(Context context) {
        super(context);
    }

    public ContentWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnContentWidthFrameLayoutMeasureListener(OnContentWidthFrameLayoutMeasureListener listener) {
        onContentWidthFrameLayoutMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onContentWidthFrameLayoutMeasureListener != null)
            onContentWidthFrameLayoutMeasureListener.onResetMeasure();
        // An unspecified width lets the children report their natural width, for example 600 px of
        // columns inside a 400 px parent.
        int innerWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(innerWidthSpec, heightMeasureSpec);
        if (onContentWidthFrameLayoutMeasureListener != null) {
            int myWidth = getMeasuredWidth();
            int hisWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: content 300 px and a parent offering 400 px gives a second pass at exactly
            // 400; with 600 px of content the first result stands.
            if (myWidth < hisWidth) {
                onContentWidthFrameLayoutMeasureListener.onMatchParent();
                super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    public interface OnContentWidthFrameLayoutMeasureListener {

        void onResetMeasure();

        void onMatchParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
