/*
 * Loads the startup material and prepares its image on disk, returning a future that completes
 * with an AdModelData or with an IllegalArgumentException. The steps run inside nested callbacks:
 * fetch the popup materials, take the first group and its first material, download the image,
 * decode it, then save the bitmap to a file. The startup cache in MaterialPrefs is replaced only
 * after the file exists. The cache is cleared when the item or material is missing, but it keeps
 * its previous value when the download, decode or save fails.
 */
package com.quaroza.material.model

import android.content.Context
import android.graphics.BitmapFactory
import base.stock.tools.L
import base.stock.tools.io.FileUtil
import base.stock.tools.network.HttpConnect
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.material.MaterialPrefs
import com.quaroza.material.data.AdvertisementRequest
import com.quaroza.material.data.StreamPopupGroup
import java8.util.concurrent.CompletableFuture

object AdModel {

    const val STAT_MATERIAL_STARTUP = "开屏"
    const val STAT_MATERIAL_DIALOG = "弹窗"

    @JvmStatic
    fun loadStartupMaterial(context: Context): CompletableFuture<AdModelData>? {
        // Without an account UUID nothing is requested, and callers get null rather than a future.
        if (AccountKernelModel.getUuid() == null) {
            return null
        }

        val future = CompletableFuture<AdModelData>()
        // The request is built here, before any callback runs, and it is carried unchanged into
        // the resulting AdModelData.
        val adRequest = AdvertisementRequest(context)
        val request = StreamPopupRequest(StreamPopupGroup.BannerStartUp)
        // The throwable argument is ignored, so a failed load and an empty group list end the same
        // way, as "empty item".
        StreamPopupMaterialModel.getPopupMaterials(request).whenComplete { data, _ ->
            // data is null when loading the materials failed
            val item = data?.data?.groupTypeList?.getOrNull(0)
            if (null == item) {
                MaterialPrefs.setStartUpMaterialCache(null)
                future.completeExceptionally(IllegalArgumentException("empty item"))
                return@whenComplete
            }

            val material = StreamPopupMaterialModel.getMaterials(item).getOrNull(0)
            if (material == null) {
                MaterialPrefs.setStartUpMaterialCache(null)
                future.completeExceptionally(IllegalArgumentException("empty material"))
                return@whenComplete
            }

            val url = material.materialInfo.image
            // The callback gives a failure here two forms, an unsuccessful response or null bytes,
            // and the caller receives the same "empty image" exception for both.
            HttpConnect.getInstance().getImage(url, null) {
                val bytes = it.bytes
                if (!it.isSuccessful || null == bytes) {
                    future.completeExceptionally(IllegalArgumentException("empty image"))
                    return@getImage
                }

                // The bytes may not be a decodable image. An exception is logged and turned into
                // null, so from here on a decode failure is only a null bitmap.
                val decodedBitmap = try {
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } catch (e: Throwable) {
                    L.e(e)
                    null
                }

                if (null != decodedBitmap) {
                    val localFile = FileUtil.saveBitmapToFile(decodedBitmap)
                    // Existence is checked before the path is cached, so a failed save never
                    // leaves a cache entry that points to no file.
                    if (FileUtil.exists(localFile)) {
                        val modelData = AdModelData(localFile.path, adRequest, material)
                        MaterialPrefs.setStartUpMaterialCache(modelData)
                        future.complete(modelData)
                    } else {
                        future.completeExceptionally(IllegalArgumentException("image save error"))
                    }
                } else {
                    future.completeExceptionally(IllegalArgumentException("image decode error"))
                }
            }
        }
        // This is returned at once. It completes later from the network callbacks.
        return future
    }
}
