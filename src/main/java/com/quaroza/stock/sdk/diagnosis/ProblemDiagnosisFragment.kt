/*
 * Hosts the diagnosis screen: it binds the view model's section list to a RecyclerView and offers
 * five actions on it. Each emitted list is handed to the adapter and also kept in latestSections,
 * which copy, share and image export read. Until the first load posts, those three actions do
 * nothing. The long image is rendered on the main thread, written to app storage on a worker
 * thread, and shared after posting back to the RecyclerView. Log upload and log sharing go
 * straight to LogTool and don't depend on the loaded data.
 */
package com.quaroza.stock.sdk.diagnosis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.Toasts

import com.quaroza.common.ui.R as CommonR
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.sdk.LogTool
import com.quaroza.stock.sdk.R
import com.quaroza.stock.ui.BaseLoaderFragment

import java.io.File

/**
 * 问题自查页：展示 SDK 版本、登录授权、账户状态、权限等级等诊断信息。
 */
class ProblemDiagnosisFragment : BaseLoaderFragment() {

    private val adapter = DiagnosisAdapter()
    /**
     * Assigned in onViewCreated; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DiagnosisViewModel
    /**
     * Kept so saveLongImage can render the list and post its result back to the main thread
     * through this view.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the last list delivered by the observer; it stays empty until the background load
     * finishes.
     */
    private var latestSections: List<DiagSection> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.tb_fragment_problem_diagnosis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so a view rebuilt while the fragment survives gets the same
        // view model.
        viewModel = ViewModelProvider(this)[DiagnosisViewModel::class.java]

        view.findViewById<RecyclerView>(R.id.rvTable).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ProblemDiagnosisFragment.adapter
            recyclerView = this
        }
        view.findViewById<TextView>(R.id.tvCopyAll).setOnClickListener { copyReport() }
        view.findViewById<TextView>(R.id.tvSaveImage).setOnClickListener { saveLongImage() }
        view.findViewById<TextView>(R.id.tvShare).setOnClickListener { shareReport() }
        view.findViewById<TextView>(R.id.tvUploadLog).setOnClickListener { uploadLog() }
        view.findViewById<TextView>(R.id.tvShareLog).setOnClickListener { shareLog() }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // adapter isn't fed after the view is gone.
        viewModel.sections.observe(viewLifecycleOwner) { data ->
            latestSections = data
            adapter.setData(data)
        }
        // Runs on every view creation, so coming back to the screen triggers a fresh load.
        viewModel.loadData()
    }

    private fun copyReport() {
        if (latestSections.isEmpty()) return
        AndroidUtil.copyToClipboard(viewModel.buildReportText(latestSections))
        Toasts.show(R.string.diagnosis_copied)
    }

    private fun saveLongImage() {
        val rv = recyclerView ?: return
        if (latestSections.isEmpty()) return
        // The application context is taken here on the main thread, and the worker thread writes
        // the file with it.
        val appContext: Context = context!!.applicationContext
        Toasts.show(R.string.diagnosis_image_generating)
        // Rendering happens on the calling thread before the worker starts; a null bitmap ends the
        // action with a failure toast.
        val bitmap = DiagnosisShareUtil.renderLongBitmap(rv)
        if (bitmap == null) {
            Toasts.show(R.string.diagnosis_image_failed)
            return
        }
        // The millisecond timestamp gives each export its own file name.
        val fileName = "diagnosis_${System.currentTimeMillis()}.png"
        // 图片写盘放到子线程，完成后回到主线程分享
        Thread {
            val file: File? = DiagnosisShareUtil.saveToPrivateDir(appContext, bitmap, fileName)
            // Recycled right after the write, whether or not saving succeeded, since the bitmap
            // isn't used again.
            bitmap.recycle()
            rv.post {
                // The fragment may have been removed while the file was written, and in that case
                // the result is dropped.
                if (!isAdded) return@post
                if (file == null) {
                    Toasts.show(R.string.diagnosis_image_failed)
                } else {
                    DiagnosisShareUtil.shareImage(context!!, file)
                }
            }
        }.start()
    }

    private fun shareReport() {
        if (latestSections.isEmpty()) return
        // The report goes out as plain text with a subject line, through a chooser so the user
        // picks the target app.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, ResourceUtil.getString(R.string.diagnosis_report_share_title))
            putExtra(Intent.EXTRA_TEXT, viewModel.buildReportText(latestSections))
        }
        startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.diagnosis_share)))
    }

    /**
     * 弹出确认框，同意后上传 SDK 日志。
     */
    private fun uploadLog() {
        // Upload starts only from the positive button; the negative button has no listener.
        MessageDialogs.showMessage(
            context,
            CommonR.string.mobile_comm_common_upload_logs,
            CommonR.string.mobile_comm_common_upload_logs_tips,
            CommonR.string.mobile_comm_common_agree,
            CommonR.string.mobile_comm_common_disagree,
            { _, _ -> LogTool.uploadLog() },
            null
        )
    }

    /**
     * 分享 SDK 本地日志。
     */
    private fun shareLog() {
        // Sharing is skipped when the fragment has no context.
        val ctx = context ?: return
        LogTool.shareLog(ctx)
    }
}
