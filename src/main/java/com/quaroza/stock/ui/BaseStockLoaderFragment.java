/*
 * Loader fragment base that applies the app's chosen language to resources on every resume and
 * registers the screen with the kernel's third-party service on attach. It also offers a receiver
 * that ignores broadcasts while the fragment is not visible.
 */
package com.quaroza.stock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;

import com.quaroza.kernel.KernelService;

import java.util.Locale;

public class BaseStockLoaderFragment extends BaseLoaderFragment {

    @Override
    public void onResume() {
        // The locale is applied before super.onResume, so the load hooks that call triggers read
        // strings in the app language.
        updateResourceLocale();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        KernelService.getThirdPartService().setScreenTrace(getActivity(), this);
        super.onAttach(context);
    }

    protected void updateResourceLocale() {
        Resources res = getContext().getResources();
        Configuration config = res.getConfiguration();
        Locale orgLocale = config.locale;//保存该界面原来的语言配置
        // Both the context's resources and ResourceUtil's shared resources receive the target
        // locale.
        Locale targetLocale = LanguageUtil.getLocaleByLanguage(LanguageUtil.getAppLanguage());//获得设置中常用语言目标locale
        config.locale = targetLocale;
        res.updateConfiguration(config, null);
        ResourceUtil.getResources().updateConfiguration(config, null);
        config.locale = orgLocale;
        config.updateFrom(config);//把原来的语言配置还回去
    }

    public abstract class VisibleBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the fragment is hidden are dropped, not queued.
            if (isVisible())
                onVisibleReceive(context, intent);
        }

        public abstract void onVisibleReceive(Context context, Intent intent);
    }
}
