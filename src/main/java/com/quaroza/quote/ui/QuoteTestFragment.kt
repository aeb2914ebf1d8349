/*
 * Inflates a test layout and registers the fragment as the click listener of its portfolio_list
 * view. onClick then picks a branch by the view's id.
 */
package com.quaroza.quote.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.app.BaseFragment

import com.quaroza.quote.R

class QuoteTestFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quote_test, container, false)
        // The fragment itself is the listener, so these clicks arrive in onClick below.
        view.findViewById<View>(R.id.portfolio_list).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.portfolio_list -> {
            }
        }
    }
}
