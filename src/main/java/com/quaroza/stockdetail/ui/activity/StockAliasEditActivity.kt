/*
 * Lets the user set, change or delete a personal alias for one stock and toggle whether aliases
 * are shown. The stock arrives as JSON in the launching intent through putExtra and is decoded in
 * onCreate by extractExtra. The save action stays disabled until the typed text differs from the
 * stored alias or the checkbox changes. Saving with text runs an update or a create request, and
 * saving with empty text runs a delete request. After a successful request the cached aliases in
 * StockAliasModel are brought in line and the screen closes. Back presses with unsaved edits ask
 * whether to save first.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.auth.data.AliasDeleteParam
import com.quaroza.auth.data.AliasSaveParam
import com.quaroza.auth.data.AliasUpdateParam
import com.quaroza.auth.data.StockAliasItem
import com.quaroza.auth.model.CustomerSupportModel
import com.quaroza.auth.model.StockAliasModel
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.StockAliasDialog

class StockAliasEditActivity : BaseStockActivity() {

    private val stockName by lazyFind<TextView>(R.id.text_name)
    private val stockCode by lazyFind<TextView>(R.id.text_code)
    private val stockQuote by lazyFind<TextView>(R.id.text_quote)
    private val editAlias by lazyFind<EditText>(R.id.edit_alias)
    private val textAliasLength by lazyFind<TextView>(R.id.text_alias_length)
    private val checkBox by lazyFind<CheckBox>(R.id.check_box)
    private val layoutDelete by lazyFind<View>(R.id.layout_delete)
    private val imageDelete by lazyFind<ImageView>(R.id.image_delete)
    private val textDelete by lazyFind<TextView>(R.id.text_delete)

    /**
     * Set in onCreate before initView runs; later code dereferences it with !!, so listeners and
     * requests assume it is non-null.
     */
    private var stockMarket: StockMarket? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setContentView(R.layout.activity_stock_alias_edit)
        setTitle(R.string.common_set_comment_information)
        setActionTextRight(ResourceUtil.getString(R.string.common_save))
        // Starts disabled; the text watcher and the checkbox listener are the only places that
        // enable it.
        ViewUtil.setEnabled(actionTextRight, false)
        val intent = intent
        stockMarket = extractExtra(intent)
        initView()
    }

    private fun initView() {

        // Registered before the stored alias is filled in below, so that setText also fires
        // afterTextChanged; the text then equals the stored value, so save stays disabled.
        editAlias.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val alias = s.toString()
                // The counter updates only for non-empty text, so clearing the field leaves the
                // last count shown.
                if (!TextUtils.isEmpty(alias)) {
                    textAliasLength.text = alias.length.toString() + "/100"
                }
                // Enables save only when the text differs from the stored alias, e.g. stored
                // "tech" and typed "tech" gives disabled, typed "tech2" gives enabled.
                ViewUtil.setEnabled(actionTextRight, !StringUtil.equals(alias, StockAliasModel.getStockAlias(stockMarket!!.key)?.store))
            }
        })


        stockMarket?.run {
            stockName.text = nameCN
            stockCode.text = pureSymbol
            stockQuote.text = "${latestPriceString} ${changeString} ${changeRatioString}"
            stockQuote.setTextColor(changeColor)
            val stockAlias = StockAliasModel.getStockAlias(key)
            if (!TextUtils.isEmpty(stockAlias?.store)) {
                editAlias.setText(stockAlias?.store)
            }
        }
        ViewUtil.setFocusOnEditText(editAlias)
        checkBox.isChecked = QuotePrefs.isShowStockAlias()
        // The preference is written as soon as the box changes, not on save; save is enabled so
        // the user can confirm and leave.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            QuotePrefs.setShowStockAlias(isChecked)
            ViewUtil.setEnabled(actionTextRight, true)
        }


        // True when an alias is already stored for this stock; the delete text, icon and area are
        // enabled or greyed to match.
        val save = StockAliasModel.getStockAlias(stockMarket!!.key) != null
        ViewUtil.setEnabled(textDelete, save)
        imageDelete.setImageResource(ResourceUtil.getDrawableResId(context, if (save) R.attr.icDelete2 else R.attr.icDelete))
        ViewUtil.setEnabled(layoutDelete, save)

        layoutDelete.setOnClickListener {
            // Drops rapid repeat taps so one delete request is sent per tap burst.
            if (ViewUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A preference decides whether a confirmation dialog sits in front of the delete
            // request.
            if (QuotePrefs.showAlertWhenDeleteAlias()) {
                StockAliasDialog.showDeleteStockAliasDialog(context, DialogInterface.OnClickListener { dialog, which ->
                    delete()
                })
            } else {
                delete()
            }
        }
    }

    override fun onBackPressed() {
        stockMarket?.let {
            val stockAlias = StockAliasModel.getStockAlias(it.key)
            val alias = editAlias.text.toString()
            val empty = TextUtils.isEmpty(alias)
            // finish() does not return from this block, so the comparison below still runs in this
            // case.
            if (empty && TextUtils.isEmpty(stockAlias?.store)) {
                finish()
            }
            // When the text differs from the stored alias, the positive button saves non-empty
            // text or deletes the alias for empty text, and the negative button closes without a
            // request.
            if (!StringUtil.equals(alias, stockAlias?.store)) {
                MessageDialogs.showMessage(context, R.string.common_save_comment_information, R.string.empty,
                        R.string.common_save, R.string.common_do_not_save,
                        DialogInterface.OnClickListener { dialog, which ->
                            if (!TextUtils.isEmpty(alias)) {
                                save(alias)
                            } else {
                                delete()
                            }
                        },
                        DialogInterface.OnClickListener { dialog, which -> finish() })
            } else {
                finish()
            }
            // Called on every back press that has a stock, before the user answers any dialog.
            AccountKernelModel.updatePersonalSetting()
        }
    }

    /**
     * Empty text means delete, so clearing the field and saving removes the alias.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        val alias = editAlias.text.toString()
        if (!TextUtils.isEmpty(alias)) {
            save(alias)
        } else {
            delete()
        }
    }

    /**
     * Updates the existing alias when one is cached for the stock, otherwise creates one; closes
     * only after the server reports success.
     */
    private fun save(alias: String) {
        // Callers pass only non-empty text, so this branch is not reached from them; finish() here
        // does not stop the code below.
        if (TextUtils.isEmpty(alias)) {
            finish()
        }
        if (!TextUtils.isEmpty(stockMarket?.key)) {
            val stockAlias = StockAliasModel.getStockAlias(stockMarket!!.key)
            if (stockAlias != null) {
                // The cached item's store is changed before the request is sent, and the model is
                // told about it only on success.
                stockAlias.store = alias
                val param = AliasUpdateParam(stockAlias.id, stockAlias.name, alias)
                CustomerSupportModel.updateStockAlias(param)
                        .scheduleUIResumed(this).whenComplete { t, u ->
                            if (t.isSuccess) {
                                Toasts.show(context, R.string.mobile_comm_common_save_successfully)
                                StockAliasModel.updateStockAlias(stockAlias)
                                finish()
                            }
                        }
            } else {
                // A new alias is keyed by the stock's key; the server assigns its id, which is why
                // the cache is reloaded rather than patched.
                val param = AliasSaveParam(stockMarket!!.key, alias)
                val stockAliasItem = StockAliasItem()
                stockAliasItem.name = stockMarket!!.key
                stockAliasItem.store = alias
                CustomerSupportModel.saveStockAlias(param)
                        .scheduleUIResumed(this).whenComplete { t, u ->
                            if (t.isSuccess) {
                                Toasts.show(context, R.string.mobile_comm_common_save_successfully)
                                // The reload is posted 300 ms later on the activity handler while
                                // finish() runs at once.
                                handler.postDelayed({
                                    StockAliasModel.loadStockAlias()
                                }, 300)
                                finish()
                            } else {
                                Toasts.show(context, t.errorData.errorMessage)
                            }
                        }
            }
        }
    }

    /**
     * Does nothing when no alias is cached, so the screen then stays open.
     */
    private fun delete() {
        val stockAlias = StockAliasModel.getStockAlias(stockMarket!!.key)
        if (stockAlias != null) {
            val param = AliasDeleteParam(stockAlias.id)
            CustomerSupportModel.deleteStockAlias(param).scheduleUIResumed(this).whenComplete { t, u ->
                if (t.isSuccess) {
                    Toasts.show(context, R.string.common_deleted_successfully)
                    StockAliasModel.deleteStockAlias(stockAlias)
                    finish()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun putExtra(intent: Intent, stockMarket: StockMarket) {
            intent.putExtra("string", toJson(stockMarket))
        }

        @JvmStatic
        fun extractExtra(intent: Intent): StockMarket {
            val s = intent.getStringExtra("string")
            return StockMarket.fromJson(s)
        }
    }
}
