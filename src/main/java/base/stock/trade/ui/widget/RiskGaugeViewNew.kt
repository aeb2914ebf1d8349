/*
 * Shows an account's risk level as a card: a percentage text, a level label, a title, a tappable
 * notice, and a background and Lottie animation chosen by risk tier. The init block inflates the
 * layout into this view, and the lazyFind-backed view fields then locate their children inside it.
 * Callers push values in through the setters; setRisk is the one that changes the colours,
 * background and animation together.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tools.LanguageUtil
import base.stock.tools.lazyFind
import base.stock.trade.ui.R

import com.airbnb.lottie.LottieAnimationView

class RiskGaugeViewNew(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val tvRiskPercent by lazyFind<TextView>(R.id.text_risk_percent)
    private val tvRiskLevel by lazyFind<TextView>(R.id.text_risk_level)
    private val lottieRisk by lazyFind<LottieAnimationView>(R.id.lottie_risk)
    private val tvNotice by lazyFind<TextView>(R.id.text_notice)
    private val tvTitle by lazyFind<TextView>(R.id.text_title)

    init {
        // Passing this as the root attaches the inflated children directly to this FrameLayout, so
        // the R.id lookups behind the view fields resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_account_risk_widget, this)
    }

    fun setRiskPercent(percent: String) {
        tvRiskPercent.text = percent
    }

    /**
     * Chooses between two title strings; a future account gets the overnight wording.
     */
    fun setIsFuture(isFuture: Boolean) {
        tvTitle.setText(
            if (isFuture) {
                R.string.common_overnight_risk_level_is
            } else {
                R.string.mobile_comm_common_risk_level_is
            }
        )
    }

    /**
     * Only the notice text is clickable; a null listener is passed through unchanged.
     */
    fun setExplainClickListener(listener: View.OnClickListener?) {
        tvNotice.setOnClickListener(listener)
    }

    /**
     * Applies every risk-dependent visual in a single call. The tier flags are tested in a fixed
     * order from very safe to special warning, and the first true flag wins. For example, a risk
     * with both isSafe and isGeneral set gets the safe visuals.
     */
    fun setRisk(risk: AccountRisk) {
        tvRiskPercent.setTextColor(risk.getRiskColor(context))
        // The level label is bold only when the app language is English.
        tvRiskLevel.typeface = if (LanguageUtil.isEnglish()) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
        tvRiskLevel.text = risk.text

        when {
            risk.isVerySafe -> {
                setBackgroundResource(R.drawable.bg_account_risk_very_safe)
                lottieRisk.apply {
                    // The image folder is set before the animation, so image assets referenced by
                    // the JSON load from the matching subfolder under assets.
                    imageAssetsFolder = "risk/very_safe"
                    setAnimation("very_safe.json")
                }
            }
            risk.isSafe -> {
                setBackgroundResource(R.drawable.bg_account_risk_safe)
                lottieRisk.apply {
                    imageAssetsFolder = "risk/safe"
                    setAnimation("safe.json")
                }
            }
            risk.isGeneral -> {
                setBackgroundResource(R.drawable.bg_account_risk_general)
                lottieRisk.apply {
                    imageAssetsFolder = "risk/general"
                    setAnimation("general.json")
                }
            }
            risk.isEarlyWarning -> {
                setBackgroundResource(R.drawable.bg_account_risk_early_warning)
                lottieRisk.apply {
                    imageAssetsFolder = "risk/early_warning"
                    setAnimation("early_warning.json")
                }
            }
            risk.isWarning -> {
                setBackgroundResource(R.drawable.bg_account_risk_warning)
                lottieRisk.apply {
                    imageAssetsFolder = "risk/warning"
                    setAnimation("warning.json")
                }
            }
            risk.isSpecialWarning -> {
                setBackgroundResource(R.drawable.bg_account_risk_special_warning)
                lottieRisk.apply {
                    imageAssetsFolder = "risk/special_warning"
                    setAnimation("special_warning.json")
                }
            }
            else -> {
                setBackgroundResource(R.drawable.bg_account_risk_general)
                lottieRisk.apply {
                    imageAssetsFolder = "risk/general"
                    setAnimation("general.json")
                }
            }
        }
    }
}
