/*
 * A spinner whose bound string array ends with a hint entry. The adapter hides that last item from
 * the drop-down count, the spinner starts on it, and it is drawn in the hint colour. Selections of
 * real entries are drawn in the normal colour and forwarded to the listener set with
 * setOnSpinnerItemSelectedListener, and getSelectedItemPosition reports the hint as -1. A bind
 * call is what installs the hint handling.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import base.stock.tools.ResourceUtil;
import base.stock.trade.ui.R;

public class HintSpinner extends AppCompatSpinner {

    private int dropDownItemLayout;
    private int checkedItemLayout;
    private OnItemSelectedListener onSpinnerItemSelectedListener;

    private int textColorHint;
    private int textColorNormal;

    public void setOnSpinnerItemSelectedListener(OnItemSelectedListener onSpinnerItemSelectedListener) {
        this.onSpinnerItemSelectedListener = onSpinnerItemSelectedListener;
    }

    public HintSpinner(@NonNull Context context) {
        this(context, null);
    }

    public HintSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        checkedItemLayout = R.layout.list_item_spinner_single_line;
        dropDownItemLayout = R.layout.spinner_dropdown_item_single_line;
        // Both values are later passed to ContextCompat.getColor, so they are kept as colour
        // resource ids, not resolved colours.
        textColorHint = ResourceUtil.getColorRes(context, R.attr.hintColor);
        textColorNormal = ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary);
    }

    public void bind(@ArrayRes int stringArrayResId) {
        bind(getContext().getResources().getStringArray(stringArrayResId));
    }

    /**
     * The integer resource sets the initial selection after bind(int) has already selected the
     * hint, replacing it.
     */
    public void bind(@ArrayRes int stringArrayResId, @IntegerRes int currentNumberRes) {
        bind(stringArrayResId);
        setSelection(getContext().getResources().getInteger(currentNumberRes));
    }

    public void bind(String[] spinnerDatas) {
        final HintSpinnerAdapter spinnerDataAdapter = new HintSpinnerAdapter(getContext(), checkedItemLayout, spinnerDatas);
        spinnerDataAdapter.setDropDownViewResource(dropDownItemLayout);
        setAdapter(spinnerDataAdapter);

        // The last array index is the hint, so four strings put it at position 3; an empty array
        // gives -1.
        bindHint(spinnerDatas.length - 1);
    }

    @Override
    public int getSelectedItemPosition() {
        int position = super.getSelectedItemPosition();
        // The spinner's count comes from the adapter's reduced count, so it equals the hint
        // position: with four strings getCount is 3, and a selection at 3 returns -1.
        if (position == getCount()) {
            return -1;
        }
        return position;
    }

    private static class HintSpinnerAdapter extends ArrayAdapter<String> {
        public HintSpinnerAdapter(final Context context, final int resource, final String[] stringArray) {
            super(context, resource, stringArray);
        }

        // The last entry is the hint and is not offered in the list
        @Override
        public int getCount() {
            return super.getCount() - 1;
        }

        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Selection listener base with an empty onNothingSelected, so callers only implement
     * onItemSelected.
     */
    public static abstract class OnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public abstract void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Replaces any listener set through setOnItemSelectedListener; callers register through
     * setOnSpinnerItemSelectedListener instead. When the hint is reported as selected, only the
     * text colour changes and the caller is not notified.
     */
    protected void bindHint(final int hintPosition) {
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast treats the item layout's root as a TextView; a null view skips both the
                // recolouring and the forwarding.
                if (view != null) {
                    boolean isHint = position == hintPosition;
                    ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), isHint ? textColorHint : textColorNormal));
                    if (!isHint && onSpinnerItemSelectedListener != null) {
                        onSpinnerItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (onSpinnerItemSelectedListener != null)
                    onSpinnerItemSelectedListener.onNothingSelected(parent);
            }
        });
        setSelection(hintPosition);
    }
}
