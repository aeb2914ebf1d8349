/*
 * Provides a developer panel for viewing and editing the app's API route URLs, resetting them,
 * toggling sign-in for auto tests, and copying the server URI to or from the clipboard. During
 * init the layout is inflated and updateData builds a RouteAdapter from the (key, url) pairs
 * returned by ApiConfigUtils.getRootUrl. Row edits are written straight into each RouteItem, and
 * saveConfig then saves the adapter's list and finishes the hosting Activity. Tapping a route name
 * requests a QR scan and records that row's position, and a later setOcrScanUrl call writes the
 * scanned URL into that row. The host must call registerLifeCycle so that the ROUTE_URL_UPDATE
 * receiver, which rebuilds the list, follows the lifecycle.
 */
package com.quaroza.kernel.dev

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.lazyFind
import base.stock.tools.permissions.PermissionsAuth
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.widget.AdapterLinearLayout
import base.stock.widget.PrefItemView

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.dev.ApiConfigUtils.RouteItem
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.tigerkernel.R

import java.util.ArrayList

/**
 * JvmOverloads also generates the (Context, AttributeSet) constructor that XML inflation uses; a
 * null context throws at construction.
 */
class RouteSettingView @kotlin.jvm.JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    FrameLayout(context!!, attrs), ViewBroadCastHelper.OnRegisterEvent {
    private var btnOk: Button
    private var btnReset: Button
    /**
     * Replaced on every updateData call; because init calls updateData, it is non-null once
     * construction finishes.
     */
    private var adapter: RouteAdapter? = null
    private var listView: AdapterLinearLayout
    private var viewBroadCastHelper: ViewBroadCastHelper
    private val autoTestSignIn: PrefItemView
    private val exportConfig: TextView by lazyFind(this, R.id.export_config)
    private val importConfig: TextView by lazyFind(this, R.id.import_config)

    init {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated views to this FrameLayout, so the findViewById
        // lookups below search this view.
        val v = inflater.inflate(R.layout.layout_widget_route_setting, this, true)
        btnReset = v.findViewById(R.id.btn_reset)
        btnOk = v.findViewById(R.id.btn_ok)
        listView = v.findViewById(R.id.list)
        // Must run after btnOk and listView are assigned, because updateData uses both of them.
        updateData()
        val listener = OnClickListener { view -> saveConfig() }
        btnOk.setOnClickListener(listener)
        btnReset.setOnClickListener {
            // Turns off the debug URL and refetches the server URL; the list shown here is not
            // rebuilt in this handler.
            ApiConfigUtils.setIsUseDebugUrl(false)
            RouteModel.forceUpdateServerUrl(false)
            Toasts.showOnMainThread("重置完成")
        }
        viewBroadCastHelper = ViewBroadCastHelper(this)
        autoTestSignIn = findViewById<PrefItemView>(R.id.pref_item_auto_test_signin)

        autoTestSignIn.checkBox.isChecked = KernelPrefs.isSignInForAutoTest()

        autoTestSignIn.setOnCheckedChangeListener { _, isChecked ->
            KernelPrefs.setSignInForAutoTest(isChecked)
        }
        exportConfig.setOnClickListener {
            AndroidUtil.copyToClipboard(KernelPrefs.getServerUri())
        }
        importConfig.setOnClickListener {
            ApiConfigUtils.setIsUseDebugUrl(true)
            // An empty clipboard becomes an empty string before it is saved; the list is then
            // rebuilt from the updated root URLs.
            val uri = AndroidUtil.getClipboardData()
            ApiConfigUtils.saveAndUpdateUrl(uri ?: "")
            updateData()
        }
    }

    /**
     * Saves every row, including edits not yet committed elsewhere, with the debug URL switched
     * on, then closes the hosting Activity.
     */
    fun saveConfig() {

        ApiConfigUtils.setIsUseDebugUrl(true)
        ApiConfigUtils.saveAndUpdateUrl(adapter!!.getList())

        Toasts.showOnMainThread(R.string.mobile_comm_common_save_successfully)

        // walk the ContextWrapper chain up to the hosting Activity
        var context: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        // Moves down the baseContext chain and stops at the first Activity; it ends with null when
        // a context is not a ContextWrapper or has no base, and then finish is skipped.
        while (context != null) {
            activity = if (Activity::class.java.isAssignableFrom(context.javaClass)) context as Activity else null
            if (activity != null) {
                break
            }
            context = if (context is ContextWrapper) {
                if (context.baseContext == null) {
                    null
                } else {
                    context.baseContext.unwrapTigerContext()
                }
            } else {
                null
            }
        }
        activity?.finish()
    }

