/*
 * Startup activity base that may ask for a permission before calling onInitStartup, which
 * subclasses override to begin startup. On Android 13 and later the notification permission is
 * requested on the first run only; either result callback or a dialog button continues into
 * onInitStartup. Earlier versions and later runs start at once.
 */
package com.quaroza.stock.ui;

import android.os.Build;

import base.stock.app.BasicActivity;

import com.quaroza.stock.model.CommonPrefs;
import com.quaroza.stock.utils.StoragePermissionUtil;

public class BaseStartupActivity extends BasicActivity {

    protected boolean pendingForAuth = false;


    protected void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Once the prompt has been shown, later runs skip it. The flag is set before the
            // request, so the prompt is not repeated even if the app closes during it.
            if (CommonPrefs.isShowStoragePermission()) {
                onInitStartup();
                return;
            }
            CommonPrefs.setStoragePermissionShowed();
        } else {
            onInitStartup();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StoragePermissionUtil.INSTANCE.requestNotificationPermission(this,
                    (isSuccess, msg) -> onInitStartup(),
                    (dialog, which) -> onInitStartup()
            );
            return;
        }
        StoragePermissionUtil.INSTANCE.requestStoragePermission(this,
                (isSuccess, msg) -> onInitStartup(),
                (dialog, which) -> onInitStartup()
        );
    }

    protected void onInitStartup() {
        // pendingForAuth is cleared here, so overrides keep that only by calling super.
        pendingForAuth = false;
    }
}
