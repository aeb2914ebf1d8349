/*
 * Turns an activity launch into a CompletableFuture by hosting a UI-less fragment under a fixed
 * tag. startActivity installs a listener and adds a fresh fragment. When that fragment attaches,
 * the listener launches the intent from it. The result that comes back to the fragment is
 * forwarded to the listener, which removes the fragment and completes the future. Passing a null
 * listener only removes the tagged fragment.
 */
package base.stock.tools.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java8.util.concurrent.CompletableFuture;

public class ResultNotifyFragment extends Fragment {
    private static final String TAG = "ResultNotifyFragment";
    OnActivityResultListener listener;

    public static void setOnActivityResultListener(FragmentActivity activity, OnActivityResultListener listener) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ResultNotifyFragment fragment;
        fragment = (ResultNotifyFragment) fragmentManager.findFragmentByTag(TAG);

        // An existing fragment is removed and a new one added in its place, so only the latest caller
        // gets results. The commit runs later, so the listener is already set when onAttach runs.
        if (listener != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }
            fragment = new ResultNotifyFragment();
            transaction.add(fragment, TAG)
                    .commitAllowingStateLoss();
            fragment.listener = listener;
        } else {
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * resultCode and data are copied from onActivityResult; data may be null when the launched
     * activity set no result data.
     */
    public static class ResultNotify {
        int resultCode;
        Intent data;

        public boolean isOk() {
            return resultCode == Activity.RESULT_OK;
        }
    }

    /**
     * 类似{@link Activity#startActivityForResult(Intent, int)}
     * 返回一个 CompletableFuture，用来接收 result: {@link ResultNotify}
     */
    public static CompletableFuture<ResultNotify> startActivity(FragmentActivity activity, int requestCode, Intent intent) {
        CompletableFuture<ResultNotify> result = new CompletableFuture<>();
        setOnActivityResultListener(activity, new OnActivityResultListener() {
            @Override
            public void onAttach(Fragment fragment, Context context) {
                // The launch waits until the fragment is attached, because startActivityForResult
                // needs an attached fragment.
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 解除监听器
                setOnActivityResultListener(activity, null);
                ResultNotify r = new ResultNotify();
                r.resultCode = resultCode;
                r.data = data;
                // Completing here runs non-async dependent stages on the thread delivering the
                // result, the main thread.
                result.complete(r);
            }
        });
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener != null) {
            listener.onAttach(this, context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface OnActivityResultListener {
        void onAttach(Fragment fragment, Context context);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
