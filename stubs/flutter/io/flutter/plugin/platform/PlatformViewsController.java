// Stand-in for Flutter's embedding: keeps the view factories and the platform views Dart asked
// for on "flutter/platform_views" ("create" with id, viewType and params; "dispose" with id),
// and shows them in the FlutterView it is attached to.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private Context context;
    private FlutterView flutterView;

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Number idArgument = call.argument("id");
            int id = idArgument == null ? -1 : idArgument.intValue();
            if ("create".equals(call.method)) {
                String viewType = call.argument("viewType");
                PlatformViewFactory factory = factories.get(viewType);
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                    return;
                }
                if (views.get(id) != null) {
                    result.error("error", "Trying to create an already created platform view, view id: " + id, null);
                    return;
                }
                Context viewContext = flutterView != null ? flutterView.getContext() : this.context;
                // The params go to the factory as they were sent, and the factory's create-args
                // codec is never used; Flutter's controller decodes the params bytes with that
                // codec first.
                PlatformView view = factory.create(viewContext, id, call.argument("params"));
                views.put(id, view);
                if (flutterView != null) {
                    show(view);
                }
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.get(id);
                if (view == null) {
                    result.error("error", "Trying to dispose a platform view with unknown id: " + id, null);
                    return;
                }
                removeFromParent(view.getView());
                view.dispose();
                views.remove(id);
                result.success(null);
            } else {
                // Other methods Flutter's controller serves on this channel, such as resize,
                // touch, setDirection and clearFocus, get not-implemented here.
                result.notImplemented();
            }
        });
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    /** Shows the platform views in a newly attached FlutterView. */
    public void attachToView(FlutterView newFlutterView) {
        flutterView = newFlutterView;
        for (int i = 0; i < views.size(); i++) {
            show(views.valueAt(i));
        }
    }

    /** Takes the platform views out of the FlutterView; they stay alive for the next one. */
    public void detachFromView() {
        for (int i = 0; i < views.size(); i++) {
            removeFromParent(views.valueAt(i).getView());
        }
        flutterView = null;
    }

    public void onDetachedFromJNI() {
        detachFromView();
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).dispose();
        }
        views.clear();
    }

    private void show(PlatformView view) {
        View child = view.getView();
        removeFromParent(child);
        // The view is added with default layout parameters. The width, height and offset that
        // Flutter's controller applies from Dart play no part here.
        flutterView.addView(child);
    }

    private static void removeFromParent(View child) {
        if (child != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }
}
