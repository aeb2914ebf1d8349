/*
 * Keeps a list of items behind a RecyclerView adapter and sends RecyclerView the notification that
 * matches each edit. Edits to the list run under a lock on a private object. Most of them send
 * notifications only while autoNotify is on, so callers can batch changes and refresh once. The
 * item count is read straight from the list, so each edit has to be followed by its notification
 * before RecyclerView next reads the count. getData returns the live list, and setDirectly adopts
 * the caller's list rather than copying it.
 */
package com.quaroza.stock.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.data.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RecycleView list adapter base class
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Zero-length array used only as the monitor for the synchronized blocks; it holds no items.
     */
    private final byte[] lock = new byte[0];
    /**
     * When false, the edit methods that check this flag change the list without notifying, and the
     * caller must then notify, for example with notifyDataSetChanged after a batch.
     */
    private boolean autoNotify = true;

    /**
     * Backing list that size() and getItemCount read directly; setDirectly replaces it by
     * reference.
     */
    private List<T> data = new ArrayList<>();


    public RecyclerArrayAdapter() {
    }

    public boolean isAutoNotify() {
        return autoNotify;
    }


    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }


    public void add(T data) {
        synchronized (lock) {
            this.data.add(data);
            if (autoNotify) {
                // After an append the new item sits at size - 1, so the third add to an empty list
                // reports position 2.
                notifyItemInserted(this.data.size() - 1);
                notifyItemRangeChanged(this.data.size() - 1, 1);
            }
        }
    }

    public void add(int index, T data) {
        synchronized (lock) {
            this.data.add(index, data);
            if (autoNotify) {
                notifyItemInserted(index);
                // An insert shifts every later item, so the range from index to the end is
                // rebound. Inserting at 2 into a list that now holds 5 items rebinds positions 2
                // to 4, a count of 5 - 2 = 3.
                notifyItemRangeChanged(index, size() - index);
            }
        }
    }

    public void addAll(List<T> data, boolean refresh) {

        if (data == null) {
            return;
        }

        // With refresh, an empty list clears the adapter and sends a range-removed notification,
        // and a non-empty list replaces the contents; without refresh the items are appended.
        if (refresh) {
            if (CollectionUtil.isEmpty(data)) {
                clear();
            } else {
                setData(data);
            }
        } else {
            addAll(data);
        }

    }

    public void addAll(Collection<? extends T> collection) {

        if (collection == null) {
            return;
        }

        synchronized (lock) {
            this.data.addAll(collection);
            if (autoNotify) {
                // An append is reported as a full data-set change rather than as an inserted
                // range.
                notifyDataSetChanged();
            }
        }
    }

    public void setData(List<T> data) {

        if (data == null) {
            return;
        }

        synchronized (lock) {
            // The caller's items are copied into the existing list, so later changes to the
            // argument do not reach the adapter.
            this.data.clear();
            this.data.addAll(data);
            if (autoNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void setData(T header, List<T> data) {

        if (data == null) {
            return;
        }

        synchronized (lock) {
            this.data.clear();
            // The header is added only ahead of real items; an empty list leaves the adapter
            // empty, with no lone header.
            if (!data.isEmpty()) {
                this.data.add(header);
                this.data.addAll(data);
            }
            if (autoNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void setData(List<T> data, T end) {

        if (data == null) {
            return;
        }

        synchronized (lock) {
            this.data.clear();
            // end is appended only after a non-empty list and only when it is not null; an empty
            // list leaves the adapter empty.
            if (!data.isEmpty()) {
                this.data.addAll(data);
                if (end != null) {
                    this.data.add(end);
                }
            }
            if (autoNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void setData(List<T> data, List<T> end) {

        if (end == null) {
            return;
        }

        synchronized (lock) {
            this.data.clear();
            // Both lists are added only when end has items; an empty end leaves the adapter empty
            // whatever data holds.
            if (!end.isEmpty()) {
                this.data.addAll(data);
                this.data.addAll(end);
            }
            if (autoNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void rangeRemove(int start, int end) {

        // end is exclusive and this check runs before the lock is taken; for example, start 2 and
        // end 5 pass on a list of 6.
        if (start < 0 || end > data.size() || start >= end) {
            return;
        }

        synchronized (lock) {
            List<T> ts = new ArrayList<>();
            for (int i = start; i < end; i++) {
                ts.add(data.get(i));
            }
            // end is reused as the count of collected items, end - start. With start 2 and end 5
            // it becomes 3, so subList(2, 5) is cleared and positions 2 to 4 are reported removed,
            // whatever autoNotify holds.
            end = ts.size();
            data.subList(start, start + end).clear();
            if (end > 0) {
                notifyItemRangeRemoved(start, end);
            }
        }
    }

    public void setDirectly(List<T> data) {
        setDirectly(data, true);
    }

    public void setDirectly(List<T> data, boolean notify) {
        if (data == null)
            return;

        synchronized (lock) {
            // The adapter keeps the caller's list itself, so its own edits change that list, and
            // changes made by the caller show up without a notification. The notify flag is used
            // here in place of autoNotify.
            this.data = data;
        }
        if (notify)
            notifyDataSetChanged();
    }

    public boolean replace(T old, T news) {
        // Looks up the first equal item; when none matches, indexOf gives -1 and the position
        // overload returns false.
        return replace(indexOf(old), news);
    }

    public int remove(Object data) {
        synchronized (lock) {
            // Removes only the first equal element and returns its former index, or -1 when none
            // matches.
            int index = this.data.indexOf(data);
            if (index != -1) {
                this.data.remove(index);
                if (autoNotify) {
                    notifyDataSetChanged();
                }
            }
            return index;
        }
    }

    public int remove2(T data) {
        synchronized (lock) {
            int index = this.data.indexOf(data);
            if (index != -1) {
                this.data.remove(index);
                if (autoNotify) {
                    // Same removal as remove(Object), but it reports the single removal and
                    // rebinds the shifted tail instead of refreshing every row.
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, size() - index);
                }
            }
            return index;
        }
    }

    public void remove(int index) {
        synchronized (lock) {
            // -1, as returned by indexOf, is skipped; any other position is passed to the list's
            // remove.
            if (index != -1) {
                this.data.remove(index);
                if (autoNotify) {
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, size() - index);
                }
            }
        }
    }

    public boolean replace(int position, T t) {
        // The bounds check runs outside the lock, and the change is reported whatever autoNotify
        // holds.
        if (position < 0 || position >= data.size())
            return false;

        synchronized (lock) {
            data.set(position, t);
            notifyItemChanged(position);
            return true;
        }
    }

    public boolean move(int fromPosition, int toPosition) {

        synchronized (lock) {
            // Both positions must lie inside the list; the move and its notification ignore
            // autoNotify.
            if (!CollectionUtil.checkBounds(data, fromPosition) || !CollectionUtil.checkBounds(data, toPosition)) {
                return false;
            }
            CollectionUtil.move(data, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }


    public void clear() {
        synchronized (lock) {
            if (this.data.size() > 0) {
                // The size is captured before clearing, because the removed range must cover the
                // old count.
                int cursize = this.data.size();
                this.data.clear();
                if (autoNotify) {
                    notifyItemRangeRemoved(0, cursize);
                }
            }
        }
    }

    public int size() {
        return data.size();
    }

    public T get(int position) {
        return data.get(position);
    }

    public int indexOf(T t) {
        return data.indexOf(t);
    }

    public List<T> getData() {
        return data;
    }

    public T getLastData() {
        synchronized (lock) {
            if (data != null && !data.isEmpty()) {
                return data.get(data.size() - 1);
            }
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return size();
    }

    public void sort(Comparator<? super T> c) {
        synchronized (lock) {
            // Sorts in place under the lock; the full refresh is sent after the lock is released
            // and regardless of autoNotify.
            Collections.sort(data, c);
        }
        notifyDataSetChanged();
    }
}
