/*
 * Shows a 32dp contract logo in an ImageView. Contract kinds accepted by needToFetchFromServer
 * load from a logo URL through ImageLoaderUtil unless that URL is in the failed set. All other
 * contracts get a generated default drawable. Default drawables are cached by region and pure
 * symbol, and that cache is rebuilt when the app language changes. The URL is kept as a view tag,
 * so a reused view can clear an older Glide request before its default logo is set.
 */
package com.quaroza.stock.utils

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import base.stock.data.contract.Contract
import base.stock.tools.ColorUtil
import base.stock.tools.FontScaleType
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.media.ImageLoaderUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.stock.ui.drawable.CircleTextDrawable
import kotlin.math.max

class StockLogoHelper {
    companion object {
        private val colors = intArrayOf(
            ColorUtil.parseColor("#FF7B23"), ColorUtil.parseColor("#5FA8FF"),
            ColorUtil.parseColor("#6F6DEE"), ColorUtil.parseColor("#FE9C2D"),
            ColorUtil.parseColor("#53BF7B")
        )
        /**
         * Shared by all calls and not cleared anywhere in this class, so a URL added by the
         * failure callback is not fetched again while the process lives.
         */
        private val loadFailedLogos = LinkedHashSet<String>()
        private val logos = hashMapOf<String, Drawable>()
        /**
         * Language that the logos cache belongs to; getDefaultLogo compares it on every call.
         */
        private var language = LanguageUtil.getAppLanguage()

        fun displayLogo(item: Contract, vImg: ImageView) {
            val context = vImg.context
            if (ImageLoaderUtil.isContextDestroyed(context)) {
                return
            }
            // fixed logo size
            val layoutParams = (vImg.layoutParams as ViewGroup.LayoutParams).apply {
                width = DensityUtil.dp2px(FontScaleType.Normal, 32f)
                height = DensityUtil.dp2px(FontScaleType.Normal, 32f)
            }
            vImg.layoutParams = layoutParams
            val url = getStockLogoUrl(item)
            // The default logo serves as the placeholder. DiskCacheStrategy.RESOURCE keeps the
            // decoded, transformed image on disk.
            if (needToFetchFromServer(item) && !loadFailedLogos.contains(url)) {
                ImageLoaderUtil.displayImageWithHolder(
                    url,
                    vImg,
                    getDefaultLogo(item),
                    DiskCacheStrategy.RESOURCE
                ) { loadFailedLogos.add(it) }
            } else {
                val tag = vImg.getTag(R.id.tag_stock_logo)
                // A different earlier URL means a request for another contract may still be
                // pending on this reused view. Clearing it stops that image from replacing the
                // default set below.
                if (tag != null && tag != url) {
                    Glide.with(vImg).clear(vImg)
                }
                vImg.setImageDrawable(getDefaultLogo(item))
            }
            // Written in both branches so the next call on this view can compare against it.
            vImg.setTag(R.id.tag_stock_logo, url)
        }

        private fun needToFetchFromServer(contract: Contract): Boolean =
            (contract.isStock
                    || contract.isOption
                    || contract.isWI
                    || contract.isMLEG
                    || contract.isDigiccy
                    )

        fun getStockSymbol(contract: Contract): String {
            // Prefers a non-empty underlyingSymbol and falls back to stockSymbol; a null symbol
            // yields an empty string.
            return if (!TextUtils.isEmpty(contract.underlyingSymbol)) {
                contract.underlyingSymbol ?: ""
            } else {
                contract.stockSymbol ?: ""
            }
        }

        private fun getStockLogoUrl(contract: Contract): String {
            // The host depends on the Android service's isTradeUp flag; the symbol and the short
            // app version are appended as query parameters.
            val prefix = if (KernelService.getAndroidService().isTradeUp)
                "https://community-service.broker.example"
            else
                Api.BASE_COMMUNITY_SERVICE_URL
            return "$prefix/v1/symbol/logo?symbol=${getStockSymbol(contract)}&appVer=${AndroidUtil.getVersionNameShort()}"
        }

        private fun getDefaultLogo(contract: Contract): Drawable {
            // logos 按语言缓存, 切换语言后需清空
            if (LanguageUtil.getAppLanguage() != language) {
                logos.clear()
                language = LanguageUtil.getAppLanguage()
            }
            // A region named R and pure symbol S give the key "R_S", so contracts sharing both
            // reuse one drawable.
            val logoKey = "${contract.region.name}_${Contract.getPureSymbol(getStockSymbol(contract))}"
            return logos[logoKey] ?: createDefaultLogo(contract).also { logos[logoKey] = it }
        }

        private fun createDefaultLogo(contract: Contract): Drawable {
            // FCN, shark fin and ELN products get fixed drawables, checked in that order, before
            // any text logo is built.
            if (contract.isFCN) {
                return ResourceUtil.getDrawable(R.drawable.ic_contract_logo_fcn)
            }
            if (contract.isSharkFin) {
                return ResourceUtil.getDrawable(R.drawable.ic_contract_logo_shf)
            }
            if (contract.isEln) {
                return ResourceUtil.getDrawable(R.drawable.ic_contract_logo_eln)
            }
            val pureSymbol = Contract.getPureSymbol(getStockSymbol(contract))
            var nameCN = contract.nameCN
            if (nameCN.isNullOrEmpty()) {
                nameCN = pureSymbol
            } else if (nameCN.get(0).code !in 0 until 256) {
                val list = HanziToPinyin.getInstance().get(nameCN.substring(0, 1))
                if (!list.isNullOrEmpty() && !list[0].target.isNullOrEmpty()) {
                    nameCN = list[0].target
                }
            }
            // The color comes from the last character code of the pure symbol modulo 5. For
            // example, "AB" ends in 'B' (66), and 66 % 5 = 1 gives the second color; an empty
            // symbol gives index 0.
            val index = if (pureSymbol.isNullOrEmpty()) 0 else max(
                0,
                pureSymbol[pureSymbol.length - 1].code
            )

            // Draws the first character of the resulting name, or empty text when there is none.
            return CircleTextDrawable(
                colors[index % colors.size],
                if (nameCN.isNullOrEmpty()) "" else nameCN.substring(0, 1)
            )
        }


        @JvmStatic
        fun getCryptoIconRes() = if (Volatiles.getLicenseOrHint() == "TBHK")
            R.drawable.ic_region_digiccy_hk
        else
            R.drawable.ic_region_digiccy
    }
}
