/*
 * A titled header that switches between expanded and collapsed on each click, swapping an up or
 * down arrow and showing or hiding the views around it. update walks up from this view through its
 * ancestors, changing the visibility of every sibling of the branch it came from at each level. It
 * stops at the first StickyHeaderLayout and notifies the listener there; if there is no such
 * ancestor it throws. The starting state comes from the isExpand attribute and is applied when the
 * view is attached to a window.
 */
package com.quaroza.stock.bill;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.ui.sticky.StickyHeaderLayout;

public class StatementOrderExpandableView extends RelativeLayout implements View.OnClickListener {

    /**
     * Starts from the isExpand XML attribute, false by default, and flips on each click.
     */
    private boolean isExpened;
    private ImageView iconView;
    private OnExpandedListener listener;

    public StatementOrderExpandableView(Context context) {
        super(context);
        isExpened = false;
        init(null, 0);
    }

    public StatementOrderExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isExpened = false;
        init(attrs, 0);
    }

    public StatementOrderExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isExpened = false;
        init(attrs, defStyle);
    }

    /**
     * attrs is null for the code-only constructor, in which case the defaults apply; the
     * TypedArray is recycled once both values are read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflate the layout into this view
        inflate(getContext(), R.layout.layout_statement_order_expandable, this);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.StatementOrderExpandableView, defStyle, 0);
        String title = a.getString(R.styleable.StatementOrderExpandableView_tt_sdk_title);
        isExpened = a.getBoolean(R.styleable.StatementOrderExpandableView_isExpand, isExpened);
        a.recycle();
        iconView = findViewById(R.id.icon);
        ((TextView) findViewById(R.id.title)).setText(title);
        setOnClickListener(this);
    }

    public void setOnExpandListener(OnExpandedListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the new state at once, so a click throws if the view has no StickyHeaderLayout
     * ancestor.
     */
    @Override
    public void onClick(View v) {
        isExpened = !isExpened;
        update(isExpened);
    }

    /**
     * The parent chain only exists once attached, so the initial state is applied here and not in
     * the constructors.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update(isExpened);
    }

    private void update(boolean expand) {
        if (expand) {
            iconView.setImageResource(ResourceUtil.getDrawableResId(getContext(), R.attr.arrowUpIcon));
        } else {
            iconView.setImageResource(ResourceUtil.getDrawableResId(getContext(), R.attr.arrowDownIcon));
        }
        // preView is the child on the path from this view, so the branch holding the header stays
        // visible. Example: header inside a LinearLayout inside a StickyHeaderLayout; the first
        // pass hides the LinearLayout's other children, the second hides the StickyHeaderLayout's
        // other children, then the listener runs.
        View preView = this;
        ViewGroup parent = (ViewGroup) this.getParent();
        while (parent != null) { //show or hide sibling views up to the sticky header
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = parent.getChildAt(i);
                if (view == preView) continue;
                ViewUtil.setVisibleOrGone(view, expand);
            }
            if (parent instanceof StickyHeaderLayout) {
                if (listener != null) {
                    listener.onExpanded(expand);
                }
                return;
            }
            preView = parent;
            parent = (ViewGroup) parent.getParent();

        }
        // Reached only when the chain of parents ends without a StickyHeaderLayout.
        throw new IllegalStateException("parent not found");
    }

    public interface OnExpandedListener {
        void onExpanded(boolean expand);
    }
}
