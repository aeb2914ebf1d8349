/*
 * Reports whether the item at an adapter position acts as a sticky header.
 */
package com.quaroza.stock.ui.recyclerview.sticky;

public interface StickyHeaderListener {
    boolean isStickyHeader(int adapterPosition);
}
