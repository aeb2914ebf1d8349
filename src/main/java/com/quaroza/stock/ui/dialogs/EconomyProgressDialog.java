/*
 * Shows one app-wide, non-cancelable loading dialog holding a centered animated image, and
 * dismisses it again. A single static field holds the current dialog: showing replaces any earlier
 * one and hiding clears it, so isLoading reports that field. The future-returning variant shows
 * the dialog on the current activity and chains hiding onto the returned future, which the caller
 * completes when its work ends.
 */
package com.quaroza.stock.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import base.stock.tools.component.AndroidUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;

import java8.util.concurrent.CompletableFuture;

import kotlin.Unit;

public class EconomyProgressDialog extends Dialog {
    /**
     * Shared by all the static methods; null means no loading dialog is tracked. It is set only in
     * showLoading(Context) and cleared only in hideLoading.
     */
    private static EconomyProgressDialog dialog;
    private Context context = null;

    public EconomyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public EconomyProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void showLoading(Context context) {
        // Dismisses any earlier dialog first so only one is tracked; repeated calls replace the
        // dialog rather than stack new ones.
        if (dialog != null) {
            dialog.hideLoading();
        }

        try {
            dialog = new EconomyProgressDialog(context, R.style.EconomyProgressDialog);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_loading_animation);
            dialog.setContentView(imageView);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.setCancelable(false);
            dialog.show();
            // Posting defers starting the animation until after show() has attached the view; the
            // cast means the resource must inflate to an AnimationDrawable.
            imageView.post(() -> {
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.start();
            });
        } catch (Throwable e) {
        }
    }

    public static void hideLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {

            }
            // Cleared even when dismiss throws, so isLoading returns false afterwards.
            dialog = null;
        }
    }

    public static boolean isLoading() {
        return dialog != null;
    }

    public static CompletableFuture<Unit> showLoading() {
        CompletableFuture<Unit> future = new CompletableFuture<>();
        Activity activity = AndroidUtil.getCurrentActivity();
        // With no current activity there is nothing to show on, so the future is returned already
        // completed.
        if (activity == null) {
            future.complete(Unit.INSTANCE);
        } else {
            showLoading(activity);
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity compatActivity = (AppCompatActivity) activity;
                // hide the loading dialog once the future completes while the activity is resumed
                UIResumedExecutorKt.scheduleUIResumed(future, compatActivity).whenComplete((unit, e) -> hideLoading());
            }
        }
        return future;
    }
}
