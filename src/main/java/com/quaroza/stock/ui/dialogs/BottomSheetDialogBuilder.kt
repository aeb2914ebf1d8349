/*
 * Builds BottomSheetDialog instances, and every overload ends in the five-argument newBottomSheet.
 * The shorter overloads fill in defaults: themes 0, a background read from the bgBottomDialog
 * theme attribute, and blockBackground true. A blockBackground of false gives a
 * NonBlockBottomSheetDialog in place of a plain BottomSheetDialog. Every dialog built here gets a
 * show listener that expands the sheet fully.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout

import base.stock.tools.ResourceUtil

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.JvmStatic

class BottomSheetDialogBuilder {
    companion object {

        @JvmStatic
        fun newBottomSheet(context: Context, customView: View?,
                           themes: Int, background: Int,
                           blockBackground: Boolean): BottomSheetDialog {
            // blockBackground only picks the dialog class; the theme is passed the same way in
            // both branches.
            val result: BottomSheetDialog = if (blockBackground) {
                BottomSheetDialog(context, themes)
            } else {
                NonBlockBottomSheetDialog(context, themes)
            }
            // With a null customView, no content is set and the background argument is ignored.
            customView?.let {
                result.setContentView(it)

                // A background of 0 means none is applied. Otherwise the resource goes on the
                // custom view, and the sheet container is made transparent so that only this
                // background shows behind it.
                if (background != 0) {
                    it.setBackgroundResource(background)
                    result.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                            ?.setBackgroundColor(ResourceUtil.getColor(com.quaroza.common.ui.R.color.transparent))
                }
            }
            // Setting the state on each show makes the sheet open fully expanded, not at its peek
            // height. A dialog keeps only one show listener, so a caller who sets another one
            // later drops this step.
            result.setOnShowListener { dialogInterface: DialogInterface ->
                (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                    BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            return result
        }

        @JvmStatic
        fun newBottomSheet(context: Context, customView: View?, blockBackground: Boolean): BottomSheetDialog {
            // If the theme attribute resolves to 0, the background step in the main overload is
            // skipped.
            return newBottomSheet(context, customView, 0,
                    ResourceUtil.getResourceIdFromTheme(context, com.quaroza.common.ui.R.attr.bgBottomDialog),
                    blockBackground)
        }

        @JvmStatic
        fun newBottomSheet(context: Context, customView: View?,
                           themes: Int, blockBackground: Boolean): BottomSheetDialog {
            return newBottomSheet(context, customView, themes,
                    ResourceUtil.getResourceIdFromTheme(context, com.quaroza.common.ui.R.attr.bgBottomDialog),
                    blockBackground)
        }

        @JvmStatic
        fun newBottomSheet(context: Context, customView: View?): BottomSheetDialog {
            return newBottomSheet(context, customView, 0,
                    ResourceUtil.getResourceIdFromTheme(context, com.quaroza.common.ui.R.attr.bgBottomDialog),
                    true)
        }

        @JvmStatic
        fun newBottomSheet(context: Context, customView: View?, themes: Int, background: Int): BottomSheetDialog {
            return newBottomSheet(context, customView, themes, background, true)
        }
    }

}
