/*
 * Opens the in-app browser activity. Every overload fills in defaults and delegates to the
 * nine-argument method. That method writes the URL, title and display options into an Intent
 * through InnerBrowser's helpers and starts it via Navigations.
 */
package com.quaroza.stock.utils;

import android.content.Context;
import android.content.Intent;

import base.stock.tools.ViewUtilKt;

import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.InnerBrowser;

public class InnerBrowserUtil {
    /**
     * Defaults are flag 0, slider on, empty title, no home-as-up and not shareable.
     */
    public static void startInnerBrowser(Context context, String url) {
        startInnerBrowser(context, url, 0, true);
    }

    /**
     * Same defaults as the two-argument form, but with the caller's intent flags.
     */
    public static void startInnerBrowser(Context context, String url, int flag) {
        startInnerBrowser(context, url, flag, true);
    }

    public static void startInnerBrowser(Context context, String url, int flag, boolean installSlider) {
        startInnerBrowser(context, url, "", flag, installSlider, false, false);
    }

    /**
     * Slider off; share and home-as-up come from the caller.
     */
    public static void startInnerBrowser(Context context, String url, boolean shareAble, boolean isHomeAsUp) {
        startInnerBrowser(context, url, "", 0, false, isHomeAsUp, shareAble);
    }

    /**
     * Titled page, shareable, with the slider off.
     */
    public static void startInnerBrowser(Context context, String url, String titleValue) {
        startInnerBrowser(context, url, titleValue, 0, false, false, true);
    }

    /**
     * No contact-service entry and a null navigation page.
     */
    public static void startInnerBrowser(Context context, String url, String titleValue, int flag, boolean installSlider, boolean isHomeAsUp, boolean shareAble) {
        startInnerBrowser(context, url, titleValue, flag, installSlider, isHomeAsUp, shareAble, false, null);
    }

    public static void startInnerBrowser(Context context, String url, String titleValue, int flag, boolean installSlider,
                                         boolean isHomeAsUp, boolean shareAble, boolean contactService, String navigationPage) {
        final Intent intent = new Intent(context, InnerBrowser.class);
        InnerBrowser.putExtra(intent, url);
        InnerBrowser.putTitle(intent, titleValue);
        InnerBrowser.putIntallSlider(intent, installSlider);
        InnerBrowser.putHomeAsUp(intent, isHomeAsUp);
        InnerBrowser.putShare(intent, shareAble);
        InnerBrowser.putContactService(intent, contactService);
        InnerBrowser.putNavigationPage(intent, navigationPage);
        // setFlags replaces the whole flag set, so the new-task flag must be added after it.
        intent.setFlags(flag);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application context.
        if (ViewUtilKt.contextToActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Navigations.startActivity(context, intent);
    }

}
