/*
 * Builds a bottom-anchored agreement confirmation dialog whose confirm button only forwards to the
 * caller when the agreement checkbox is ticked. The init block inflates the layout, wraps it in a
 * cancelable Dialog, then wires the checkbox, a clickable agreement phrase and the two buttons,
 * with this object listening for both button clicks. The caller supplies behaviour through the
 * deal and toAgreememnt lambdas, which must be assigned before the user taps. Visibility is driven
 * through show and dismiss.
 */
package com.example.f_retail.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

class StockOrderAgreeConfirmDialog(var context: Context) : View.OnClickListener {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_stock_order_agreement_confirm_layout, null)
    private var dialog: Dialog? = null
    private var bt: Button
    private var tvCancel: TextView
    private var tvTitle: TextView
    /**
     * Called on confirm only while the checkbox is ticked; leaving it null makes that tap do
     * nothing.
     */
    var deal: (() -> Unit)? = null
    var check: ((position: Int) -> Unit)? = null
    /**
     * Invoked when the highlighted phrase inside the agreement text is tapped.
     */
    var toAgreememnt: (() -> Unit)? = null
    private var checkbox : CheckBox
    private var isUnfold = false
    private var isSimplified = false
    private var tvAgreement : TextView
    /**
     * Mirrors the checkbox state through its change listener so onClick need not read the view; it
     * starts true and show ticks the box again each time.
     */
    private var mIsChecked = true

    init {
        dialog = Dialog(context, R.style.dialog)
        dialog!!.setContentView(view)
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
        val window = dialog!!.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        bt = view.findViewById(R.id.bt)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvTitle = view.findViewById(R.id.tv_title)
        checkbox = view.findViewById(R.id.check)
        tvAgreement = view.findViewById(R.id.tv_agreement)
        initLanguage()
        initAgreement()
        // The selector drawable gets fixed 70 by 70 pixel bounds before being placed on the
        // checkbox's left, because setCompoundDrawables draws nothing without bounds.
        val drawable: Drawable = context.resources.getDrawable(R.drawable.w_checkbox_selector)
        drawable.setBounds(0, 0, 70, 70)
        checkbox.setCompoundDrawables(drawable,null,null,null)
        checkbox.setOnCheckedChangeListener { buttonView, isChecked -> mIsChecked = isChecked }
        bt.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    private fun initAgreement() {
        val source = context.resources.getString(R.string.mt_stock_order_agreement)
        val spanableInfo = SpannableString(source)

        // 设置部分文字点击事件
        val string = context.resources.getString(R.string.mt_stock_order_agreement2)

        // The second string must occur inside the full text for the span range to be valid; for a
        // 10-character phrase found at index 20 the spans cover 20 up to 30, end exclusive.
        var  startIndex = source.indexOf(string,0,false);

        var  endIndex = startIndex + string.length;

        //设置可点击的文本
        spanableInfo.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.stock_chart_line_color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击，无下划线
        spanableInfo.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toAgreememnt?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = context.resources.getColor(R.color.stock_chart_line_color)
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // movementMethod 是点击事件能够生效的重要代码
        tvAgreement.highlightColor = context.resources.getColor(com.example.padb_nfc_flutter.R.color.transparent)
        tvAgreement.text = spanableInfo
        // Without LinkMovementMethod the ClickableSpan receives no taps; the transparent highlight
        // colour set above hides the press highlight.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initLanguage() {
        //检查语言
        when(RetailApplication.currentLanguage){
            "en"->{
                isSimplified = false
            }
            "zh_CN"->{
                isSimplified = true
            }
            "zh_HK"->{
                isSimplified = false
            }
        }
    }

    /**
     * Re-ticks the checkbox before each showing so every opening starts agreed; a call while
     * already visible does nothing, and exceptions from showing are only printed.
     */
    fun show() {
        try {
            if (!dialog!!.isShowing) {
                checkbox.isChecked = true
                dialog!!.show()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    fun dismiss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Cancel closes the dialog; confirm leaves it open and either shows a short toast when
     * unticked or runs deal, so closing after confirm is up to the caller.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_cancel->{
               dismiss()
            }
            R.id.bt->{
                if(!mIsChecked){
                    ToastUtil.showShort(context,"請勾選協議")
                }else{
                    deal?.invoke()
                }
            }
        }



    }
}
