/*
 * Shows a title line and a live quote list for a structured note's symbols. onViewCreated connects
 * the list adapter to the view model's quoteData. It also forwards pushed quote broadcasts to the
 * view model, and onDestroyView ends the MQTT subscription. setInfo must run after onViewCreated
 * because it writes to a view found there. It then sets the title and asks the view model to load
 * quotes for the symbols.
 */
package base.stock.trade.ui.structurednotes.placeorder.symbolsinfo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.trade.ui.R
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.ui.BaseLoaderFragment

class StructuredNotesPOSymbolsInfoFragment : BaseLoaderFragment() {
    /**
     * This is assigned in onViewCreated, so calling setInfo before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var symbol: AppCompatTextView
    private val viewModel by viewModels<StructuredNotesPOSymbolsInfoViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_structured_notes_po_symbols_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        symbol = view.findViewById(R.id.symbol)
        val quoteList = view.findViewById<RecyclerView>(R.id.quote_info_list)
        val adapter = QuoteInfoListAdapter()
        quoteList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        quoteList.adapter = adapter
        // Because it observes with viewLifecycleOwner, updates stop when the view is destroyed,
        // and an adapter from an old view is never fed.
        viewModel.quoteData.observe(viewLifecycleOwner) { quoteInfoList: List<StockMarket> ->
            adapter.setData(quoteInfoList)
        }
        // Each push broadcast's Intent is passed unchanged to onLoadStockDetail, which refreshes
        // the data behind quoteData.
        registerEvent(Event.TRADE_UPDATE_QUOTE_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.onLoadStockDetail(intent)
            }
        })
    }

    override fun onDestroyView() {
        // The subscription is dropped before super tears down the view, so no pushes arrive for a
        // gone view.
        viewModel.unSubQuoteMQTT()
        super.onDestroyView()
    }

    fun setInfo(name: String, productType: String, symbols: List<String>) {
        var symbolName = name
        // Without a name, the title is built from the symbols joined with " + "
        if (symbolName.isBlank()) {
            // For example, a blank name with symbols ["A", "B"] and productType "X" builds "A +
            // B", and the next step turns it into "A + B X".
            symbols.forEachIndexed { index, s ->
                symbolName = if (index == 0) {
                    "${symbolName}$s"
                } else {
                    "$symbolName + $s"
                }
            }
        }
        // The product type is appended after a space even when a name was given.
        symbolName = "$symbolName $productType"
        symbol.text = symbolName
        // Quotes are loaded for the symbols whether or not a name was supplied.
        viewModel.loadQuote(symbols)
    }
}
