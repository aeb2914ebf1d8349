/*
 * Adapts a list of futures categories to an expandable list: each category becomes a group titled
 * by its symbol name, and each of its contracts becomes a child row. setData keeps the list and
 * rebuilds two derived structures, an ordered list of group names and a map from name to child
 * contracts. Every adapter callback resolves positions through both. updateFutureQuoteData later
 * attaches quotes to those same child objects by contract code and redraws, and tapping a child
 * row opens its stock detail.
 */
package com.quaroza.quote.ui.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.contract.FutureContract;
import base.stock.data.contract.FutureContractCategory;
import base.stock.data.contract.FutureQuote;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.quote.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FutureExpandableListAdapter extends BaseExpandableListAdapter
        implements
        ExpandableListView.OnGroupClickListener {

    private List<FutureContractCategory> list;
    /**
     * Group titles by position. The same string is the key into groupChildrenMap.
     */
    private final List<String> groupList = new ArrayList<>();
    /**
     * Keeps insertion order, matching groupList. Two categories with the same symbol name give two
     * groups but one map entry: with names [Gold, Gold], both groups show the second category's
     * children.
     */
    private final Map<String, List<IBContract>> groupChildrenMap = new LinkedHashMap<>();
    Context context;
    private LayoutInflater inflater;

    public FutureExpandableListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<FutureContractCategory> getData() {
        return list;
    }

    /**
     * Keeps the given list itself, and getData returns that same reference. A null or empty list
     * clears the previous groups.
     */
    public void setData(List<FutureContractCategory> list) {
        this.list = list;
        generateItems();
        notifyDataSetChanged();
    }

    /**
     * Every child with a contract code is assigned futureQuote.get(code), so a child whose code is
     * absent from the map gets a null quote and loses any earlier one. Example: children CL1 and
     * CL2 with a map holding only CL1 leaves CL2 without a quote. An empty map or no groups
     * returns before any change and without redrawing.
     */
    public void updateFutureQuoteData(Map<String, FutureQuote> futureQuote) {
        if(CollectionUtil.isEmpty(groupChildrenMap) || CollectionUtil.isEmpty(futureQuote)){
            return;
        }
        for (Map.Entry<String, List<IBContract>> entry : groupChildrenMap.entrySet()) {
            if(entry == null || CollectionUtil.isEmpty(entry.getValue())){
                continue;
            }
            for (IBContract ibContract : entry.getValue()) {
                if(ibContract == null || ibContract.getFutureContract() == null || TextUtils.isEmpty(ibContract.getFutureContract().getContractCode())){
                    continue;
                }
                ibContract.setFutureQuote(futureQuote.get(ibContract.getFutureContract().getContractCode()));
            }
        }
        notifyDataSetChanged();
    }

    /*
        具体数据变换
     */
    private void generateItems() {
        if(groupList == null)
            return;
        groupList.clear();
        if(groupChildrenMap != null){
            groupChildrenMap.clear();
        }
        // Both structures are already cleared, so an empty or null list leaves zero groups.
        if(CollectionUtil.isEmpty(list))
            return;

        for (FutureContractCategory category : list) {
            groupList.add(category.getSymbol().getName());
            List<IBContract> childData = new ArrayList<>();
            if(!CollectionUtil.isEmpty(category.getContracts())){
                for (FutureContract child : category.getContracts()) {
                    // Each rebuild makes new IBContract objects, so quotes attached earlier are
                    // gone until the next quote update.
                    IBContract ibSymbol = IBContract.newFutureContract(child.getContractCode(), child.getName());
                    ibSymbol.setFutureContract(child);
                    childData.add(ibSymbol);
                }
            }
            groupChildrenMap.put(category.getSymbol().getName(), childData);
        }
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position maps to a name first, then to that name's child list. A group with no
        // contracts still has an empty list, never null.
        return groupChildrenMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupChildrenMap.get(groupList.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupChildrenMap.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // Recycled views reuse the holder kept in the tag, and only new views are inflated.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_future_category_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (GroupViewHolder) convertView.getTag();
        holder.bindData(groupList.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_future_category_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ItemViewHolder) convertView.getTag();
        IBContract ibContract = groupChildrenMap.get(groupList.get(groupPosition)).get(childPosition);
        holder.bindData(ibContract);
        return convertView;
    }

    /**
     * Children are not selectable through the list. Taps are handled by the click listener each
     * child view sets in bindData.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returning false leaves expand and collapse to the ExpandableListView.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Non-static so bindData can use the adapter's context to resolve the themed arrow icons.
     */
    private class GroupViewHolder {
        View layout;
        View header;
        TextView name;
        ImageView icon;

        GroupViewHolder(View itemView){
            layout = itemView.findViewById(R.id.layout_item_content);
            header = itemView.findViewById(R.id.layout_header);
            name = itemView.findViewById(R.id.text_item_group_title);
            icon = itemView.findViewById(R.id.image_item_group_more);
        }

        public void bindData(String title, boolean isExpanded){
            name.setText(title);
            // The arrow points up when the group is expanded, and the header view is shown only
            // while it is expanded.
            icon.setImageResource(ResourceUtil.getResIdByAttr(context, isExpanded ? R.attr.arrowUpIcon : R.attr.arrowDownIcon));
            ViewUtil.setVisibleOrGone(header, isExpanded);
        }
    }

    /**
     * Static, so it takes its context from the item view instead of the adapter.
     */
    static class ItemViewHolder {
        Context context;
        View itemView;
        ImageView icon;
        TextView name;
        TextView code;
        TextView latestPrice;
        TextView volume;
        TextView change;
        TextView changeRatio;

        ItemViewHolder(View itemView){
            this.context = itemView.getContext();
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.image_region);
            name = itemView.findViewById(R.id.text_name);
            code = itemView.findViewById(R.id.text_code);
            latestPrice = itemView.findViewById(R.id.text_latest_price);
            volume = itemView.findViewById(R.id.text_volume);
            change = itemView.findViewById(R.id.text_price_change);
            changeRatio = itemView.findViewById(R.id.text_price_change_ratio);
        }

        public void bindData(IBContract child){
            if(child != null){
                name.setText(child.getFirstLineInfo());
                // Shows the main-future drawable only for contracts that refer to the main future,
                // and passes 0 otherwise.
                ViewUtil.setTextViewDrawable(name, child.isReferMainFuture() ? R.drawable.ic_future_main : 0, 2);
                code.setText(child.getSecondLineInfo());
                change.setText(child.getChangeString());
                changeRatio.setText(child.getChangeRatioString());
                // One color from the contract is applied to both change and change ratio so the
                // two agree.
                int color = child.getChangeColor();
                change.setTextColor(color);
                changeRatio.setTextColor(color);
                volume.setText(child.getVolumeText());
                latestPrice.setText(child.getLatestPriceString());
                // The listener is reset on every bind, so a recycled row opens the contract it
                // currently shows.
                itemView.setOnClickListener(view -> {
                    Navigations.startStockDetail(context, child);
                });
            }
        }
    }
}
