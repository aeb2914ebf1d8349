/*
 * Shows a titled dialog with a custom text body, a close button and an optional second button. It
 * returns a WaitDialog holding the dialog, its progress bar and its text view, so callers can
 * later replace the text, hide the progress bar or ask whether the dialog is still showing.
 */
package com.quaroza.stock.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;

import com.quaroza.common.ui.R;

public class WaitDialog {
    ProgressBar progressBar;
    TextView contentView;
    Dialog dialog;

    public WaitDialog(Dialog dialog, ProgressBar progressBar, TextView contentView) {
        this.progressBar = progressBar;
        this.contentView = contentView;
        this.dialog = dialog;
    }

    /**
     * Always hides the progress bar. An empty or null text leaves the text view unchanged, while
     * non-empty text also makes it visible again after show() hid it.
     */
    public void setContent(String text) {
        hideProgress();
        if (contentView != null && !TextUtils.isEmpty(text)) {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);

    }

    public boolean isShowing() {
        // False when no dialog was given, not only when it was closed.
        return dialog != null && dialog.isShowing();
    }

    public static WaitDialog show(Activity activity, String title, String text, String closeText, String nextText, DialogInterface.OnClickListener closeListener, DialogInterface.OnClickListener nextListener) {

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(title);
        View content = builder.inflate(R.layout.dialog_wait_layout);
        builder.setCustomContent(content);
        ProgressBar progressBar = content.findViewById(R.id.dialog_progress);
        TextView contentView = content.findViewById(R.id.text_dialog_content);

        // closeText becomes the positive button; the negative button is added only when nextText
        // is non-empty.
        builder.setPositiveButton(closeText, closeListener);
        if (!TextUtils.isEmpty(nextText)) {
            builder.setNegativeButton(nextText, nextListener);
        }

        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
        } else {
            contentView.setVisibility(View.GONE);
        }

        Dialog dialog = builder.build();
        ViewUtil.showDialog(activity, dialog);
        return new WaitDialog(dialog, progressBar, contentView);
    }
}
