/*
 * Creates the footer row for a RecyclerView list and wraps it in a DslBindableInflater with an
 * empty list. It fixes the row's size and padding and registers BottomFooterBinder, so every bind
 * refreshes the footer from portfolio data.
 */
package com.quaroza.portfolio.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.hardware.DensityUtil
import com.quaroza.stock.ui.widget.ListFooterTipsView
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.MATCH_PARENT
import com.quaroza.stock.utils.WRAP_CONTENT
import com.quaroza.stock.utils.notifyOnFinishInflate

internal class BottomFooterInflaterFactory(private val resId:Int)
    :Function1<ViewGroup,DslBindableInflater<Any?>> {
    override fun invoke(parent:ViewGroup):DslBindableInflater<Any?> {
        //resId为-1时通过反射直接构造，否则从布局加载
        val view:View = if(resId == -1)
                // Uses the (Context, AttributeSet) constructor with null attributes. If that
                // constructor is missing, getConstructor throws NoSuchMethodException.
                ListFooterTipsView::class.java.getConstructor(Context::class.java,AttributeSet::class.java).newInstance(parent.context,null)
            else LayoutInflater.from(parent.context).inflate(resId,parent,false) as ListFooterTipsView
        val inflater = DslBindableInflater<Any?>(view, ArrayList())
        (view as ListFooterTipsView).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT)
            setLayoutPortfolioPackageVisible(false)
            setPadding(0,0,0, DensityUtil.dp2px(30f))
            inflater.onBind(BottomFooterBinder(this))
        }
        if(view.layoutParams == null)
            view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        inflater.setLayoutParams()
        // Only the reflective path needs this, because LayoutInflater already runs the
        // finish-inflate step for views it inflates.
        if(resId == -1)
            inflater.notifyOnFinishInflate(view)
        return inflater
    }
}
