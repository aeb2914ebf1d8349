/*
 * Static helpers for activities and fragments: launching or bringing forward activities through
 * Intents, replacing and detaching fragments with commits that tolerate state loss, switching the
 * title bar and fullscreen flags, finding the current or menu-visible fragment, building a
 * readable name for an activity, and hearing about every activity resume. The methods keep no
 * state between calls; each acts only on the Activity, Context or FragmentManager it is given.
 */
package base.stock.tools.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.stock.tools.StringUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.data.CollectionUtil;

import java.util.List;

import org.json.JSONObject;

public class ActivityUtil {

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * loads this class.
     */
    private static Handler mHandler = new Handler();
    private static final int DELAY_MILLIS = 200;

    public static void minimizeApp(Context context) {
        // NEW_TASK lets a non-activity Context start the home screen, which sends this app to the
        // background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void bringAppToFront(Context context, Class<? extends Activity> clazz) {
        context.startActivity(getBringAppToFrontIntent(context, clazz));
    }

    /**
     * Mirrors the action and category of a launcher icon's intent; NEW_TASK allows any Context to
     * start it.
     */
    public static Intent getBringAppToFrontIntent(Context context, Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void replaceFragmentAndSavePrevious(FragmentManager fm, Fragment fragment, int replaceResourceId) {
        // addToBackStack lets Back undo the swap; commitAllowingStateLoss still commits after the
        // state is saved, at the cost of this change being lost if the activity is restored.
        fm.beginTransaction().replace(replaceResourceId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static void replaceFragment(Activity activity, Fragment fragment) {
        replaceFragment(activity, fragment, 0, 0);
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int replaceResourceId) {
        // Does nothing when CollectionUtil.checkNull flags either argument.
        if (!CollectionUtil.checkNull(fragmentManager) && !CollectionUtil.checkNull(fragment)) {
            fragmentManager.beginTransaction().replace(replaceResourceId, fragment).commitAllowingStateLoss();
        }
    }

    public static void detachFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (!CollectionUtil.checkNull(fragmentManager) && !CollectionUtil.checkNull(fragment)) {
            fragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
    }

    public static void replaceFragment(Activity activity, Fragment fragment, int inRes, int outRes) {
        // The cast throws ClassCastException for an Activity that is not a FragmentActivity. The
        // fragment replaces whatever fills android.R.id.content, and 0 for both animations means
        // none.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(inRes, outRes);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popupCurrentFragment(FragmentActivity activity) {
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public static void startActivityAndFinishCurrent(Activity activity, Class<? extends Activity> clazz) {
        startActivity(activity, clazz);
        activity.finish();
    }

    //获取当前菜单可见的fragment
    public static Fragment getMenuVisibleFragment(FragmentManager mFragmentMgr) {
        mFragmentMgr.getBackStackEntryCount();
        // Returns the first fragment, in the manager's list order, whose menu is visible; null
        // when the list is null or none qualifies.
        List<Fragment> fragments = mFragmentMgr.getFragments();
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public static void hideTitle(Activity activity) {
        try {
            // If the title view is absent, getParent throws and the empty catch swallows it, so
            // the window flags below are still applied.
            View titleLayout = (View) activity.findViewById(android.R.id.title).getParent();
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Sets fullscreen and clears its opposite; showTitle below does the reverse.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public static void showTitle(Activity activity) {
        try {
            View titleLayout = (View) activity.findViewById(android.R.id.title).getParent();
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static View getActionBarView(Activity activity) {
        Window window = activity.getWindow();
        View v = window.getDecorView();
        // The action bar container has no public id, so its framework id is looked up by name at
        // runtime.
        int resId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
        return v.findViewById(resId);
    }

    public static void setStatusBarTransparent(Activity activity) {
        // Lets content lay out under the status bar with stable insets, then clears the bar's
        // color so that content shows through.
        activity.getWindow().getDecorView().setSystemUiVisibility(View
            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static Fragment getCurrentFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        int entryCount = fragmentManager.getBackStackEntryCount();
        // Uses the top back stack entry's name as a fragment tag, so it finds the fragment only
        // when it was added with its back stack name equal to its tag; an empty stack gives null.
        if (entryCount - 1 >= 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(entryCount - 1);
            return fragmentManager.findFragmentByTag(entry.getName());
        }
        return null;
    }

    public static boolean isFragmentAvailable(Fragment fragment) {
        return fragment != null && fragment.isResumed();
    }

    public static boolean isPortrait(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static interface OnActivityRecordListener {
        public void onRecord(Activity activity);
    }

    public static String getName(Activity activity) {
        // Example: with simple name Foo and a contract JSON whose symbol is ABC, the result is
        // FooSy:ABC. A missing or invalid contract makes this throw, and the fallback gives
        // FooID:42 from key_object_id, or Foo@ plus the hex hash code when that id is 0 or absent.
        try {
            String symbol = "Sy:" + new JSONObject(activity.getIntent().getStringExtra("contract")).getString("symbol");
            return StringUtil.getClassSimpleName(activity)
                + symbol;
        } catch (Exception e) {
            long id = activity.getIntent().getLongExtra("key_object_id", 0);
            return id != 0 ?
                StringUtil.getClassSimpleName(activity) + "ID:" + id :
                StringUtil.getClassSimpleName(activity) + "@" +
                    Integer.toHexString(activity.hashCode());
        }

    }

    public static void registerActivityRecord(Application application, OnActivityRecordListener listener) {
        application.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Lifecycle callbacks run on the main thread, so the listener hears of every
                // resume there, each time an activity comes back to the foreground.
                listener.onRecord(activity);
            }
        });
    }

    public static boolean isContextFinishing(Context context) {
        Activity activity = ViewUtilKt.contextToActivity(context);
        // Returns false whenever the Context does not resolve to an Activity.
        if (activity != null) {
            return activity.isFinishing();
        }
        return false;
    }

    /**
     * Empty bodies for every callback, so a subclass overrides only what it needs, as
     * registerActivityRecord does.
     */
    public static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
