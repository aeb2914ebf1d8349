/*
 * Records taps on a view tree as readable path strings in a static list shared by all instances. A
 * host forwards touch events to dispatchTouchEvent. The deepest view under the point is found on
 * ACTION_DOWN and again on ACTION_UP. Only when both are the same view is its path built by
 * childInParentIndex, added to queue and announced to the single static listener set by
 * registerClickRecord.
 */
package base.stock.tools.view;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.LimitList;

import java.util.Collections;
import java.util.List;

public class AutoClickRecord {

    private static OnRecordClickListener listener = null;

    private View rootView;
    private View downView;
    public static List<String> queue = Collections.synchronizedList(new LimitList<>(5));
    private String activityName;

    public AutoClickRecord(View rootView, String activityName) {
        this.rootView = rootView;
        this.activityName = activityName;
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        if (null == ev) {
            return;
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Event x/y are compared with view rectangles taken from getLocationInWindow, so
                // the events need window-relative coordinates.
                this.downView = findTouchView(this.rootView, ev);
                break;
            case MotionEvent.ACTION_UP:
                if (this.downView != null) {
                    final View upView = findTouchView(this.rootView, ev);
                    if (this.downView == upView) {
                        recordView(upView);
                    }
                    // Cleared after every UP, so a later UP without a fresh DOWN records nothing.
                    this.downView = null;
                }
                break;
        }
    }

    private void recordView(View view) {
        if (view != null) {
            String clazzIndex = childInParentIndex(view);
            queue.add(clazzIndex);
            if (listener != null) {
                listener.onRecord();
            }
        }
    }

    /**
     * Builds the path from the outermost ancestor down. Recursion stops at the content view or at
     * a parent that is not a ViewGroup, which yields activityName plus a colon. Example: a Button
     * with text OK at index 2 of a LinearLayout at index 0 of the content FrameLayout gives
     * Main:FrameLayout[0]->LinearLayout[2]->Button(OK) for activity Main.
     */
    private String childInParentIndex(View view) {
        if (view.getParent() != null
                && view.getParent() instanceof ViewGroup
                && view.getId() != android.R.id.content) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Stays -1 if the parent does not list the view; the loop keeps the last match.
            int index = -1;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == view) {
                    index = i;
                }
            }
            String clazzIndex = parent.getClass().getSimpleName() + "[" + index + "]->";
            if (!(view instanceof ViewGroup)) {
                clazzIndex = clazzIndex + view.getClass().getSimpleName();
                if(view instanceof TextView) {
                    TextView TView = (TextView) view;
                    clazzIndex = clazzIndex + "(" + TView.getText().toString() + ")";
                }
            }

            return childInParentIndex((View) view.getParent()) + clazzIndex;
        } else {
            return activityName + ":";
        }
    }

    private RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /**
     * Children are tried in index order, and the first whose rectangle holds the point wins. If
     * the search inside that child finds nothing, this group is returned instead. A group with no
     * child under the point yields null.
     */
    private View findTouchView(View view, MotionEvent ev) {
        if (view == null || ev == null) {
            return null;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                RectF rectF = getViewRect(viewGroup.getChildAt(i));
                if (rectF.contains(ev.getX(), ev.getY())) {
                    View tmp = findTouchView(viewGroup.getChildAt(i), ev);

                    if (tmp != null) {
                        return tmp;
                    }
                    return view;
                }
            }
        } else {
            RectF rectF = getViewRect(view);
            if (rectF.contains(ev.getX(), ev.getY())) {
                return view;
            }
        }
        return null;
    }

    public static void registerClickRecord(OnRecordClickListener listener) {
        AutoClickRecord.listener = listener;
    }

    public static String[] getRecords() {
        // The synchronized list copies its contents, so the array is a snapshot.
        return queue.toArray(new String[0]);
    }

    public interface OnRecordClickListener {
        void onRecord();
    }
}
