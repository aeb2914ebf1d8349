/*
 * Caches findViewById results per root view in a SparseArray stored as that view's tag, so
 * repeated get calls with the same id skip the tree search.
 */
package com.quaroza.stock.ui.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag must be unset or already this cache. A lookup that found nothing is stored as
        // null and searched again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (null == viewHolder) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (null == childView) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // The unchecked cast means a wrong T fails at the caller's assignment, not here.
        return (T) childView;
    }
}
