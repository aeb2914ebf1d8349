/*
 * Extends the library's load-more container contract with a refreshComplete callback.
 */
package com.quaroza.stock.ui.loadmore

import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer

interface LoadMoreController : LoadMoreContainer {
    fun refreshComplete()
}
