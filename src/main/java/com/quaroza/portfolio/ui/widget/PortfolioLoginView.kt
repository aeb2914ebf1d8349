/*
 * Shows a login banner to tourist accounts until the account dismisses it for the day.
 * judgeIfShowLoginView inflates the banner from a ViewStub the first time it is needed and wires
 * its login and close actions. Later calls only toggle its visibility. Closing the banner stores
 * the current time in PortfolioPrefs, and the banner is hidden on any later call made on the same
 * day as that time, or whenever the account is not a tourist.
 */
package com.quaroza.portfolio.ui.widget

import android.view.View
import android.view.ViewStub
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.stock.ui.drawable.ArcDrawable

class PortfolioLoginView {
    /**
     * Stays null until the stub is inflated; the same view is then reused, because an inflated
     * ViewStub leaves the hierarchy and cannot be found again.
     */
    private var loginView:View? = null
    fun judgeIfShowLoginView(parent:View){
        if (AccountKernelModel.isTouristAccount()
                && !TimeUtil.isInSameDay(PortfolioPrefs.getTouristLoginTips(),
                        System.currentTimeMillis())) {

            if(loginView == null){
                // If the stub is not found, loginView stays null and each later call repeats this
                // lookup without showing anything.
                val stub: ViewStub? = parent.findViewById(R.id.view_stub_login)
                loginView = stub?.inflate()
                loginView?.setOnClickListener {
                    Navigations.startLogInVerify(parent.context)
                    TrackUtils.onAppBehavior("自选Tab",
                            "行情-登录引导横幅点击登录")

                }

                // The close button gets a rounded background coloured from the theme attribute,
                // with a 5 dp radius converted to pixels.
                loginView?.findViewById<View>(R.id.close)?.let {
                    val arcDrawable = ArcDrawable()
                    arcDrawable.setColor(ResourceUtil.getColorFromTheme(parent.context,R.attr.bgColorCloseLoginTips))
                    arcDrawable.radius = DensityUtil.dp2px(5.0f).toFloat()
                    it.background = arcDrawable
                }

                // Storing the time here is what makes the same-day check above keep the banner
                // hidden until the day changes.
                loginView?.findViewById<View>(R.id.close)?.setOnClickListener {
                    PortfolioPrefs.setTouristLoginTips(System.currentTimeMillis())
                    loginView?.gone()
                    TrackUtils.onAppBehavior("自选Tab",
                            "行情-登录引导横幅点击关闭")
                }
                // The exposure event is sent only when the banner is first inflated, not when an
                // existing banner is made visible again.
                TrackUtils.onAppBehavior("自选Tab",
                        "行情-登录引导横幅曝光")
            } else {
                loginView?.visibility = View.VISIBLE
            }
        } else {
            loginView?.gone()
        }

    }
}
