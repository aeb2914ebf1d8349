/*
 * Callbacks for search query text changes and search-button clicks.
 */
package com.quaroza.stock.ui.search;

public interface SearchFragmentListener {

    // 输入变化时
    void queryText(String query);

    // 点击搜索按钮
    void onClickSearch();
}
