/*
 * Selection listener that separates every selection from real changes: onEverySelection runs on
 * each callback, while onItemChanged runs only when a previously seen position differs from the
 * new one.
 */
package com.quaroza.stock.interfaces;

import android.view.View;
import android.widget.AdapterView;

abstract public class OnItemChangedListener implements AdapterView.OnItemSelectedListener {

    /**
     * -1 means nothing seen yet, so the first selection never counts as a change.
     */
    int previousPosition = -1;

    @Override
    final public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.onEverySelection(parent, view, position, id);
        // Example: selections 0, 0, 2 call onItemChanged once, for position 2.
        if (previousPosition != -1 && previousPosition != position) {
            onItemChanged(parent, view, position, id);
        }
        previousPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void onEverySelection(AdapterView<?> parent, View view, int position, long id) {

    }

    public abstract void onItemChanged(AdapterView<?> parent, View view, int position, long id);

}