    private fun updateData() {
        // walk the ContextWrapper chain up to the hosting Activity
        var context: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (context != null) {
            activity = if (Activity::class.java.isAssignableFrom(context.javaClass)) context as Activity else null
            if (activity != null) {
                break
            }
            context = if (context is ContextWrapper) {
                if (context.baseContext == null) {
                    null
                } else {
                    context.baseContext.unwrapTigerContext()
                }
            } else {
                null
            }
        }
        // A new adapter is created on every call, so editPos resets to -1 and a scan started
        // before a refresh cannot be applied to the rebuilt list.
        adapter = RouteAdapter(activity)
        // With no local server URI stored, a refresh is forced before the root URLs are read.
        if (RouteModel.getLocalServerUri() == null) {
            RouteModel.forceUpdateServerUrl(false)
        }


        val data = ArrayList<RouteItem>()

        // Each (key, url) pair becomes one row, in the order getRootUrl yields them.
        for (entry in ApiConfigUtils.getRootUrl()) {
            data.add(RouteItem(entry.first, entry.second))
        }
        adapter!!.addAll(data)
        listView.setAdapter(adapter!!)
        btnOk.isEnabled = true
        btnOk.setText(R.string.common_ok_4)
    }

    override fun registerEvent() {
        // The broadcast helper delivers this receiver only while the lifecycle passed to
        // registerLifeCycle allows it.
        viewBroadCastHelper.registerEvent(Event.ROUTE_URL_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateData()
            }
        })
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * Null or empty results are ignored; otherwise the URL goes to the row whose name was last
     * tapped.
     */
    fun setOcrScanUrl(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            adapter!!.setItemUrl(url)
        }
    }

    class RouteAdapter(private val activity: Activity?) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(activity)

        /**
         * Display names are cached per key; for example "BASE_QUOTE_URL" becomes "QUOTE" after
         * both substrings are stripped.
         */
        private val nameCache = mutableMapOf<String, String>()
        private val route = mutableListOf<RouteItem>()
        /**
         * A value of -1 means no row has been chosen for a scan.
         */
        private var editPos = -1
        override fun getCount(): Int {
            return route.size
        }

        override fun getItem(position: Int): RouteItem {
            return route[position]
        }

        override fun getItemId(position: Int): Long {
            // Every row reports id 0, so the id cannot tell rows apart.
            return 0
        }

        /**
         * A new row is inflated only when there is no convertView; a recycled row reuses the
         * holder stored in its tag and is rebound to the new position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            if (convertView == null) {
                val view = inflater.inflate(R.layout.list_item_widget_route_setting, parent, false)
                val holder = RouteViewHolder(view)
                holder.bind(getItem(position), position)
                view.tag = holder
                return view;
            } else {
                val holder = convertView.tag as RouteViewHolder
                holder.bind(getItem(position), position)
                return convertView
            }
        }

        fun addAll(data: List<RouteItem>?) {
            // Appends to the existing rows without clearing them and throws on null; updateData
            // avoids duplicates by creating a fresh adapter each time.
            route.addAll(data!!)
            notifyDataSetChanged()
        }

        fun getList(): List<RouteItem> = route

        private fun startScan(activity: Activity?) {
            // The scan screen is opened inside the permission callback, with REQUEST_CODE_SCAN
            // identifying the result.
            PermissionsAuth.requestCamera(activity) { r, l ->
                Navigations.startQrCodeScan(activity, REQUEST_CODE_SCAN)
            }
        }

        fun setItemUrl(url: String?) {
            if (!TextUtils.isEmpty(url)) {
                val n = count
                // Applies the URL only when editPos falls in 0 until count; for example, with 3
                // rows and editPos 2 the third row is updated, while editPos -1 changes nothing.
                if ((n > 0) and (editPos >= 0) and (editPos < n)) {
                    val item = getItem(editPos)
                    item.saveVisibleUrl(url!!)
                    notifyDataSetChanged()
                }
            }
        }

        inner class RouteViewHolder(var itemView: View) {
            private val routeName: TextView = itemView.findViewById(R.id.route_name)
            private val routeValue: EditText = itemView.findViewById(R.id.route_url)

            fun bind(item: RouteItem, position: Int) {
                if (nameCache[item.key] == null) {
                    nameCache[item.key] = item.key.replace("BASE_", "").replace("_URL", "")
                }

                routeName.text = nameCache[item.key]
                routeName.setOnClickListener {
                    // Fast repeated taps are ignored so that at most one scan is started.
                    if (!ViewUtil.isFastClick()) {
                        startScan(activity)
                        // The position captured at bind time is recorded so that setItemUrl knows
                        // which row to update.
                        editPos = position
                    }
                }
                // The text is set before the watcher below is added, so loading the initial value
                // does not call saveVisibleUrl.
                routeValue.setText(item.visibleUrl)
                routeValue.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Each keystroke updates the bound RouteItem right away; saveConfig later
                        // reads these values from getList.
                        item.saveVisibleUrl(s.toString())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })
            }
        }

        companion object {
            /**
             * The request code the QR scan is started with, which lets the caller match the scan
             * result.
             */
            const val REQUEST_CODE_SCAN = 1001
        }
    }
}
