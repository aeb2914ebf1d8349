/*
 * Shows chart indicators in an expandable list grouped by a string key, and each child row has an
 * add button that passes its ChartIndex to a registered listener. A group with no indicators still
 * reports one child, which is drawn as an "all added" message instead of an indicator row. Child
 * types tell the two kinds apart, so the list never recycles a message view as an indicator row.
 * The group indicator drawable gets a state set built from the expanded and empty flags. Expanding
 * or collapsing a group triggers a data-change notification so the rows are rebuilt.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaroza.quotechart.ChartIndex;
import com.quaroza.stock.ui.adapter.MapExpandableListAdapter;
import com.quaroza.stockdetail.R;

import java.util.List;

public class GraphIndexAdapter extends MapExpandableListAdapter<String, ChartIndex> {
    private static final int[] EMPTY_STATE_SET = {};
    private static final int[] GROUP_EXPANDED_STATE_SET = {android.R.attr.state_expanded};
    private static final int[] GROUP_EMPTY_STATE_SET = {android.R.attr.state_empty};
    private static final int[] GROUP_EXPANDED_EMPTY_STATE_SET = {android.R.attr.state_expanded, android.R.attr.state_empty};
    /**
     * The index into this table is built in setIndicatorState: bit 0 means expanded and bit 1
     * means empty, so the order of these four sets must stay as it is.
     */
    private static final int[][] GROUP_STATE_SETS = {EMPTY_STATE_SET, GROUP_EXPANDED_STATE_SET, GROUP_EMPTY_STATE_SET, GROUP_EXPANDED_EMPTY_STATE_SET};
    /**
     * Maps a group position to a loading flag; a position that was never set reads as false.
     */
    private SparseBooleanArray loadingState = new SparseBooleanArray();
    private OnChildClickListener onChildClickListener;

    public GraphIndexAdapter(Context context) {
        super(context);
    }

    protected void setIndicatorState(Drawable drawable, int groupPosition, boolean isExpanded) {
        // Example: an expanded, empty group gives 1 | (1 << 1) = 3, which selects the
        // expanded-plus-empty set, and a collapsed group with children gives 0, the empty state
        // set.
        int stateSetIndex = (isExpanded ? 1 : 0) | ((isGroupDataEmpty(groupPosition) ? 1 : 0) << 1);
        drawable.setState(GROUP_STATE_SETS[stateSetIndex]);
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setIndicatorLoadingState(int groupPosition, boolean progress) {
        loadingState.put(groupPosition, progress);
    }

    public boolean getLoadingState(int groupPosition) {
        return loadingState.get(groupPosition, false);
    }

    /**
     * Looks up the key at groupIndex and passes the list to the key-based addGroup; an index
     * outside 0 to group count - 1 changes nothing and returns false.
     */
    public boolean addGroup(int groupIndex, List<ChartIndex> list) {
        if (groupIndex >= 0 && groupIndex < getGroupCount()) {
            String key = getGroup(groupIndex);
            addGroup(key, list);
            return true;
        }
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_index_edit_line, parent, false);
            convertView.setTag(new HeadHolder(convertView));
        }
        HeadHolder holder = (HeadHolder) convertView.getTag();
        String key = getGroup(groupPosition);
        holder.name.setText(key);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns at least 1 so an empty group still has one child row to hold its message.
        return Math.max(super.getChildrenCount(groupPosition), 1);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 0 is the empty-message row and type 1 is an indicator row; getChildTypeCount must
        // stay equal to the number of types used here.
        if (isGroupDataEmpty(groupPosition) && childPosition == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    private boolean isGroupDataEmpty(int groupPosition) {
        return super.getChildrenCount(groupPosition) == 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The empty message is inflated fresh on every call and convertView is ignored.
        if (isGroupDataEmpty(groupPosition)) {
            return getEmptyView(groupPosition, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_index_edit_line_add, parent, false);
            convertView.setTag(new ItemHolder(convertView));
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();
        final ChartIndex index = getChild(groupPosition, childPosition);
        holder.name.setText(index.getIndexType().getName());
        // A new click handler is set on each bind because the holder is reused for other
        // indicators. The listener field is read at click time, so a listener set after binding is
        // still used.
        holder.btnAdd.setOnClickListener(view -> {
            if (onChildClickListener != null) {
                onChildClickListener.onClick(index);
            }
        });

        return convertView;
    }

    /**
     * Only group 0 (main chart) and group 1 (sub chart) get a message text; any other group keeps
     * the layout's own text.
     */
    public View getEmptyView(int groupPosition, ViewGroup parent) {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_index_edit_line_added_all, parent, false);
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_msg);
        if (groupPosition == 0) {
            emptyTv.setText(R.string.common_all_main_chart_indicators_have);
        } else if (groupPosition == 1) {
            emptyTv.setText(R.string.common_all_sub_chart_indicators_have);
        }
        return emptyView;
    }

    public interface OnChildClickListener {
        void onClick(ChartIndex index);
    }

    class ItemHolder {
        TextView name;
        ImageView btnAdd;

        public ItemHolder(View parent) {
            name = parent.findViewById(R.id.tv_name);
            btnAdd = parent.findViewById(R.id.btn_add_index);
        }
    }

    class HeadHolder {
        TextView name;

        public HeadHolder(View parent) {
            name = parent.findViewById(R.id.tv_name);
        }
    }
}
