/*
 * Shows the help screen for position analysis: a header with a title and summary above a list of
 * expandable entries. Each entry is an Explain with a title and a body. Tapping a title flips the
 * entry's opened flag and redraws the list, which shows or hides the body and swaps the arrow
 * icon. The two entries share their titles with the section titles of the analysis page.
 */
package com.quaroza.stock.pnl;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.data.Explain;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PositionExplainActivity extends BaseStockActivity {
    private ExplainAdapter adapter;
    private View header;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_explain);
        setBackEnabled(true);
        setTitle(R.string.common_description_of_sectors_and_indicator);
        // The header must be built before addHeaderView below uses it.
        initHeader();
        listView = findViewById(R.id.lv_index_explain);
        adapter = new ExplainAdapter(this);
        adapter.addAll(getPositionExplain());
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    private void scrollListViewToBottomIfNeeded(int firstVisibleItem){
        // Fires when firstVisibleItem is the last overall position counting headers. With one
        // header and two entries that is 2, and the method then posts setSelection(1).
        if(firstVisibleItem == adapter.getCount() + listView.getHeaderViewsCount() - 1){
            listView.post(() -> listView.setSelection(adapter.getCount() - 1));
        }
    }

    private void initHeader(){
        header = View.inflate(getContext(), R.layout.list_header_index_explain, null);
        TextView title = header.findViewById(R.id.tv_index_name);
        TextView explain = header.findViewById(R.id.tv_index_explain);
        title.setText(R.string.common_position_analysis);
        explain.setText(R.string.common_we_use_the_users_financing);
    }

    public static List<Explain> getPositionExplain(){
        // A new list is built on each call, so opened state never carries over between screens.
        List<Explain> explains = new ArrayList<>();

        explains.add(new Explain(
                Explain.Str(R.string.common_position_type),
                Explain.Str(R.string.common_leveraged_etf_option_and_penny)
        ));

        explains.add(new Explain(
                Explain.Str(R.string.common_position_distribution),
                Explain.Str(R.string.common_your_position_can_be_divided)
        ));

        return explains;
    }

    public static class ExplainAdapter extends MyArrayAdapter<Explain>{

        public ExplainAdapter(Context context) {
            // Resource id 0 is enough because getView inflates its own layout.
            super(context, 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are reused through the holder kept in the view tag, which is set only when a
            // view is first inflated.
            if(convertView == null){
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_index_explain, parent, false);
                holder = new ViewHolder((ViewGroup) view);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final Explain item = getItem(position);
            holder.name.setText(item.getTitle());
            holder.explain.setText(item.getExplain());
            // The opened state lives on the Explain item, not the view, so it survives recycling.
            ViewUtil.setVisibleOrGone(holder.explain, item.getOpened());

            if (item.getOpened())
                holder.indicator.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.arrowUpIcon));
            else
                holder.indicator.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.arrowDownIcon));

            // The listener is replaced on each bind, so a recycled row toggles the item it now
            // shows.
            holder.titleLayout.setOnClickListener(v -> {
                item.setOpened(!item.getOpened());
                notifyDataSetChanged();
            });
            return view;
        }

        class ViewHolder{
            private ImageView indicator;
            private TextView name;
            private TextView explain;
            private ViewGroup titleLayout;

            public ViewHolder(ViewGroup view){
                titleLayout = view.findViewById(R.id.index_title_layout);
                name = view.findViewById(R.id.tv_index_name);
                explain = view.findViewById(R.id.tv_index_explain);
                indicator = view.findViewById(R.id.iv_state_indicator);
                // LinkMovementMethod makes links inside the explanation text respond to taps.
                explain.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
