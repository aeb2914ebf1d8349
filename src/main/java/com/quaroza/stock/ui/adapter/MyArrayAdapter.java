/*
 * Holds the items in mObjects and makes one TextView row per item from a layout resource. Each
 * edit (add, insert, remove, sort, clear) runs under mLock on the active list, which is the
 * unfiltered copy while a filter is in use, then notifies unless notifying was switched off. The
 * prefix filter saves the full list in mOriginalValues on its first run and swaps a filtered list
 * into mObjects when it publishes. The whole-list setters drop that copy, so showing new items
 * ends any filtering.
 */
package com.quaroza.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ListView / Spinner adapter backed by a list, like the platform ArrayAdapter, but with its list,
 * lock and inflater open to subclasses, and with whole-list setters (set, setDirectly,
 * addAllAfterClear). Rows inflated from the given resource show item.toString() in a TextView:
 * the root itself when no text view id is given.
 */
public class MyArrayAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Guards mObjects and mOriginalValues; filters run on a worker thread.
     */
    protected final Object mLock = new Object();
    protected List<T> mObjects;
    /**
     * The unfiltered list, set while a filter narrows mObjects; null when none is in use.
     */
    protected ArrayList<T> mOriginalValues;
    protected Context mContext;
    protected LayoutInflater mInflater;

    private int mResource;
    private int mDropDownResource;
    private int mFieldId;
    private boolean mNotifyOnChange = true;
    private Filter mFilter;

    public MyArrayAdapter(Context context) {
        this(context, 0, 0, new ArrayList<T>());
    }

    public MyArrayAdapter(Context context, int resource) {
        this(context, resource, 0, new ArrayList<T>());
    }

    public MyArrayAdapter(Context context, int resource, int textViewResourceId) {
        this(context, resource, textViewResourceId, new ArrayList<T>());
    }

    public MyArrayAdapter(Context context, int resource, T[] objects) {
        // Arrays.asList gives a fixed-size list, so the array is copied into an ArrayList for add
        // and remove to work.
        this(context, resource, 0, new ArrayList<>(Arrays.asList(objects)));
    }

    /**
     * Here the second layout is the drop-down row, as setDropDownViewResource sets it.
     */
    public MyArrayAdapter(Context context, int resource, int dropDownResource, T[] objects) {
        // The main constructor sets the drop-down layout to resource, so dropDownResource has to
        // be assigned after it.
        this(context, resource, 0, new ArrayList<>(Arrays.asList(objects)));
        mDropDownResource = dropDownResource;
    }

    public MyArrayAdapter(Context context, int resource, List<T> objects) {
        this(context, resource, 0, objects);
    }

    public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = mDropDownResource = resource;
        mFieldId = textViewResourceId;
        // The given list is kept as the backing list itself; null becomes an empty list.
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public void add(T object) {
        synchronized (mLock) {
            activeList().add(object);
        }
        notifyIfNeeded();
    }

    public void addAll(Collection<? extends T> collection) {
        // A null collection changes nothing and sends no notification.
        if (collection == null) {
            return;
        }
        synchronized (mLock) {
            activeList().addAll(collection);
        }
        notifyIfNeeded();
    }

    /**
     * Replaces the contents with a copy of the collection; null leaves the adapter empty.
     */
    public void addAllAfterClear(Collection<? extends T> collection) {
        synchronized (mLock) {
            mOriginalValues = null;
            mObjects = new ArrayList<>();
            if (collection != null) {
                mObjects.addAll(collection);
            }
        }
        notifyIfNeeded();
    }

    /**
     * Same as addAllAfterClear: the adapter shows exactly the given items afterwards.
     */
    public void set(Collection<? extends T> collection) {
        addAllAfterClear(collection);
    }

    /**
     * Uses the given list itself as the backing list, without copying it.
     */
    public void setDirectly(List<T> list) {
        synchronized (mLock) {
            mOriginalValues = null;
            mObjects = list == null ? new ArrayList<T>() : list;
        }
        notifyIfNeeded();
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            activeList().add(index, object);
        }
        notifyIfNeeded();
    }

    public void remove(T object) {
        synchronized (mLock) {
            activeList().remove(object);
        }
        notifyIfNeeded();
    }

    public void clear() {
        synchronized (mLock) {
            activeList().clear();
        }
        notifyIfNeeded();
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            Collections.sort(activeList(), comparator);
        }
        notifyIfNeeded();
    }

    /**
     * The list the adapter shows now (the filtered one while a filter is in use).
     */
    public List<T> getList() {
        return mObjects;
    }

    public int indexOf(T item) {
        // Looks only in the list shown now, so while a filter is in use an item filtered out gives
        // -1.
        return mObjects.indexOf(item);
    }

    /**
     * Example: after setNotifyOnChange(false), three add calls redraw nothing; the next
     * notifyDataSetChanged redraws once and turns notifying back on.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Notifying on change comes back on after every notify, so switching it off lasts only
        // until the next explicit notify.
        mNotifyOnChange = true;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    public void setDropDownViewResource(int resource) {
        mDropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        // A recycled view is reused as it is, so it must come from the same layout as the row
        // being drawn.
        View view = convertView != null ? convertView : mInflater.inflate(resource, parent, false);
        TextView text;
        try {
            // With no field id the whole row must be the TextView; any other root type ends in an
            // IllegalStateException.
            text = mFieldId == 0 ? (TextView) view : (TextView) view.findViewById(mFieldId);
        } catch (ClassCastException e) {
            throw new IllegalStateException("MyArrayAdapter requires the resource ID to be a TextView", e);
        }
        if (text == null) {
            throw new IllegalStateException("Failed to find view with ID " + mFieldId + " in item layout");
        }
        T item = getItem(position);
        // CharSequence items are set unchanged, keeping any styling; others go through
        // String.valueOf, which shows "null" for a null item.
        text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on first use; the same filter serves every later call.
        if (mFilter == null) {
            mFilter = new PrefixFilter();
        }
        return mFilter;
    }

    private List<T> activeList() {
        // Edits made while filtered go to the full list, so they stay once the filter is cleared;
        // the shown list changes only at the next publish.
        return mOriginalValues != null ? mOriginalValues : mObjects;
    }

    private void notifyIfNeeded() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the items whose text, or one of whose words, starts with the constraint (case
     * ignored); an empty constraint brings back the whole list.
     */
    private class PrefixFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<T> values;
            // Runs on the filter's worker thread: the full list is saved once, on the first run,
            // and copied under the lock so the matching below works on a snapshot.
            synchronized (mLock) {
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mObjects);
                }
                values = new ArrayList<>(mOriginalValues);
            }
            if (prefix == null || prefix.length() == 0) {
                results.values = values;
                results.count = values.size();
                return results;
            }
            // Both sides are lowercased with the default locale so case is ignored.
            String prefixString = prefix.toString().toLowerCase();
            ArrayList<T> newValues = new ArrayList<>();
            for (T value : values) {
                String valueText = String.valueOf(value).toLowerCase();
                if (valueText.startsWith(prefixString)) {
                    newValues.add(value);
                } else {
                    // Example: for "Apple Inc" and "in", the whole text does not match but the
                    // word "inc" does, so the item is kept. Words are split on single spaces only,
                    // and the break stops an item being added twice.
                    for (String word : valueText.split(" ")) {
                        if (word.startsWith(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. mObjects becomes the filtered list while mOriginalValues
            // stays until a whole-list setter clears it; zero matches invalidates the list,
            // otherwise it is told to redraw.
            mObjects = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
