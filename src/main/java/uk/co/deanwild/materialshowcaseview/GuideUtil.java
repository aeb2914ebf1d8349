/*
 * Builds and at once shows image-based showcase overlays over a target view, and records
 * per-usageId fired state. The View-based overloads fill in defaults (zero y offset, no listener)
 * and wrap the view in a ViewTarget. All calls end in one of two builders: one for a single
 * content image, one for a top and bottom image pair. Each builder applies a fresh config with a
 * fixed delay and a rounded-rectangle shape before showing, and returns the view so callers can
 * later pass it to cancel. The reset, hasFired and setFired methods each open a PrefsManager for
 * one id and close it again.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * 控制引导协同操作
 */

public class GuideUtil {

    /**
     * Delay value given to every config built by the two showImageGuide builders.
     */
    public static final int SHOW_INTERVAL = 200;

    /**
     * Tolerates null, so callers can pass a guide that was never shown.
     */
    public static void cancel(MaterialShowcaseView view){
        if (view!=null) view.cancel();
    }

    public static MaterialShowcaseView showImageGuide(Activity activity, View targetView, int imgRes, String usageId, String dismissText, int dismissPos, int innerGravity){
        // Uses a contentYOffset of 0 when none is given.
        return showImageGuide(activity, targetView, imgRes, usageId, dismissText, dismissPos, innerGravity, 0);
    }

    public static MaterialShowcaseView showImageGuide(Activity activity, View targetView, int imgRes, String usageId, String dismissText, int dismissPos, int innerGravity, int contentYOffset){
        // Uses a null dismiss listener when none is given.
        return showImageGuide(activity, targetView, imgRes, usageId, dismissText, dismissPos, innerGravity, contentYOffset, null);
    }

    public static MaterialShowcaseView showImageGuide(Activity activity, View targetView, int imgRes, String usageId, String dismissText, int dismissPos, int innerGravity, int contentYOffset, IDismissListener dismissListener){
        return showImageGuide(activity, new ViewTarget(targetView), imgRes, usageId, dismissText, dismissPos, innerGravity, contentYOffset, dismissListener);
    }

    public static MaterialShowcaseView showImageGuide(Activity activity, View targetView, int topImgRes, int bottomImgRes, String usageId, String dismissText, int dismissPos, int innerGravity, int contentYOffset, IDismissListener dismissListener){
        return showImageGuide(activity, new ViewTarget(targetView), topImgRes, bottomImgRes, usageId, dismissText, dismissPos, innerGravity, contentYOffset, dismissListener);
    }

    /**
     * Single-image builder that all single-image overloads eventually call.
     */
    public static MaterialShowcaseView showImageGuide(Activity activity, ViewTarget targetView, int imgRes, String usageId, String dismissText, int dismissPos, int innerGravity, int contentYOffset, IDismissListener dismissListener){
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(SHOW_INTERVAL);
        config.setShape(ShowcaseConfig.Shape.RoundRect);

        MaterialShowcaseView m = new MaterialShowcaseView.Builder(activity)
                .setTarget(targetView)
                .setDismissOnTouch(TextUtils.isEmpty(dismissText))
                .setDismissText(dismissText)
                .setDismissGravity(dismissPos)
                .setContentText("")
                .setContentImage(imgRes)
                .setInnerGravity(innerGravity)
                .singleUse(usageId)
                .setYOffset(contentYOffset)
                .setDismissListener(dismissListener)
                .build();

        // The config is attached after build and before show, so the delay and shape apply to this
        // showing.
        m.setConfig(config);
        m.show(activity);

        return m;
    }

    /**
     * Same flow as the single-image builder, but with separate top and bottom content images.
     */
    public static MaterialShowcaseView showImageGuide(Activity activity, ViewTarget targetView, int topImgRes, int bottomImgRes, String usageId, String dismissText, int dismissPos, int innerGravity, int contentYOffset, IDismissListener dismissListener){
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(SHOW_INTERVAL);
        config.setShape(ShowcaseConfig.Shape.RoundRect);

        MaterialShowcaseView m = new MaterialShowcaseView.Builder(activity)
                .setTarget(targetView)
                .setDismissOnTouch(TextUtils.isEmpty(dismissText))
                .setDismissText(dismissText)
                .setDismissGravity(dismissPos)
                .setContentText("")
                .setTopContentImage(topImgRes)
                .setBottomContentImage(bottomImgRes)
                .setInnerGravity(innerGravity)
                .singleUse(usageId)
                .setYOffset(contentYOffset)
                .setDismissListener(dismissListener)
                .build();

        m.setConfig(config);
        m.show(activity);

        return m;
    }

    public static void reset(Context context, String usageId) {

        // A null id is ignored and no manager is opened.
        if (usageId!=null){
            PrefsManager pm = new PrefsManager(context, usageId);
            pm.resetShowcase();
            pm.close();
        }

    }

    public static void resetAll(Context context) {
        // A null context skips the reset.
        if (context!=null){
            PrefsManager.resetAll(context);
        }
    }

    public static boolean hasFired(Context context, String usageId) {

        if (usageId!=null) {
            PrefsManager pm = null;
            // The finally block closes the manager even if hasFired throws, and it runs after the
            // return value is computed.
            try {
                pm = new PrefsManager(context, usageId);
                return pm.hasFired();
            } finally {
                if (pm!=null) pm.close();
            }
        }

        // A null id counts as not fired.
        return false;
    }

    public static void setFired(Context context, String usageId) {
        // A null id records nothing.
        if (usageId!=null) {
            PrefsManager pm = new PrefsManager(context, usageId);
            pm.setFired();
            pm.close();
        }
    }
}
