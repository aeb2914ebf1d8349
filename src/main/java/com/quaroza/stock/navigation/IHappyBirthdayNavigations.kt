/*
 * Routes the birthday page through module loading: the companion's startHappyBirthdayPage passes
 * FeaturesMgr.loadAndLaunchModule the module name "HappyBirthday" and a callback that forwards the
 * same context and userName to navigations.
 */
package com.quaroza.stock.navigation

import android.content.Context
import com.quaroza.kernel.FeaturesMgr
import com.quaroza.kernel.initInterface

interface IHappyBirthdayNavigations {

    companion object : IHappyBirthdayNavigations {

        private val moduleName: String
            get() = "HappyBirthday"

        /**
         * Lazy, so initInterface runs on first access rather than when the companion object is
         * initialized.
         */
        val navigations: IHappyBirthdayNavigations by lazy {
            initInterface(IHappyBirthdayNavigations::class.java)
        }

        override fun startHappyBirthdayPage(context: Context, userName: String?) {
            FeaturesMgr.loadAndLaunchModule(context, moduleName) {
                navigations.startHappyBirthdayPage(context, userName)
            }
        }
    }

    fun startHappyBirthdayPage(context: Context, userName: String?)
}
