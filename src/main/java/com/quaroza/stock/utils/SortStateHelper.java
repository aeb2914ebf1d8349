/*
 * Keeps a TextView's sort icon in step with a three-state sort value: ascending, descending or
 * default. Every state change ends in updateIcon, so the drawable matches currentSort.
 */
package com.quaroza.stock.utils;

import android.widget.TextView;

import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;

public class SortStateHelper {
    private final TextView textView;
    /**
     * Must hold one of the three constants and never be null, since it is switched on and compared
     * with equals.
     */
    public String currentSort = DEFAULT;
    /**
     * Stored for callers and not read by this class.
     */
    public String key = "";
    public boolean containDefaultSort = true;

    public SortStateHelper(TextView textView) {
        this.textView = textView;
        updateIcon();
    }

    public SortStateHelper(TextView textView, String currentSort) {
        this.textView = textView;
        this.currentSort = currentSort;
        updateIcon();
    }

    public SortStateHelper(TextView textView, String currentSort, String key) {
        this.textView = textView;
        this.currentSort = currentSort;
        this.key = key;
        updateIcon();
    }

    public void setContainDefaultSort(boolean containDefaultSort) {
        this.containDefaultSort = containDefaultSort;
        // Without a default state, the current value is moved to descending.
        if (!containDefaultSort) currentSort = DESC;
        updateIcon();
    }

    public void resetSortIcon() {
        currentSort = DEFAULT;
        updateIcon();
    }

    public void setSortIcon(String sort) {
        currentSort = sort;
        updateIcon();
    }

    /**
     * The cycle goes default, then descending, then ascending, then back to default. When
     * containDefaultSort is false, it alternates between descending and ascending. An unknown
     * value stays unchanged.
     */
    public void turnSortType() {
        switch (currentSort) {
            case DESC:
                currentSort = ASC;
                break;
            case ASC:
                if (containDefaultSort) currentSort = DEFAULT;
                else currentSort = DESC;
                break;
            case DEFAULT:
                currentSort = DESC;
                break;
        }
        updateIcon();
    }

    public boolean isChecked() {
        return !currentSort.equals(DEFAULT);
    }

    /**
     * An unrecognized value leaves the existing drawable in place.
     */
    private void updateIcon() {
        switch (currentSort) {
            case DESC:
                ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortDownIcon, 2);
                break;
            case ASC:
                ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpIcon, 2);
                break;
            case DEFAULT:
                ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpDownIcon, 2);
                break;
        }
    }

    /**
     * These serve as switch case labels, so they must stay compile-time constants.
     */
    public static final String ASC = "asc";
    public static final String DESC = "desc";
    public static final String DEFAULT = "default";
}
