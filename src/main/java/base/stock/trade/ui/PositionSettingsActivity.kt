/*
 * Hosts one position-settings fragment in the content container and sends the toolbar save action
 * and back presses to it. onCreate reads an optional seg type and security group from the intent
 * that newIntent builds. It shows the entry fragment when no seg type is given and several seg
 * types exist. Otherwise it shows a bond field fragment or a general settings fragment for the
 * chosen pair. A back press with unsaved changes asks whether to save or exit, unless the kernel
 * reports isTradeUp.
 */
package base.stock.trade.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import base.stock.data.SegType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.stock.ui.BaseStockActivity

class PositionSettingsActivity : BaseStockActivity() {

    /**
     * Assigned in both onCreate branches; save and the change check both go through it.
     */
    private var fragment: PositionSettingsBaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setContentView(R.layout.activity_position_settings)
        // Null is passed as the fallback, so extraSegType is null when the extra does not resolve
        // to a seg type.
        val extraSegType = SegType.fromString(
            intent.getStringExtra(EXTRA_SEG_TYPE),
            null
        )
        val extraSecGroup = intent.getStringExtra(EXTRA_SEC_GROUP_TYPE)
        val allPositionSettingsSegTypes = PositionSettingsModel.getPositionSettingsSegTypes()
        if (extraSegType == null && allPositionSettingsSegTypes.size > 1) {
            fragment = PositionSettingsEntryFragment()
            setTitle(R.string.common_position_setting)
        } else {
            // When the intent has a seg type, it is paired with the intent's group. Otherwise the
            // first configured pair is used, or SEC with no group when the list is empty.
            val params = extraSegType?.let {
                it to extraSecGroup
            } ?: (allPositionSettingsSegTypes.firstOrNull() ?: SegType.SEC to null)
            // The fragment kind follows the intent's group extra, not params.second.
            fragment = (if (extraSecGroup == "BOND") {
                PositionFieldSettingFragment()
            } else {
                PositionSettingsFragment()
            }).apply {
                PositionSettingsBaseFragment.putArguments(this, params.first, params.second, true)
            }
            // The title names the chosen pair only when more than one seg type exists.
            if (allPositionSettingsSegTypes.size > 1) {
                setTitle(PositionSettingsModel.getPositionSettingsSegTypeText(params))
            } else {
                setTitle(R.string.common_position_setting)
            }
        }
        fragment?.let {
            // commitAllowingStateLoss lets the replace go through even after state has been saved.
            supportFragmentManager.beginTransaction().replace(R.id.content_container, it)
                .commitAllowingStateLoss()
            // The entry fragment gets no save action in the toolbar.
            if (it !is PositionSettingsEntryFragment) {
                setActionTextRight(ResourceUtil.getString(R.string.common_save))
            }
        }
    }

    override fun onClickTextRight() {
        fragment?.save()
    }

    override fun onResume() {
        super.onResume()
        TrackPageUtils.setPagePosition(this, { "持仓设置" }, true)
    }

    override fun onBackPressed() {
        // With no fragment, or when isTradeUp is true, back goes straight to the default handling.
        if (fragment != null && !KernelService.getAndroidService().isTradeUp) {
            if (fragment?.hasChanged() == true) {
                // The save choice only calls save and leaves the activity open; the exit choice
                // finishes without saving.
                MessageDialogs.showMessage(
                    context,
                    R.string.common_pro_lite_exit_confirm,
                    R.string.empty,
                    R.string.common_save,
                    R.string.common_exit_1,
                    DialogInterface.OnClickListener { dialog, which -> fragment?.save() },
                    DialogInterface.OnClickListener { dialog, which -> finish() }
                )
                // Returning keeps the activity open until the user picks an option.
                return
            }
        }
        super.onBackPressed()
    }

    companion object {

        private const val EXTRA_SEG_TYPE = "segType"
        private const val EXTRA_SEC_GROUP_TYPE = "secGroupType"

        /**
         * Stores the seg type by name, which onCreate turns back into a SegType with
         * SegType.fromString.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            segType: SegType?,
            secGroupType: String?
        ): Intent {
            return Intent(context, PositionSettingsActivity::class.java).apply {
                putExtra(EXTRA_SEG_TYPE, segType?.name)
                putExtra(EXTRA_SEC_GROUP_TYPE, secGroupType)
            }
        }
    }
}
