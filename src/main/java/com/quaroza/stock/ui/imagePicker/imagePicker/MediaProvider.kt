/*
 * Collects the device's images and videos into per-folder lists and feeds them to a photo grid.
 * scanMedias runs the image and video providers on the IO dispatcher and hands allData to
 * photoAdapter on the main thread once the scans have emitted. The providers are given this
 * instance. putAllData files each item under its folder key in allMap and, by type, in imageMap
 * and videoMap, and the _ALL key in each map collects every item. onCreate must run first for
 * results to reach the grid, because photoAdapter stays null until then.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.LanguageUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerViewAdapter
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.zip

class MediaProvider(private val activity: PhotoPickerActivity) {
    companion object {
        /**
         * Key of the bucket that holds every item in each of the three maps. Null or blank folder
         * keys passed to putAllData fall back to it.
         */
        const val _ALL = "所有照片"
        const val CONTENT_ALL = 0
        const val CONTENT_IMAGE = 1
        const val CONTENT_VIDEO = 2
    }

    private val LOADER_INTERVAL_NUM = 1000
    private var countTemp = 0
    private var selectFromPublish: List<IssueMediaItem>? = null

    private val imageProvider = ImageProvider(activity, this)
    private val videoProvider = VideoProvider(activity, this)

    val allData = mediaListOf()
    private val allImageData = mediaListOf()
    private val allVideoData = mediaListOf()
    /**
     * The map is insertion-ordered, so _ALL stays the first key and folders follow in the order
     * they are first seen. Access is synchronized because the scans run on the IO dispatcher. Each
     * list is copy-on-write, so a reader iterating it sees a fixed snapshot while items are added.
     */
    val allMap = Collections.synchronizedMap(LinkedHashMap<String, CopyOnWriteArrayList<IssueMediaItem>>()).apply { put(_ALL, allData) }
    val imageMap = Collections.synchronizedMap(LinkedHashMap<String, CopyOnWriteArrayList<IssueMediaItem>>()).apply { put(_ALL, allImageData) }
    val videoMap = Collections.synchronizedMap(LinkedHashMap<String, CopyOnWriteArrayList<IssueMediaItem>>()).apply { put(_ALL, allVideoData) }

    var photoAdapter : PhotoAdapter? = null

    @JvmOverloads
    fun scanMedias(scanCategory: Int = CONTENT_ALL) {
        when(scanCategory) {
            CONTENT_ALL -> {
                try {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        // zip pairs one emission from each flow, so collect runs only after both
                        // scans have emitted. A failed scan emits null instead of ending the flow,
                        // so the grid is still updated.
                        getAllPhoto()
                                .zip(getAllVideo()) { photos, videos ->
                                    Unit
                                }
                                .flowOn(Dispatchers.IO)
                                .collect {
                                    // This runs on the main thread because launch uses
                                    // Dispatchers.Main and flowOn moves only the upstream to IO.
                                    photoAdapter?.setData(allData)
                                }
                    }
                } catch (e: Throwable) {
                }
            }
            CONTENT_IMAGE -> {
                try {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        getAllPhoto()
                                .flowOn(Dispatchers.IO)
                                .collect {
                                    // Even for an image-only scan, the adapter receives allData,
                                    // the combined list.
                                    photoAdapter?.setData(allData)
                                }
                    }
                } catch (e: Throwable) {
                } }
        }
    }

    private fun getAllPhoto(): Flow<List<IssueMediaItem>?> = flow {
        emit(imageProvider.getImages())
    }.catch {
        it.printStackTrace()
        emit(null)
    }

    private fun getAllVideo(): Flow<List<IssueMediaItem>?> = flow {
        emit(videoProvider.getVideos())
    }.catch {
        it.printStackTrace()
        emit(null)
    }

    private fun mediaListOf() = CopyOnWriteArrayList<IssueMediaItem>()

    fun onCreate(context : Activity,
                 recyclerView: RecyclerView,
                 rowCount : Int,
                 maxPhotoPick : Int,
                 maxVideoPick : Int,
                 showPickStatus : Boolean,
                 capturePhotoHelper: CapturePhotoHelper?,
                 listener : PhotoAdapter.OnPhotoClickListener?,
                 ksnapListener : View.OnClickListener?) {

        photoAdapter = PhotoAdapter(context, rowCount, maxPhotoPick, maxVideoPick, showPickStatus, listener)
        // With a capture helper, header cells come ahead of the photos: an optional snapshot cell,
        // added first, then the camera cell. Without a helper, the bare PhotoAdapter is used.
        val cameraAdapter = capturePhotoHelper?.let {
            val wrappedAdapter = WithHeaderFooterRecyclerViewAdapter(photoAdapter)

            if (ksnapListener != null) {
                val kSnapCell = object: PhotoAdapter.PhotoViewHolder2(LayoutInflater.from(context).inflate(R.layout.picker_photo_item, recyclerView, false)) {}
                // Non-Chinese locales get the English variant of the cell image, and the camera
                // cell below does the same.
                val kSnapShootImageRes = if (LanguageUtil.isNonChinese()) R.drawable.image_k_snapshoot_en else R.drawable.image_k_snapshoot
                kSnapCell.photoCell.setImageResource(kSnapShootImageRes)

                // 截屏
                kSnapCell.itemView.setOnClickListener(ksnapListener)
                // The mask also forwards taps to ksnapListener, so a tap still reaches it while
                // the mask covers the cell, which happens when hasRightToKSnapshot returns false.
                kSnapCell.mask.setOnClickListener(ksnapListener)
                
                // 权限控制，有权限再显示
                ViewUtil.setVisibleOrGone(kSnapCell.mask, !KernelService.getCommunityService().hasRightToKSnapshot())

                // 分享图片预览，没有选择框
                kSnapCell.check.visibility = View.GONE
                wrappedAdapter.addHeaderView(kSnapCell.itemView)
            }

            val cameraCell = object: PhotoAdapter.PhotoViewHolder2(LayoutInflater.from(context).inflate(R.layout.picker_photo_item, recyclerView, false)) {}
            val cameraImageRes = if (LanguageUtil.isNonChinese()) R.drawable.image_capture_en else R.drawable.image_capture
            cameraCell.photoCell.setImageResource(cameraImageRes)
            cameraCell.itemView.setOnClickListener {
                capturePhotoHelper.capture()
            }
            // The camera cell is never masked and has no selection box.
            cameraCell.mask.visibility = View.GONE
            cameraCell.check.visibility = View.GONE
            wrappedAdapter.addHeaderView(cameraCell.itemView)

            wrappedAdapter
        } ?: run {
            photoAdapter
        }

        recyclerView.adapter = cameraAdapter
    }

    /**
     * Synchronized so that items from the image and video scans are filed under one lock. An item
     * under a named folder goes into that folder's list and is also date-sorted into allData, so
     * allData ends up holding every item once.
     */
    @Synchronized
    fun putAllData(paramKey: String?, value: IssueMediaItem) {
        selectFromPublish?.takeIf { it.isNotEmpty() }?.let { select ->
            select.forEachIndexed { index, item ->
                if (item.type == IssueMediaItem.TYPE_IMAGE && item.thumbnailId == value.thumbnailId) {
                    value.isSelected = true
                    value.selectIndex = index + 1
                }
            }
        }
        // 所有原始数据都放到所有图片TAB的map中
        val key = if (paramKey.isNullOrBlank()) _ALL else paramKey
        // When the key is _ALL, allMap[_ALL] is allData itself, so skipping here keeps the item
        // from being inserted twice.
        if (key != _ALL) {
            sortInsert(allData, value)
        }
        allMap[key]?.let {
            sortInsert(it, value)
        } ?: kotlin.run {
            // A new folder list starts with just this item, so it is already sorted.
            allMap[key] = mediaListOf().apply { add(value) }
        }

        putImageData(key, value)
        putVideoData(key, value)

        countTemp++
        if (countTemp == LOADER_INTERVAL_NUM) {
            countTemp = 0
        }
    }

    /**
     * Unlike allData, allImageData and the per-folder image lists are appended in arrival order,
     * not date-sorted. A folder key first seen with a video still gets an empty image list, so
     * imageMap has an entry for every folder.
     */
    private fun putImageData(key: String, value: IssueMediaItem) {
        if (key != _ALL && value.type == IssueMediaItem.TYPE_IMAGE) {
            allImageData.add(value)
        }
        imageMap[key]?.let {
            if (value.type == IssueMediaItem.TYPE_IMAGE) {
                it.add(value)
            }
        } ?: kotlin.run {
            imageMap[key] = mediaListOf().apply {
                if (value.type == IssueMediaItem.TYPE_IMAGE) {
                    add(value)
                }
            }
        }
    }

    /**
     * Mirrors putImageData for videos. A folder holding only images gets an empty entry here.
     */
    private fun putVideoData(key: String, value: IssueMediaItem) {
        if (key != _ALL && value.type == IssueMediaItem.TYPE_VIDEO) {
            allVideoData.add(value)
        }
        videoMap[key]?.let {
            if (value.type == IssueMediaItem.TYPE_VIDEO) {
                it.add(value)
            }
        } ?: kotlin.run {
            videoMap[key] = mediaListOf().apply {
                if (value.type == IssueMediaItem.TYPE_VIDEO) {
                    add(value)
                }
            }
        }
    }

    fun refreshEnd() {
    }

    // Sort by time:
    private fun sortInsert(list : MutableList<IssueMediaItem>, item: IssueMediaItem) {
        // Keeps the list newest first. An item newer than the last element goes before the first
        // element older than it; otherwise it is appended. With dates [9, 5, 3] and item 4, the
        // scan stops at index 2, giving [9, 5, 4, 3]. Item 2 or 3 is appended, so equal dates keep
        // arrival order. The scan always finds an index because the last element is older, so
        // insertIndex stays 0 only when the first element qualifies.
        if (list.size == 0) {
            list.add(item)
        } else {
            if (item.date > list[list.size - 1].date) {
                var insertIndex = 0
                for (index in 0 until list.size) {
                    if (list[index].date < item.date) {
                        insertIndex = index
                        break
                    }
                }
                list.add(insertIndex, item)
            } else {
                list.add(item)
            }
        }

    }
}
