/*
 * Wires the period buttons of a landscape time/candle chart so each one switches the chart's
 * period and one button stays highlighted. A subclass fills the id-to-period map and morePeriods
 * in initPeriodMap. updatePeriods then attaches a shared click handler to every mapped button, and
 * for stock and A-share types also builds the more button's drop-down list from morePeriods. The
 * chart combo holds the current button, which both the plain buttons and the drop-down update, so
 * the highlight moves between them. btnMore and listMorePeriods exist only after updatePeriods, so
 * calls that use them, such as restoreMinuteK, must come later.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.stock.data.ChartPeriod;
import base.stock.data.OneOneMap;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.quotechart.R;
import com.quaroza.quotechart.TimeCandleChartCombo;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.widget.ViewHolder;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ============================================================================
 * // 横屏 combo presenter通用部分
 * <p>
 * ============================================================================
 */
public abstract class AbTimeChartComboLandscapePresenter {
    /**
     * Returned by getPresenterType; only the stock and A-share types get the more drop-down.
     */
    public static final int TYPE_STOCK = 0;
    public static final int TYPE_ASTOCK = 1;
    public static final int TYPE_FUTURE = 2;



    protected ViewGroup btnsView;
    protected TimeCandleChartCombo chartCombo;


    public AbTimeChartComboLandscapePresenter(TimeCandleChartCombo chartCombo, final ViewGroup btnsView){
        this.chartCombo = chartCombo;
        this.btnsView = btnsView;
    }

    protected TextView btnMore;
    protected ListView listMorePeriods;
    protected final List<ChartPeriod> morePeriods = new ArrayList<>();

    private MinutesAdapter morePeriodsAdapter;


    public void updatePeriods(final OneOneMap<Integer, ChartPeriod> strIdAndChartPeriodMap) {
        // Clicking the button that is already current is ignored, so the chart is not switched to
        // the same period again.
        View.OnClickListener lst = v -> {
            TextView currentBtn = chartCombo.getCurrentPeriodBtn();
            if(currentBtn!=null && v.getId() == currentBtn.getId()){
                return;
            }

            // btnMore and morePeriodsAdapter are created only for these two types, so other types
            // must skip this. Choosing a plain button resets the more label to its default text.
            if(getPresenterType()==TYPE_STOCK || getPresenterType()==TYPE_ASTOCK){
                //点击普通button
                btnMore.setText(R.string.common_more);
                morePeriodsAdapter.notifyDataSetChanged();
            }

            if (currentBtn != null) {
                UIUtils.setTextViewSelected(currentBtn,false);
            }

            chartCombo.setCurrentPeriodBtn((TextView) v);
            UIUtils.setTextViewSelected(chartCombo.getCurrentPeriodBtn(),true);

            // The period is looked up by the clicked view's id, so every button id must be a key
            // in the map.
            ChartPeriod period = strIdAndChartPeriodMap.getVal(v.getId());
            chartCombo.switchPeriod(period);
            setSelectedPeriod(period);
        };

        Iterator it = strIdAndChartPeriodMap.getKeysIterator();
        while(it.hasNext()){
            int rid = (int) it.next();
            // Every key must be a view inside btnsView, or findViewById returns null here.
            btnsView.findViewById(rid).setOnClickListener(lst);
        }


        if (getPresenterType() == TYPE_STOCK || getPresenterType() == TYPE_ASTOCK) { // 股票类型的更多周期放在一个popup window中

            Context context = chartCombo.getContext();
            btnMore = (TextView) btnsView.findViewById(getBtnMoreId());
            ViewUtil.setTextViewDrawable(btnMore, ResourceUtil.getDrawableResId(context, R.attr.triangleDownIcon), 2);
            btnMore.setText(R.string.common_more);
            morePeriodsAdapter = new MinutesAdapter(context);
            // The adapter is loaded from morePeriods at this point, so initPeriodMap has to run
            // first.
            morePeriodsAdapter.addAll(morePeriods);


            int popW = ResourceUtil.getDimensionPixelSize(R.dimen.minutes_k_line_popup_width);
            listMorePeriods = (ListView) ViewUtil.newInstance(context, R.layout.layout_minutes_k_list_popup);
            final PopupWindow popupWindow = new PopupWindow(listMorePeriods, popW, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.dropdown_menu_anim_style);
            listMorePeriods.setAdapter(morePeriodsAdapter);
            // Centres the popup under the button, using the width measured at setup time. A 120 px
            // button and a 200 px popup give 60 - 100 = -40. If the button is not yet measured,
            // its width is 0 and the offset is simply -popW/2.
            final int xOff = (btnMore.getMeasuredWidth() / 2) - (popW / 2);
            btnMore.setOnClickListener(v -> {
                // The chart's context must be an Activity for this cast. The popup is not shown
                // while that activity is finishing, since attaching a window to a finishing
                // activity can fail.
                if (!((Activity) chartCombo.getContext()).isFinishing()) {
                    popupWindow.showAsDropDown(btnMore, xOff, -30);
                }
            });
            listMorePeriods.setOnItemClickListener((parent, view, position, id) -> {

                // A drop-down pick makes btnMore the current button and puts the chosen period's
                // label on it. The period is read from morePeriods at the same position, so the
                // adapter must list them in the same order.
                TextView currentBtn = chartCombo.getCurrentPeriodBtn();
                if (currentBtn != null) {
                    UIUtils.setTextViewSelected(currentBtn,false);
                }
                chartCombo.setCurrentPeriodBtn(btnMore);
                UIUtils.setTextViewSelected(chartCombo.getCurrentPeriodBtn(),true);

                popupWindow.dismiss();
                btnMore.setText(morePeriodsAdapter.getItem(position).getText());
                ChartPeriod period = morePeriods.get(position);
                chartCombo.switchPeriod(period);
                morePeriodsAdapter.notifyDataSetChanged();


            });
            ViewUtil.setPopupClickOutsideDismiss(popupWindow);
        }
    }

    public abstract void initPeriodMap(OneOneMap<Integer, ChartPeriod> strIdAndChartPeriodMap, boolean isHistory);

    public abstract boolean restoreMinuteK(Context context, ChartPeriod period);

    public abstract int getBtnMoreId();

    public abstract int getPresenterType();


    private void setSelectedPeriod(ChartPeriod period) {
        //不去处理
    }


    /**
     * Rows show each period's text in a single-line item, inflating a new row only when no
     * recycled view is passed in.
     */
    private static class MinutesAdapter extends MyArrayAdapter<ChartPeriod> {

        private final LayoutInflater inflater;

        public MinutesAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_spinner_index_single_line, parent, false);
            }
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.text_value);
            tv.setText(getItem(position).getText());
            return convertView;
        }
    }

}
