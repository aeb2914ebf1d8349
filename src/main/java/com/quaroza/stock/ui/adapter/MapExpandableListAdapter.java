package com.quaroza.stock.ui.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An expandable list whose groups are the keys of a map, in the order they were added, and whose
 * children are each key's list. Subclasses draw the rows.
 */
public abstract class MapExpandableListAdapter<K, V> extends BaseExpandableListAdapter {

    private final Context context;
    private final Map<K, List<V>> groups = new LinkedHashMap<>();
    private final List<K> keys = new ArrayList<>();

    public MapExpandableListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Adds the group, or replaces the children of a key already there. */
    public void addGroup(K key, List<V> children) {
        if (!groups.containsKey(key)) {
            keys.add(key);
        }
        groups.put(key, children == null ? new ArrayList<V>() : new ArrayList<>(children));
        notifyDataSetChanged();
    }

    public void clear() {
        groups.clear();
        keys.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<V> children = groups.get(keys.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public K getGroup(int groupPosition) {
        return keys.get(groupPosition);
    }

    @Override
    public V getChild(int groupPosition, int childPosition) {
        return groups.get(keys.get(groupPosition)).get(childPosition);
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
