/*
 * SparseArray whose changed flag turns on when a non-null value unequal to the one already stored
 * at that key is put. The flag stays on until reset, and null puts never set it.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter;

import android.util.SparseArray;

public class DetectableValueMap<E> extends SparseArray<E> {
    private boolean changed = false;

    @Override
    public void put(int i, E o) {
        if (!changed) {
            if (o == null) {
                // null 值不视为变化
            } else if (!o.equals(get(i))) {
                changed = true;
            }
        }
        super.put(i, o);
    }

    public boolean isChanged() {
        return changed;
    }

    public void reset() {
        changed = false;
    }
}
