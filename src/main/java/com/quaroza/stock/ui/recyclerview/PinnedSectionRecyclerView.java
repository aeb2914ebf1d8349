package com.quaroza.stock.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.hardware.DensityUtil;

/**
 * RecyclerView with headers and footers whose wrapped adapter marks section rows
 * ({@link Adapter#isPinnedSectionItem}): the section row above the first visible row stays drawn
 * at the top of the list, pushed up by the next section row as it arrives, with a thin shadow
 * below it. Touches on the pinned copy go to that copy.
 */
public class PinnedSectionRecyclerView extends WithHeaderFooterRecyclerView {

    /**
     * Implemented by the wrapped adapter; positions are the wrapped adapter's own.
     */
    public interface Adapter {
        boolean isPinnedSectionItem(int position);
    }

    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;
    private int pinnedOffset;
    private boolean shadowVisible = true;
    private final GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{Color.argb(0x33, 0, 0, 0), Color.TRANSPARENT});
    private final int shadowHeight = DensityUtil.dp2px(4f);
    private boolean touchOnPinned;

    public PinnedSectionRecyclerView(Context context) {
        this(context, null);
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updatePinnedSection();
            }
        });
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    /**
     * True when the list can scroll no further up.
     */
    public boolean isReachTop() {
        return !canScrollVertically(-1);
    }

    /**
     * Rebinds the pinned row, for when the data under it changed.
     */
    public void updatePinnedSectionData() {
        pinnedPosition = RecyclerView.NO_POSITION;
        updatePinnedSection();
    }

    /**
     * After the section at [position] folded up: when it is the pinned one, the list goes back to
     * that section's row so what follows it shows; the pinned copy is rebound either way.
     */
    public void collapsePinnedSection(int position) {
        if (pinnedHolder != null && pinnedPosition == position
                && getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            ((androidx.recyclerview.widget.LinearLayoutManager) getLayoutManager())
                    .scrollToPositionWithOffset(position + getHeaderCount(), 0);
        }
        updatePinnedSectionData();
    }

    /**
     * Works out which section row to pin for the current scroll position, and where.
     */
    public void updatePinnedSection() {
        RecyclerView.Adapter wrapped = wrappedAdapter();
        if (!(wrapped instanceof Adapter) || getChildCount() == 0) {
            clearPinned();
            return;
        }
        Adapter sections = (Adapter) wrapped;
        int headerCount = getHeaderCount();
        View first = getChildAt(0);
        int firstPosition = getChildAdapterPosition(first) - headerCount;
        // A header still on screen at the top means no row is pinned yet.
        if (firstPosition < 0 || firstPosition >= wrapped.getItemCount()
                || (firstPosition == 0 && sections.isPinnedSectionItem(0) && first.getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        int section = firstPosition;
        while (section >= 0 && !sections.isPinnedSectionItem(section)) {
            section--;
        }
        if (section < 0) {
            clearPinned();
            return;
        }
        bindPinned(wrapped, section);
        // The next section row pushes the pinned one up as it reaches it.
        pinnedOffset = 0;
        int pinnedHeight = pinnedHolder.itemView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child) - headerCount;
            if (position > section && position < wrapped.getItemCount() && sections.isPinnedSectionItem(position)) {
                int top = child.getTop() - getPaddingTop();
                if (top < pinnedHeight) {
                    pinnedOffset = top - pinnedHeight;
                }
                break;
            }
        }
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bindPinned(RecyclerView.Adapter wrapped, int section) {
        if (pinnedHolder != null && pinnedPosition == section) {
            return;
        }
        int viewType = wrapped.getItemViewType(section);
        if (pinnedHolder == null || pinnedHolder.getItemViewType() != viewType) {
            pinnedHolder = wrapped.createViewHolder(this, viewType);
        }
        wrapped.bindViewHolder(pinnedHolder, section);
        pinnedPosition = section;
        View view = pinnedHolder.itemView;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void clearPinned() {
        if (pinnedHolder != null) {
            pinnedHolder = null;
            pinnedPosition = RecyclerView.NO_POSITION;
            invalidate();
        }
    }

    private RecyclerView.Adapter wrappedAdapter() {
        WithHeaderFooterRecyclerViewAdapter adapter = getAdapter();
        return adapter == null ? null : adapter.getWrappedAdapter();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        pinnedPosition = RecyclerView.NO_POSITION;
        updatePinnedSection();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHolder == null) {
            return;
        }
        View view = pinnedHolder.itemView;
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight() + (shadowVisible ? shadowHeight : 0));
        view.draw(canvas);
        if (shadowVisible) {
            shadowDrawable.setBounds(0, view.getHeight(), view.getWidth(), view.getHeight() + shadowHeight);
            shadowDrawable.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pinnedHolder != null) {
            View view = pinnedHolder.itemView;
            float x = ev.getX() - getPaddingLeft();
            float y = ev.getY() - getPaddingTop() - pinnedOffset;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchOnPinned = x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
            }
            if (touchOnPinned) {
                MotionEvent event = MotionEvent.obtain(ev);
                event.setLocation(x, y);
                boolean handled = view.dispatchTouchEvent(event);
                event.recycle();
                int action = ev.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touchOnPinned = false;
                }
                return handled;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
