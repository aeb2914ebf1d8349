/*
 * A list adapter that shows company actions in one of two layouts, chosen once by isTabItem at
 * construction. Each row inflates one layout that holds both a tab sub-layout and a detail
 * sub-layout, and binding shows only one of them. In tab mode a row may show a calendar button. A
 * successful add hides the button and stores the action id in BaseUIPrefs, so needShowAlarmButton
 * hides the button on later binds. Every add attempt, successful or not, is broadcast as
 * STOCK_ALARM_ADDED.
 */
package com.quaroza.action.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.fundamental.BannerType;
import com.quaroza.kernel.data.quote.fundamental.CompanyAction;
import com.quaroza.stock.BaseUIPrefs;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.utils.AddAlarmUtils;

public class CompanyActionAdapter2 extends MyArrayAdapter<CompanyAction> {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same mode.
     */
    private boolean isTabItem;

    public CompanyActionAdapter2(Activity context, boolean isTabItem) {
        super(context, 0);
        activity = context;
        this.isTabItem = isTabItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyAction item = getItem(position);
        // A holder is created only when a new view is inflated and is kept in the view's tag, so
        // recycled views reuse their looked-up child views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_us_stock_finance_report, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.bindData(item);
        return convertView;
    }

    class ViewHolder {
        View layoutTabItem;
        TextView actionType;
        TextView actionContent;
        Button calendar;

        View layoutDetailItem;
        TextView type;
        TextView date;
        TextView content;

        public ViewHolder(View itemView) {
            layoutTabItem = itemView.findViewById(R.id.layout_company_action_tab_item);
            actionType = itemView.findViewById(R.id.text_action_type);
            actionContent = itemView.findViewById(R.id.text_action_content);
            calendar = itemView.findViewById(R.id.button_add_calendar);

            layoutDetailItem = itemView.findViewById(R.id.layout_company_action_detail_item);
            type = itemView.findViewById(R.id.text_type);
            date = itemView.findViewById(R.id.text_date);
            content = itemView.findViewById(R.id.text_content);
        }

        public void bindData(CompanyAction data) {
            // Both sub-layouts are set on every bind because a recycled view keeps the visibility
            // from its previous row.
            ViewUtil.setVisibleOrGone(layoutTabItem, isTabItem);
            ViewUtil.setVisibleOrGone(layoutDetailItem, !isTabItem);
            if (isTabItem) {
                if (data != null) {
                    actionType.setText(data.getTitle());
                    actionContent.setText(data.getAlarmContent());
                    if (needShowAlarmButton(data)) {
                        calendar.setVisibility(View.VISIBLE);
                        // The calendar title is the contract's Chinese name joined directly to the
                        // action title, with no separator.
                        calendar.setOnClickListener(v -> AddAlarmUtils.addAlarmAtCalender(activity,
                                data.getContract().getNameCN() + data.getTitle(),
                                data.getAlarmContent(),
                                data.getAlarmTime(),
                                isAdd -> {
                                    // Only a successful add hides the button and records the id;
                                    // the broadcast below carries the boolean result in both
                                    // cases.
                                    if (isAdd) {
                                        calendar.setVisibility(View.GONE);
                                        BaseUIPrefs.putCompanyActionAlarmed(data.getId());
                                    }
                                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_ALARM_ADDED, isAdd));
                                }));
                    } else {
                        calendar.setVisibility(View.GONE);
                    }
                }
            } else {
                type.setText(data.getTitle());
                date.setText(data.getDate());
                // Every "-" in the action content becomes "/", so "a-b-c" is shown as "a/b/c".
                content.setText(data.getActionContent().replace("-", "/"));
            }
        }

        /**
         * 是否需要显示闹钟按钮
         * 排除已经过时的，排除美股新股IPO，排除代码变更的，排除已经加入闹钟的，排除id为null的
         */
        private boolean needShowAlarmButton(CompanyAction data) {
            // The null-id check comes before isCompanyActionAlarmed, so short-circuit evaluation
            // never looks up a null id in the prefs.
            return data.getType() != BannerType.US_IPO && !data.isOutOfDate() && data.getId() != null &&
                    !BaseUIPrefs.isCompanyActionAlarmed(data.getId()) &&  (   data.getType() != BannerType.SYMBOL_CHANGE );
        }
    }
}
