/*
 * Shows the screen for a user without a debit card: an agreement text with three clickable term
 * links, a consent checkbox and an apply button. Tapping apply runs its checks in order: a
 * fast-click guard, a tourist-account redirect to login, the omnibus-limited permission check and
 * then the checkbox. Only when all of these pass does a disclaimer drawer open, and its accept
 * button opens the card application page in the inner browser.
 */
package base.stock.trade.ui.debitcard

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import base.stock.tiger.trade.TradeWeb
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradePermissionDialogs

import com.quaroza.common.OmnibusLimitedParam
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.DrawerDialog

class DebitCardNoneFragment : BaseDebitCardFragment() {
    /**
     * Read only inside the apply click handler, where an unchecked box blocks the disclaimer and
     * gets a shake instead.
     */
    private val vCheckAgreement by lazyFind<CheckBox>(R.id.check_agreement)
    private val vTextAgreement by lazyFind<TextView>(R.id.text_agreement)
    private val vApplyTheCard by lazyFind<TextView>(R.id.apply_the_card)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tiger_debit_card_none, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without LinkMovementMethod the clickable spans built below would be shown but would not
        // react to taps.
        vTextAgreement.movementMethod = LinkMovementMethod.getInstance()
        // Each key is a phrase taken from the full terms string. Its listener ignores the url
        // argument and opens a fixed TradeWeb page in the inner browser.
        vTextAgreement.text = ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_card_terms_all), mapOf(
                Pair(ResourceUtil.getString(R.string.mobile_comm_common_wise_terms), ViewUtil.OnClickHyperlinkListener { view, url ->
                    Navigations.startInnerBrowser(view.context, TradeWeb.debitCardWiseTermsOfUseUrl())
                }),
                Pair(ResourceUtil.getString(R.string.mobile_comm_common_card_supplement_agreement),
                        ViewUtil.OnClickHyperlinkListener { view, url ->
                            Navigations.startInnerBrowser(view.context, TradeWeb.debitCardWiseCardSupplementAgreemenUrl())
                        }),
                Pair(ResourceUtil.getString(R.string.mobile_comm_common_card_tiger_terms), ViewUtil.OnClickHyperlinkListener { view, url ->
                    Navigations.startInnerBrowser(view.context, TradeWeb.debitCardTigerTermsOfUseUrl())
                })
        ))
        vApplyTheCard.setOnClickListener { v ->
            if (ViewUtil.isFastClick(false)) return@setOnClickListener
            // Tourist accounts are sent to login verification before the permission check is ever
            // reached.
            if (AccountKernelModel.isTouristAccount()) {
                Navigations.startLogInVerify(context)
                return@setOnClickListener
            }
            // Accounts limited to the omnibus type get a guide dialog instead of the application flow
            if (TradePermissionDialogs.isUsingOmnibusLimited(v.context,
                            OmnibusLimitedParam(
                                    null,
                                    false,
                                    true,
                                    true,
                                    null,
                                    ResourceUtil.getString(R.string.mobile_comm_common_card_travel),
                                    null,
                                    ResourceUtil.getString(R.string.common_please_switch_to_prime_account),
                                    true,
                                    {
                                        // activity is null when the fragment is detached, so the
                                        // arriveFrom value sent with the impression can be null.
                                        val map = mapOf(
                                                Pair("arriveFrom", activity?.let { activity -> TrackPageUtils.getSourcePagePosition(activity) })
                                        )
                                        // The first lambda reports an impression event and the
                                        // second reports a click event. Both use fixed tracking
                                        // names.
                                        TrackUtils.onImpressionExposure(ImpressionExposure("debit_card\u672a\u5f00\u5361\u4e3b\u9875",
                                                "debit_card\u5f00\u6237\u5f15\u5bfc\u5f39\u7a97", map))
                                    },
                                    {
                                        TrackUtils.onActionClick("debit_card\u5f00\u6237\u5f15\u5bfc\u5f39\u7a97",
                                                "\u5f00\u901a\u7efc\u5408\u8d26\u6237")
                                        // The click callback always returns true. How that value
                                        // is used is decided by TradePermissionDialogs.
                                        true
                                    }
                            )
                    )
            ) {
                // A true result from the permission helper ends the handler here, so the agreement
                // check and the disclaimer are skipped.
                return@setOnClickListener
            } else if (!vCheckAgreement.isChecked) {
                // A missing consent only shakes the checkbox. Nothing is opened or tracked in this
                // case.
                ViewUtil.shake(vCheckAgreement)
            } else {
                // The disclaimer text is three strings joined by newlines. Accept opens the
                // application URL, while cancel has no listener.
                DrawerDialog.Builder(v.context)
                        .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_card_disclaimer0))
                        .setContent(ResourceUtil.getString(R.string.mobile_comm_common_card_disclaimer) + "\n"
                                + ResourceUtil.getString(R.string.mobile_comm_common_card_disclaimer1) + "\n"
                                + ResourceUtil.getString(R.string.mobile_comm_common_card_disclaimer2))
                        .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_accept)) { _, _ ->
                            Navigations.startInnerBrowser(v.context, TradeWeb.debitCardApplyUrl())
                        }.setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel), null).show()
                // This click is tracked as soon as this branch runs, whichever drawer button the
                // user later picks.
                TrackUtils.onActionClick("debit card\u672a\u5f00\u5361\u4e3b\u9875", "\u7533\u8bf7\u5f00\u5361")
            }
        }
    }
}
