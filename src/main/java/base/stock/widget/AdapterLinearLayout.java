/*
 * Shows every item of an Adapter as a direct child of a LinearLayout and rebuilds all children
 * whenever the adapter reports a change. The observer is registered only while the view is
 * attached, and the registered flag keeps register and unregister calls paired across setAdapter,
 * attach and detach.
 */
package base.stock.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class AdapterLinearLayout
        extends LinearLayout {
    private Adapter adapter;
    /**
     * True exactly while dataSetObserver is registered on adapter. It is checked before each
     * register and unregister so that neither happens twice.
     */
    private boolean registered;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            reloadChildViews();
        }
    };

    public Adapter getAdapter() {
        return adapter;
    }

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        // The same adapter returns early without a reload, so setting the current adapter again
        // does not refresh children.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null && registered) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            registered = false;
        }
        this.adapter = adapter;
        // Already attached: onAttachedToWindow won't run again to register the new adapter
        if (adapter != null && isAttachedToWindow()) {
            adapter.registerDataSetObserver(dataSetObserver);
            registered = true;
        }
        reloadChildViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null && registered) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        if (adapter != null && !registered) {
            adapter.registerDataSetObserver(dataSetObserver);
            registered = true;

            // Changes made while detached were not observed, so children are rebuilt on reattach.
            // The rebuild is skipped only when the adapter is empty and there are no old children
            // to clear.
            if (!adapter.isEmpty() || getChildCount() > 0) {
                reloadChildViews();
            }
        }
        super.onAttachedToWindow();
    }

    private void reloadChildViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        final int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            final int position = index;
            // convertView is always null, so every reload creates fresh views. A null view is
            // skipped but positions still follow the adapter: with 3 items and null at 1, the two
            // children report clicks as 0 and 2.
            View v = adapter.getView(position, null, AdapterLinearLayout.this);
            if (v != null) {
                // Whether a child gets a click handler is decided at reload time, so a listener
                // set after a reload only reaches new children at the next reload. Nested
                // AdapterLinearLayout children get no handler.
                if (listener != null && !(v instanceof AdapterLinearLayout)) {
                    v.setOnClickListener(clicked -> listener.onClick(clicked, position));
                }
                addView(v);
            }
        }
        requestLayout();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

}
