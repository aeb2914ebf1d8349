package base.stock.trade.ui

import android.os.Bundle
import android.widget.FrameLayout
import com.quaroza.stock.ui.BaseStockActivity

/**
 * Hosts TradeRiskPopFragment for the portfolio mode chosen in the trade page's Lite/Pro dropdown;
 * the "type" extra says which mode the user is leaving.
 */
class TradeRiskPopActivity : BaseStockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        setBackEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, TradeRiskPopFragment.newInstance(intent.getIntExtra("type", TradeRiskPopFragment.ProModel)))
                .commit()
        }
    }
}
