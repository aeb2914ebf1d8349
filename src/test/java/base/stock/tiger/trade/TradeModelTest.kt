/*
 * Checks the trade data layer without a signed-in account. It covers request building in
 * TradeOmniApi and TradeApi, protobuf decoding of pushed asset positions, and how the omnibus and
 * IB asset managers take MQTT pushes. It also covers IB risk flags, coupon conflicts and rebate
 * requests, and OrderError's JSON round trip. Only the first test uses the network, through a
 * MockWebServer whose address is written into Api.BASE_OMNIBUS_TRADE_URL.
 */
package base.stock.tiger.trade

import android.app.Activity
import android.os.Looper
import base.stock.tiger.trade.data.ACCOUNT_TYPE_CASH
import base.stock.tiger.trade.data.ACCOUNT_TYPE_MARGIN_REG_T
import base.stock.tiger.trade.data.GlobalAsset
import base.stock.tiger.trade.data.GlobalAssetManager
import base.stock.tiger.trade.data.OmnibusAssetManager
import base.stock.tiger.trade.data.OrderError
import base.stock.tiger.trade.data.omnibus.AssetsByCurrency
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tiger.trade.pb.PushedAsset
import base.stock.tiger.trade.pb.PushedAssetPositions
import base.stock.tiger.trade.pb.PushedDelayQuote
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.RebateType
import com.quaroza.kernel.data.trade.Order
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TradeModelTest {

    @Test
    fun omniApiQueriesOrderTradesFromTheServer() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"status":"ok","data":[]}"""))
            server.start()
            // The base URL is stored without server.url's trailing slash, and the request path
            // below comes out as exactly /orders/trades.
            Api.BASE_OMNIBUS_TRADE_URL = server.url("/").toString().trimEnd('/')
            // The SDK holds every request until its start is complete: 100 ms after the first page resumes.
            Robolectric.buildActivity(Activity::class.java).setup()
            // idleFor moves the paused main looper's clock ahead by 100 ms, which runs the delayed
            // release of held requests. Without it the request would stay held and get would time
            // out after 10 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val response = TradeOmniApi.getOrderTrades(7L, 100).get(10, TimeUnit.SECONDS)
            assertEquals("ok", response.status)
            val url = server.takeRequest().requestUrl!!
            assertEquals("/orders/trades", url.encodedPath)
            // getOrderTrades' two arguments arrive as query parameters: 7 as id and 100 as limit.
            assertEquals("7", url.queryParameter("id"))
            assertEquals("100", url.queryParameter("limit"))
        }
    }

    @Test
    fun pushedAssetPositionsDecodeIntoTheModel() {
        val pushed = PushedAssetPositions.newBuilder()
            .setSegType("SEC")
            .setAssetSnapshot(
                PushedAsset.newBuilder().setNetLiquidation(1500.0).addAssetsByCurrency(
                    PushedAsset.AssetByCurrency.newBuilder().setCurrency("HKD").setCashBalance(-20.0)
                )
            )
            .addDelayQuoteSnapshot(PushedDelayQuote.newBuilder().setMarket("US").setLastTime(99L))
            .build()
        // Going through bytes checks the wire encoding as well as the builder's fields.
        val decoded = PushedAssetPositions.parseFrom(pushed.toByteArray())
        assertEquals("US", decoded.getDelayQuoteSnapshot(0).market)
        assertEquals(99L, decoded.getDelayQuoteSnapshot(0).lastTime)
        val cash = AssetsByCurrency.from(decoded.assetSnapshot.getAssetsByCurrency(0))
        assertEquals("HKD", cash.currency)
        assertEquals(-20.0, cash.cashBalance, 0.0)
        // A currency entry pushed without contra data converts with contraAssetInfo set to null.
        assertNull(cash.contraAssetInfo)
    }

    @Test
    fun pushedAssetsReplaceOrMergeTheHeldAsset() {
        val omnibus = OmnibusAssetManager()
        assertTrue(omnibus.updateAssetFromMqtt(OmnibusAsset.toJson(OmnibusAsset(netLiquidation = 2500.0))!!))
        assertEquals(2500.0, omnibus.asset.netLiquidation, 0.0)
        // Text that does not parse returns false and leaves the held net liquidation at 2500.
        assertFalse(omnibus.updateAssetFromMqtt("not json"))
        assertEquals(2500.0, omnibus.asset.netLiquidation, 0.0)

        // An IB push carries only what changed; the rest of the held asset stays.
        val ib = GlobalAssetManager()
        ib.updateAsset(GlobalAsset(netLiquidation = 1000.0, cashBalance = 300.0, capability = ACCOUNT_TYPE_CASH))
        assertTrue(ib.updateAssetFromMqtt("""{"netLiquidation": 1200.0}"""))
        assertEquals(1200.0, ib.asset.netLiquidation, 0.0)
        assertEquals(300.0, ib.asset.cashBalance, 0.0)
        assertTrue(ib.asset.isCashAccount)
        ib.clearAsset()
        // clearAsset leaves the net liquidation reading NaN rather than 0.
        assertTrue(ib.asset.netLiquidation.isNaN())
    }

    @Test
    fun ibAssetRiskFollowsLiquidityAndSma() {
        // Net liquidation 10000 with excess liquidity 400 and SMA 10 on a Reg T margin account.
        val veryHigh = GlobalAsset(netLiquidation = 10000.0, excessLiquidity = 400.0, sma = 10.0, capability = ACCOUNT_TYPE_MARGIN_REG_T)
        assertTrue(veryHigh.isDayRiskVeryHigh && !veryHigh.isDayRiskHigh && veryHigh.isDanger)
        // Only the excess liquidity changes, from 400 to 800, so the switch from very high to high
        // day risk comes from that field alone.
        val high = veryHigh.copy(excessLiquidity = 800.0)
        assertTrue(high.isDayRiskHigh && !high.isDayRiskVeryHigh)
        // With excess liquidity at 5000 the day risk is gone, and the negative SMA gives overnight
        // risk. isDanger is true both for day risk above and for this overnight risk.
        val overnight = veryHigh.copy(excessLiquidity = 5000.0, sma = -1.0)
        assertTrue(!overnight.isDayRisk && overnight.isOvernightRisk && overnight.isDanger)
        // Cash accounts are never in danger.
        assertFalse(veryHigh.copy(capability = ACCOUNT_TYPE_CASH).isDanger)
        // For this asset riskLevel reads 10.0, the same figure as its SMA.
        assertEquals(10.0, veryHigh.riskLevel, 0.0)
    }

    @Test
    fun couponsConflictWithinTheirCategoryAndBecomeRebates() {
        val card = OrderCoupon(id = 1L, category = "freecard")
        val voucher = OrderCoupon(id = 2L, category = "stock_voucher")
        // In these cases two coupons conflict when they share a category but have different ids. A
        // coupon never conflicts with itself, and different categories never conflict.
        assertTrue(card.isConflictedWith(OrderCoupon(id = 3L, category = "freecard")))
        assertFalse(card.isConflictedWith(card))
        assertFalse(card.isConflictedWith(voucher))
        // Each coupon becomes an entry of rebate type name to coupon id: freecard gives
        // COMMISSION_FREE to 1, and stock_voucher gives ORDER_REBATE to 2. A null list gives null
        // rather than an empty map.
        assertEquals(
            mapOf(RebateType.COMMISSION_FREE.name to 1L, RebateType.ORDER_REBATE.name to 2L),
            listOf(card, voucher).makeRebateReqs()
        )
        assertNull((null as List<OrderCoupon>?).makeRebateReqs())
    }

    @Test
    fun ibOrdersInPenceSendTheirStopAndTrailInPounds() {
        // With currency GBX, the stop's auxPrice of 250 is sent as 2.5. A TRAIL_DIFF order's trail
        // amount of 20 is sent in the same auxPrice field as 0.2.
        val stop = Order.fromJson("""{"symbol":"VOD","region":"UK","secType":"STK","currency":"GBX","orientation":"SELL","type":"STP","auxPrice":250.0,"totalQuantity":10}""")!!
        assertEquals(2.5, TradeApi.makePlaceIbOrderParams(stop).getDouble("auxPrice"), 0.0)
        val trail = Order.fromJson("""{"symbol":"VOD","region":"UK","secType":"STK","currency":"GBX","orientation":"SELL","type":"TRAIL_DIFF","trailType":"AMOUNT","trailValue":20.0,"totalQuantity":10}""")!!
        assertEquals(0.2, TradeApi.makePlaceIbOrderParams(trail).getDouble("auxPrice"), 0.0)
    }

    @Test
    fun orderErrorsTravelAsJson() {
        // toString and fromJson round-trip the order id and message. getDisplayableString(null)
        // gives the message text, and text that does not parse gives null.
        val error = OrderError.fromJson(OrderError.toString(OrderError(42L, "201", "Insufficient funds")))!!
        assertEquals(42L, error.orderId)
        assertEquals("Insufficient funds", error.getDisplayableString(null))
        assertNull(OrderError.fromJson("oops"))
    }
}
