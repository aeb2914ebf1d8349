package base.stock.trade.ui.placeorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import base.stock.app.BaseFragment
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.NumberUtil

/**
 * One page of TradeShortcutActivity: the quantities that the place-order quantity popup offers for
 * one shortcut type, one editor a quantity. save() stores them per account type and shortcut type
 * as comma-separated numbers, the form the order screens read back.
 */
class TradeShortcutFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE = "shortcut_type"

        @JvmStatic
        fun newInstance(type: QuantityShortcutType) = TradeShortcutFragment().apply {
            arguments = Bundle().apply { putString(ARG_TYPE, type.name) }
        }

        /**
         * Opens the shortcut editor on the page of the given type.
         */
        @JvmStatic
        fun newIntent(context: Context, type: QuantityShortcutType): Intent =
            Intent(context, TradeShortcutActivity::class.java)
                .putExtra(TradeShortcutActivity.INTENT_SEL_SHORTCUT, type.name)

        /**
         * Shown until the user saves quantities of their own: board lots for HK and CN stocks,
         * small counts for contracts, fractions for crypto, shares for the other markets.
         */
        @JvmStatic
        fun getDefaultPrefQuantities(type: QuantityShortcutType): List<Float> = when (type) {
            QuantityShortcutType.FUTURE, QuantityShortcutType.WIOrOption -> listOf(1f, 2f, 3f, 5f, 10f, 20f, 50f, 100f)
            QuantityShortcutType.DIGI -> listOf(0.01f, 0.05f, 0.1f, 0.5f, 1f, 2f, 5f, 10f)
            QuantityShortcutType.HK, QuantityShortcutType.CN -> listOf(100f, 200f, 500f, 1000f, 2000f, 5000f, 10000f, 20000f)
            else -> listOf(1f, 5f, 10f, 50f, 100f, 200f, 500f, 1000f)
        }
    }

    private val type by lazy { QuantityShortcutType.fromString(arguments?.getString(ARG_TYPE)) }
    private val editors = mutableListOf<EditText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val stored = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(type.name))
        val quantities = if (stored.isNullOrEmpty()) getDefaultPrefQuantities(type) else stored.split(",").map { it.toFloat() }
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        editors.clear()
        quantities.forEach { quantity ->
            val editor = EditText(inflater.context).apply {
                // Only crypto quantities take a decimal point.
                inputType = InputType.TYPE_CLASS_NUMBER or
                        if (type == QuantityShortcutType.DIGI) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0
                setText(NumberUtil.toSimpleString(quantity.toDouble()))
            }
            editors.add(editor)
            list.addView(editor)
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }

    /**
     * Blank, unreadable and non-positive entries are dropped; with none left an empty value is
     * stored, which the order screens read as "use the defaults".
     */
    fun save() {
        if (editors.isEmpty()) return
        val quantities = editors.mapNotNull { editor -> editor.text.toString().toFloatOrNull()?.takeIf { it > 0 } }
        TradePrefs.setTradeQuantityShortcut(stringPrefsKeyForAccount(type.name),
            quantities.joinToString(",") { NumberUtil.toSimpleString(it.toDouble()) })
    }
}
