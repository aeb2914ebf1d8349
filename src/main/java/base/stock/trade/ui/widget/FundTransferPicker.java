/*
 * A two-column picker for choosing a source and a destination segment type for a fund transfer.
 * The source list is built once per instance as the fields initialise: SEC always, with DIGI and
 * FUT added depending on account checks. Each source maps to every other entry as its possible
 * destinations. Both pickers use 1-based positions. Changing the first picker rebuilds the second
 * from the map and resets it to its first entry, then the registered listener receives both
 * positions; getTransferType turns the two positions back into a pair of segment types, and
 * setPickerValueBySegType goes the other way.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.stock.data.SegType;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.trade.ui.R;

import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.stock.ui.widget.NumberPicker;
import com.quaroza.stock.ui.widget.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundTransferPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private NumberPicker firstPicker;
    private NumberPicker secondPicker;
    private TextView textTransfer;

    /**
     * Field initialisers run after the LinearLayout constructor and before init() in the
     * constructor body, and accounts is declared first, so accountMap is always built from the
     * already filled list.
     */
    private final List<SegType> accounts = getSegTypesTransferSupported();
    private final Map<SegType, List<SegType>> accountMap = getSegTypesMapTransferSupported(accounts);

    private OnCurrencyTypeChangeListener currencyTypeChangeListener;

    private LayoutInflater layoutInflater;

    public FundTransferPicker(Context context) {
        this(context, null);
    }

    public FundTransferPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        layoutInflater.inflate(R.layout.fund_transfer_picker, this, true);
        firstPicker = findViewById(R.id.firstCurrency);
        secondPicker = findViewById(R.id.secondCurrency);
        textTransfer = findViewById(R.id.text_transfer);

        // The second picker is filled for position 1, the first account, which matches the first
        // picker being reset to position 1 in refreshFirstPicker.
        refreshFirstPicker(getAccounts());
        refreshSecondPicker(1, getAccounts(), getExchangeableMap());

        firstPicker.setCircle(false);
        secondPicker.setCircle(false);
        firstPicker.setOnValueChangeListener(this);
        secondPicker.setOnValueChangeListener(this);
        textTransfer.setTextSize(firstPicker.getTextSize());
    }

    private List<SegType> getAccounts() {
        return accounts;
    }

    private Map<SegType, List<SegType>> getExchangeableMap() {
        return accountMap;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only a change in the first picker replaces the destination list. A change in either
        // picker then reaches the listener with fresh positions, so after a first-picker change
        // the second position reported is 1.
        if (picker == firstPicker) {
            refreshSecondPicker(newVal, getAccounts(), getExchangeableMap());
        }
        notifyDateChanged();
    }

    public int getFirstCurrentNumber() {
        return firstPicker.getCurrentNumber();
    }

    public int getSecondCurrentNumber() {
        return secondPicker.getCurrentNumber();
    }

    public FundTransferPicker setSoundEffect(Sound sound) {
        firstPicker.setSoundEffect(sound);
        secondPicker.setSoundEffect(sound);
        return this;
    }

    /**
     * Fills the first picker with account names in list order and selects position 1; with [SEC,
     * FUT] the range is 1 to 2, and two rows are visible since at most three are shown.
     */
    private void refreshFirstPicker(List<SegType> available) {
        int number = available.size();
        final String[] currencies = new String[number];
        for (int i = 0; i < available.size(); ++i) {
            currencies[i] = available.get(i).getAccountName();
        }
        firstPicker.setCustomTextArray(currencies);
        firstPicker.setRowNumber(number > 3 ? 3 : number);
        firstPicker.setStartNumber(1);
        firstPicker.setCurrentNumber(1);
        firstPicker.setStopNumber(available.size());
        firstPicker.setEndNumber(available.size());
    }

    private void refreshSecondPicker(final int firstIndex, final List<SegType> accounts, final Map<SegType, List<SegType>> exchangeableMap) {
        // Picker positions are 1-based, so position 2 reads index 1 of the account list.
        final SegType firstCurrency = accounts.get(firstIndex - 1);
        final List<SegType> secondList = exchangeableMap.get(firstCurrency);
        // A source with no entry in the map leaves the second picker as it was.
        if (secondList == null) return;
        int number = secondList.size();
        final String[] secondAccountName = new String[number];
        for (int i = 0; i < secondList.size(); ++i) {
            secondAccountName[i] = secondList.get(i).getAccountName();
        }
        secondPicker.setCustomTextArray(secondAccountName);
        secondPicker.setRowNumber(Math.min(number, 3));
        secondPicker.setStartNumber(1);
        secondPicker.setCurrentNumber(1);
        secondPicker.setStopNumber(secondList.size());
        secondPicker.setEndNumber(secondList.size());
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);
        firstPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        secondPicker.setSoundEffectsEnabled(soundEffectsEnabled);
    }

    public FundTransferPicker setTextSize(float sp) {
        firstPicker.setTextSize(sp);
        secondPicker.setTextSize(sp);
        // The pickers and the transfer label receive the same number; the label interprets it as
        // pixels.
        textTransfer.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
        return this;
    }

    public FundTransferPicker setFlagTextSize(float sp) {
        firstPicker.setFlagTextSize(sp);
        secondPicker.setFlagTextSize(sp);
        return this;
    }

    public FundTransferPicker setTextColor(int color) {
        firstPicker.setTextColor(color);
        secondPicker.setTextColor(color);
        textTransfer.setTextColor(color);
        return this;
    }

    public FundTransferPicker setFlagTextColor(int color) {
        firstPicker.setFlagTextColor(color);
        secondPicker.setFlagTextColor(color);
        return this;
    }

    public interface OnCurrencyTypeChangeListener {
        /**
         * Called when a picker value changes, with the current 1-based positions of both pickers.
         *
         * @param view      The view associated with this listener.
         * @param firstCur  The current position of the first picker.
         * @param secondCur The current position of the second picker.
         */
        void onCurrencyTypeChange(FundTransferPicker view, int firstCur, int secondCur);
    }

    public FundTransferPicker setOnDateChangedListener(OnCurrencyTypeChangeListener listener) {
        currencyTypeChangeListener = listener;
        return this;
    }

    private void notifyDateChanged() {
        // Passes the current 1-based positions of both pickers; nothing is sent until a listener
        // is set with setOnDateChangedListener.
        if (currencyTypeChangeListener != null) {
            currencyTypeChangeListener.onCurrencyTypeChange(this, getFirstCurrentNumber(), getSecondCurrentNumber());
        }
    }

    /**
     * Selects the source by its index in the account list, then rebuilds the destination picker
     * from that source's map entry and selects toSegType within it. A null argument, or a source
     * with no or an empty destination list, returns before the second picker is touched. indexOf
     * returns -1 for a missing type, so the position set is then 0. For SEC to FUT with [SEC,
     * DIGI, FUT], the first picker gets 1, the destinations are [DIGI, FUT] and the second picker
     * gets 2.
     */
    public void setPickerValueBySegType(@Nullable SegType fromSegType, @Nullable SegType toSegType) {
        if (fromSegType == null || toSegType == null) {
            return;
        }

        List<SegType> accounts = getAccounts();
        Map<SegType, List<SegType>> accountsMap = getExchangeableMap();

        firstPicker.setCurrentNumber(accounts.indexOf(fromSegType) + 1);
        List<SegType> targetConfig = accountsMap.get(fromSegType);
        if(targetConfig == null || targetConfig.isEmpty()){
            return;
        }

        String[] accountNames = new String[targetConfig.size()];
        for(int i = 0; i < targetConfig.size(); i++){
            accountNames[i] = targetConfig.get(i).getAccountName();
        }

        secondPicker.setCustomTextArray(accountNames);
        secondPicker.setStartNumber(1);
        secondPicker.setStopNumber(accountsMap.get(fromSegType).size());
        secondPicker.setEndNumber(accountsMap.get(fromSegType).size());
        secondPicker.setCurrentNumber(accountsMap.get(fromSegType).indexOf(toSegType) + 1);
    }

    /**
     * Reads the account at the first picker's position, then the entry at the second picker's
     * position in that account's destination list; with [SEC, DIGI, FUT], positions 3 and 1 give
     * (FUT, SEC).
     */
    public Pair<SegType, SegType> getTransferType() {
        SegType from = getAccounts().get(firstPicker.getCurrentNumber() - 1);
        SegType to = getExchangeableMap().get(from).get(secondPicker.getCurrentNumber() - 1);
        return new Pair<>(from, to);
    }

    /**
     * SEC is always first; DIGI and FUT follow in that order only when their account checks pass,
     * so the list holds one to three entries.
     */
    public static List<SegType> getSegTypesTransferSupported() {
        List<SegType> list = new ArrayList<>();
        list.add(SegType.SEC);
        if (AccountKernelModel.isDigiccyTradeEnable()) {
            list.add(SegType.DIGI);
        }
        if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
            list.add(SegType.FUT);
        }
        return list;
    }

    /**
     * Each type maps to a copy of the list without itself, keeping the original order, so [SEC,
     * DIGI, FUT] maps DIGI to [SEC, FUT]. A single-entry list maps that entry to an empty list.
     * remove(Object) drops only the first equal element, so a duplicate in the input stays among
     * its own destinations.
     */
    public static Map<SegType, List<SegType>> getSegTypesMapTransferSupported(List<SegType> list) {
        final Map<SegType, List<SegType>> transferSupportedMap = new HashMap<>();
        for (SegType type : list) {
            List<SegType> transferSupported = new ArrayList<>(list);
            transferSupported.remove(type);
            transferSupportedMap.put(type, transferSupported);
        }
        return transferSupportedMap;
    }
}
