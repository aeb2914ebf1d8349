/*
 * Shows a row of equal-width tabs produced by a RadioTabAdapter and tracks one selected index. A
 * touch picks the child under the pointer, marks it selected, and rebuilds every child through the
 * adapter, which reuses the per-position views cached in a SparseArray; the click listener then
 * gets the index. An adapter must be set before any touch or setSelected call, because each
 * rebuild reads it. DefaultRadioAdapter supplies text tabs with state-list backgrounds built by
 * GradientDrawableFactory; only the outer ends of the row have rounded corners.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stockdetail.R;

import java.util.ArrayList;
import java.util.List;

public class RadioTabView extends LinearLayout {
    /**
     * Views by position, handed back to the adapter as cacheView, so each rebuild reuses the same
     * view objects and keeps their selected flag.
     */
    private SparseArray<View> mTransientStateViews = new SparseArray<>();
    RadioTabAdapter radioTabAdapter;
    OnItemClickListener onItemClickListener;
    /**
     * Selected child index; nothing here checks it against the child count.
     */
    private int currentTab = 0;

    public RadioTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs for each intercepted event, not only on release, so the listener may fire several times
     * per gesture. A point outside every child keeps the previous tab. The super result is
     * returned, so children still receive the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Bounds are strict, so a point exactly on a child's edge selects nothing.
            if (ev.getY() < view.getBottom() && ev.getY() > view.getTop()
                    && ev.getX() > view.getLeft() && ev.getX() < view.getRight()) {
                currentTab = i;
            }
        }
        updateUI();
        performClick(currentTab);
        return super.onInterceptTouchEvent(ev);
    }

    private void updateUI() {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == currentTab) {
                getChildAt(i).setSelected(true);
                // The cached view is the same object the last rebuild added, so this marks it
                // before notifyDataChanged passes it back to the adapter.
                if (mTransientStateViews.get(i) != null) {
                    mTransientStateViews.get(i).setSelected(true);
                }
            } else {
                getChildAt(i).setSelected(false);
            }
        }
        notifyDataChanged();
    }

    private void performClick(int order) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(order);
        }
    }

    /**
     * Unlike the touch path, the listener is notified before the views are updated.
     */
    public void setSelected(int order) {
        this.currentTab = order;
        performClick(order);
        updateUI();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Width 0 with weight 1 splits the row equally; for example, 4 tabs each take a quarter.
     */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < radioTabAdapter.getCount(); i++) {
            View view = radioTabAdapter.getView(mTransientStateViews.get(i), i);
            mTransientStateViews.put(i, view);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            addView(view, layoutParams);
        }
    }

    public RadioTabAdapter getRadioTabAdapter() {
        return radioTabAdapter;
    }

    public void setRadioTabAdapter(RadioTabAdapter radioTabAdapter) {
        this.radioTabAdapter = radioTabAdapter;
        notifyDataChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class GradientDrawableFactory {
        /**
         * This overload takes a color resource id and resolves it; the one below takes a color
         * value, and the argument order tells them apart.
         */
        public static GradientDrawable createDrawable(Context context, float[] radius, int transientColor) {
            return createDrawable(context, ResourceUtil.getColor(transientColor), radius);
        }

        public static GradientDrawable createDrawable(Context context, int transientColor, float[] radius) {
            GradientDrawable drawable = new GradientDrawable();
            // Four dp radii (top-left, top-right, bottom-right, bottom-left) become the eight x/y
            // values GradientDrawable expects; {3,0,0,3} rounds only the left corners by 3 dp.
            // Zero skips the dp conversion.
            float[] outR = new float[8];
            for (int i = 0; i < 8; i += 2) {
                float radiu = radius[i / 2];
                float r = radiu == 0 ? 0 : (float) DensityUtil.dp2px(radiu);
                outR[i] = r;
                outR[i + 1] = r;
            }
            drawable.setCornerRadii(outR);
            drawable.setColor(transientColor);
            drawable.setStroke(DensityUtil.dp2px(0.25f), ResourceUtil.getColorFromTheme(context, R.attr.RadioTabBtnBorderColor));
            return drawable;
        }
    }

    /**
     * 配置list的每个view，使得相连的tab选中后，背景色不连续，多col页且只有一行的时候适用。
     * 默认是使用{@link TextView}填充后，使用文字填充{@link RadioTabAdapter#getView(View, int)}
     */
    public static class DefaultRadioAdapter<T> implements RadioTabView.RadioTabAdapter {

        private List<T> objects = new ArrayList<>();
        private Context context;

        /**
         * The selected state uses the R.color.transparent resource and the default state uses
         * Color.TRANSPARENT; each has a 0.25 dp themed border.
         */
        private StateListDrawable tabLeftDrawable;
        private StateListDrawable tabMidDrawable;
        private StateListDrawable tabRightDrawable;
        /**
         * A single drawable with four rounded corners, used when there is only one tab, so it has
         * no state list.
         */
        private GradientDrawable aloneSelected;

        public DefaultRadioAdapter(Context context) {
            this.context = context;

            tabLeftDrawable = new StateListDrawable();
            GradientDrawable selected = GradientDrawableFactory.createDrawable(getContext(), new float[]{3, 0, 0, 3}, R.color.transparent);
            GradientDrawable noSelect = GradientDrawableFactory.createDrawable(getContext(), Color.TRANSPARENT, new float[]{3, 0, 0, 3});
            tabLeftDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
            tabLeftDrawable.addState(new int[]{}, noSelect);

            selected = GradientDrawableFactory.createDrawable(getContext(), new float[]{0, 0, 0, 0}, R.color.transparent);
            noSelect = GradientDrawableFactory.createDrawable(getContext(), Color.TRANSPARENT, new float[]{0, 0, 0, 0});
            tabMidDrawable = new StateListDrawable();
            tabMidDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
            tabMidDrawable.addState(new int[]{}, noSelect);

            selected = GradientDrawableFactory.createDrawable(getContext(), new float[]{0, 3, 3, 0}, R.color.transparent);
            noSelect = GradientDrawableFactory.createDrawable(getContext(), Color.TRANSPARENT, new float[]{0, 3, 3, 0});
            tabRightDrawable = new StateListDrawable();
            tabRightDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
            tabRightDrawable.addState(new int[]{}, noSelect);
            aloneSelected = GradientDrawableFactory.createDrawable(getContext(), new float[]{3, 3, 3, 3}, R.color.transparent);
        }

        public Context getContext() {
            return context;
        }

        public void add(T obj) {
            objects.add(obj);
        }

        public void addAll(List<T> objects) {
            // Items append to the existing list; the view shows them only after the next
            // notifyDataChanged.
            this.objects.addAll(objects);
        }

        public T getItem(int i) {
            return objects.get(i);
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public View getView(View cacheView, int order) {

            TextView view = (TextView) cacheView;
            if (cacheView == null) {
                view = ((TextView) LayoutInflater.from(context).inflate(R.layout.text_tab_item, null));
            }
            if (getCount() == 1) {
                ViewUtil.setBackground(view, aloneSelected);
            } else if (getCount() == 2) {
                if (order == 0) {
                    ViewUtil.setBackground(view, tabLeftDrawable);
                } else {
                    ViewUtil.setBackground(view, tabRightDrawable);
                }
            } else {
                if (order == 0) {
                    ViewUtil.setBackground(view, tabLeftDrawable);
                } else if (order == getCount() - 1) {
                    ViewUtil.setBackground(view, tabRightDrawable);
                } else {
                    ViewUtil.setBackground(view, tabMidDrawable);
                }
            }
            // Color is taken from the view's current selected flag, which updateUI sets before the
            // rebuild calls here.
            if (view.isSelected()) {
                view.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary));
            } else {
                view.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary));
            }
            // The label is the item's toString, so order must be below getCount.
            view.setText(objects.get(order).toString());
            return view;
        }

    }

    /**
     * Receives the selected tab index, from touches and from setSelected(int).
     */
    public interface OnItemClickListener {
        void onItemClick(int order);
    }

    public interface RadioTabAdapter {
        int getCount();

        View getView(View cacheView, int order);
    }


}
