package base.stock.tiger.trade.data.structurednotes

import base.stock.data.Currency
import base.stock.tiger.trade.R
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.structurednotes.Underlying

/**
 * A request for quotes on a structured note (FCN) that the user sent to the issuers, with the
 * issuers' replies in [results]. [bestResult] is the best quoted value among them.
 */
data class StructuredNotesInquiryDetail(
    val userInquiryId: Long? = null,
    val inquiryInfo: StructuredNotesInquiryDetailInquiryInfo? = null,
    val results: List<StructuredNotesInquiryDetailInquiryResult>? = null,
    val bestResult: Double? = null,
)

/**
 * The terms the user asked quotes for, and the times the inquiry reached each [FCNInquiryStatus].
 * Times are epoch milliseconds; percentages are in percent.
 */
data class StructuredNotesInquiryDetailInquiryInfo(
    val name: String? = null,
    val productType: String? = null,
    val underlyings: List<Underlying>? = null,
    /** COUPON_PERCENTAGE or STRIKE_PERCENTAGE: the term the issuers quote. */
    val solveFor: String? = null,
    val tenor: Int? = null,
    val currency: String? = null,
    val strikePercentage: Double? = null,
    val couponPercentage: Double? = null,
    val notePricePercentage: Double? = null,
    val knockOutType: String? = null,
    val knockOutPercentage: Double? = null,
    val observationFrequency: Int? = null,
    val paymentFrequency: Int? = null,
    val effectiveDateOffset: Int? = null,
    val inquiryStatus: String? = null,
    val submittedTime: Long? = null,
    val quotingTime: Long? = null,
    val quotedTime: Long? = null,
    val completedTime: Long? = null,
    val expiredTime: Long? = null,
    val quotation: String? = null,
    val userInquiryId: Long? = null,
    /** The product's risk rating, e.g. "R4". */
    val riskRating: String? = null,
) {
    /** The underlyings' symbols joined by "/", or null when there are none. */
    val symbolListString: String?
        get() = underlyings?.takeIf { it.isNotEmpty() }?.joinToString("/") { it.symbol }

    /** The number in [riskRating], or 0 when it has none. */
    val riskScore: Int
        get() = riskRating?.filter { it.isDigit() }?.toIntOrNull() ?: 0
}

/** One issuer's reply: the quoted [result] for the inquired term, or why there is none. */
data class StructuredNotesInquiryDetailInquiryResult(
    val symbol: String? = null,
    val issuerId: String? = null,
    val result: Double? = null,
    val quoteDetailId: String? = null,
    /** A [FCNInquiryReplyStatus] name. */
    val issuerStatus: String? = null,
    val issuerName: String? = null,
    val issuerShortName: String? = null,
    val threshold: StructuredNotesThreshold? = null,
    val issueDate: Long? = null,
    val maturityDate: Long? = null,
) {
    /** Whether the user picked this reply; kept on the page only. */
    @Transient
    var isChecked: Boolean = false
}

/** The least amount an issuer takes for the note. */
data class StructuredNotesThreshold(
    val minAmount: Double? = null,
) {
    fun getThresholdText(currency: Currency?): String =
        minAmount?.let { (currency?.symbol ?: "") + NumberUtil.formatPrice(it, 0, 2) }
            ?: ResourceUtil.getString(R.string.common_22)
}

/** A page of the user's inquiries. */
data class StructuredNotesInquiryHistory(
    val items: List<StructuredNotesInquiryDetail>? = null,
    val pageCount: Int = 0,
)

/** A document of the issuer that the user reads before ordering the note. */
data class IssuerFileInfo(
    val fileName: String? = null,
    val fileUrl: String? = null,
)

/** The steps an inquiry goes through; [step] is how many nodes of the process view it reaches. */
enum class FCNInquiryStatus(val nameResId: Int, val step: Int) {
    Submitted(R.string.mobile_comm_common_submitted, 1),
    Quoting(R.string.mobile_comm_common_quoting, 2),
    Quoted(R.string.mobile_comm_common_quoted, 3),
    Completed(R.string.mobile_comm_common_completed, 3),
    Expired(R.string.mobile_comm_common_expired, 4),
}

/** How an issuer answered an inquiry. */
enum class FCNInquiryReplyStatus {
    NORMAL_STATE,
    UNABLE_TO_QUOTE,
}
