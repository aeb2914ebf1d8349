/*
 * Shows two linked wheels for choosing a currency exchange: the first lists source currencies, and
 * the second lists the currencies that the chosen source can be exchanged into. The lists come
 * from one of several fixed list-and-map pairs, chosen by KernelService flags and then by the
 * paper and omnibus flags. Wheel values are 1-based positions into these lists. Moving the first
 * wheel rebuilds the second and resets it to its first entry, then reports both positions to the
 * listener. getExchangeType and setExchangePickerValueByType convert between wheel positions and
 * an ExchangeType, using the same list choice.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.data.Currency;
import base.stock.data.ExchangeType;
import base.stock.trade.ui.R;

import com.quaroza.kernel.KernelService;
import com.quaroza.stock.ui.widget.NumberPicker;
import com.quaroza.stock.ui.widget.Sound;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyExchangePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private boolean supportOmnibus = false;
	private boolean supportPaper = false;

	private LayoutInflater layoutInflater;
	/**
	 * Default source list; a currency's index plus one is its value on the first wheel.
	 */
	private final List<Currency> currencies = Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.EUR, Currency.GBP,Currency.NZD);
	/**
	 * Maps each source to its target list, in wheel order. refreshSecondPicker reads the looked-up
	 * list's size without a null check, so every currency in the matching source list needs a key.
	 */
	private final Map<Currency, List<Currency>> exchangeableMap = new HashMap<Currency, List<Currency>>() {
		{
			put(Currency.USD, Arrays.asList(Currency.HKD, Currency.CNH, Currency.NZD, Currency.GBP,Currency.EUR));
			put(Currency.HKD, Arrays.asList(Currency.USD, Currency.CNH, Currency.GBP,Currency.EUR));
			put(Currency.CNH, Arrays.asList(Currency.USD, Currency.HKD, Currency.GBP,Currency.EUR));
			put(Currency.EUR, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.GBP));
			put(Currency.GBP, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.EUR));
			put(Currency.NZD, Collections.singletonList(Currency.USD));

		}
	};

	/**
	 * Pair used when KernelService's trade service reports isTBAU.
	 */
	private final List<Currency> tbauCurrencies = Arrays.asList(Currency.AUD, Currency.USD, Currency.HKD);
	private final Map<Currency, List<Currency>> tbauExchangeableMap = new HashMap<Currency, List<Currency>>() {
		{
			put(Currency.AUD, Arrays.asList(Currency.USD, Currency.HKD));
			put(Currency.USD, Arrays.asList(Currency.AUD, Currency.HKD));
			put(Currency.HKD, Arrays.asList(Currency.AUD, Currency.USD));
		}
	};

	private final List<Currency> omnibusCurrencies = Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP,Currency.NZD);
	private final Map<Currency, List<Currency>> omnibusExchangeableMap = new HashMap<Currency, List<Currency>>() {
		{
			put(Currency.USD, Arrays.asList(Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP,Currency.NZD));
			put(Currency.HKD, Arrays.asList(Currency.USD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP));
			put(Currency.CNH, Arrays.asList(Currency.USD, Currency.HKD, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP));
			put(Currency.AUD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP,Currency.NZD));
			put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.EUR, Currency.JPY, Currency.GBP));
			put(Currency.EUR, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.JPY, Currency.GBP,Currency.NZD));
			put(Currency.JPY, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.GBP,Currency.NZD));
			put(Currency.GBP, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY,Currency.NZD));
			put(Currency.NZD, Arrays.asList(Currency.USD, Currency.AUD, Currency.EUR, Currency.JPY, Currency.GBP));

		}
	};

	/**
	 * The paper pair shares the omnibus objects, so both offer identical choices.
	 */
	private final List<Currency> paperCurrencies = omnibusCurrencies;
	private final Map<Currency, List<Currency>> paperExchangeableMap = omnibusExchangeableMap;

	/**
	 * Pair used when KernelService's Android service reports isTradeUp; this check takes priority
	 * over every other one.
	 */
	private final List<Currency> tradeUpCurrencies = Arrays.asList(Currency.USD, Currency.HKD);
	private final Map<Currency, List<Currency>> tradeUpExchangeableMap = new HashMap<Currency, List<Currency>>() {
		{
			put(Currency.USD, Collections.singletonList(Currency.HKD));
			put(Currency.HKD, Collections.singletonList(Currency.USD));
		}
	};

	private NumberPicker firstCurrencyPicker;
	private NumberPicker secondCurrencyPicker;
	private TextView currencyText;
	private OnCurrencyTypeChangeListener currencyTypeChangeListener;

	public CurrencyExchangePicker(Context context) {
		this(context, null);
	}

	public CurrencyExchangePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	/**
	 * The wheels are first filled from the default pair whatever the KernelService flags are; only
	 * setSupport refills them through getCurrencies. Example: the first wheel shows USD, and the
	 * second shows HKD, CNH, NZD, GBP, EUR.
	 */
	private void init() {
		layoutInflater.inflate(R.layout.currency_picker, this, true);
		firstCurrencyPicker = findViewById(R.id.firstCurrency);
		secondCurrencyPicker = findViewById(R.id.secondCurrency);
		currencyText = findViewById(R.id.currencyText);
		refreshFirstPicker(currencies);
		refreshSecondPicker(1, currencies, exchangeableMap);
		firstCurrencyPicker.setCircle(false);
		secondCurrencyPicker.setCircle(false);
		firstCurrencyPicker.setOnValueChangeListener(this);
		secondCurrencyPicker.setOnValueChangeListener(this);
		// The label starts at the wheel's text size.
		currencyText.setTextSize(firstCurrencyPicker.getTextSize());
	}

	/**
	 * The choice order is trade-up, TBAU, paper, omnibus, then default. getExchangeableMap follows
	 * the same order, so the list and the map always come from one pair.
	 */
	private List<Currency> getCurrencies() {
		if (KernelService.getAndroidService().isTradeUp()) {
			return tradeUpCurrencies;
		} else if (KernelService.getTradeService().isTBAU()) {
			return tbauCurrencies;
		} else if (supportPaper){
			return paperCurrencies;
		} else if (supportOmnibus) {
			return omnibusCurrencies;
		}
		return currencies;
	}

	private Map<Currency, List<Currency>> getExchangeableMap() {
		if (KernelService.getAndroidService().isTradeUp()) {
			return tradeUpExchangeableMap;
		} else if (KernelService.getTradeService().isTBAU()) {
			return tbauExchangeableMap;
		} else if (supportPaper){
			return paperExchangeableMap;
		} else if (supportOmnibus) {
			return omnibusExchangeableMap;
		}
		return exchangeableMap;
	}

	/**
	 * Refilling both wheels resets the selection to the first source and its first target.
	 */
	public void setSupport(boolean supportOmnibus,boolean supportPaper){
		this.supportOmnibus = supportOmnibus;
		this.supportPaper = supportPaper;
		refreshFirstPicker(getCurrencies());
		refreshSecondPicker(1, getCurrencies(), getExchangeableMap());
	}


	/**
	 * A change on the first wheel rebuilds the second before the listener runs, so the reported
	 * second value is already the reset 1. A change on the second wheel only notifies.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == firstCurrencyPicker) {
			refreshSecondPicker(newVal, getCurrencies(), getExchangeableMap());
		}
		notifyDateChanged();
	}

	/**
	 * The value is 1-based, as set by setStartNumber(1).
	 */
	public int getFirstCurrentNumber() {
		return firstCurrencyPicker.getCurrentNumber();
	}

	public int getSecondCurrentNumber() {
		return secondCurrencyPicker.getCurrentNumber();
	}

	public CurrencyExchangePicker setSoundEffect(Sound sound) {
		firstCurrencyPicker.setSoundEffect(sound);
		secondCurrencyPicker.setSoundEffect(sound);
		return this;
	}


	/**
	 * At most three rows are visible at once. Example: six default currencies give three rows and
	 * a range of 1 to 6.
	 */
	private void refreshFirstPicker(List<Currency> currencies) {
		String[] src = new String[currencies.size()];
		for (int i = 0; i < currencies.size(); i++) {
			src[i] = currencies.get(i).getDetailName();
		}

		firstCurrencyPicker.setCustomTextArray(src);
		firstCurrencyPicker.setRowNumber(src.length > 3 ? 3 : src.length);
		firstCurrencyPicker.setStartNumber(1);
		firstCurrencyPicker.setCurrentNumber(1);
		firstCurrencyPicker.setStopNumber(currencies.size());
		firstCurrencyPicker.setEndNumber(currencies.size());
	}

	private void refreshSecondPicker(int currentNumber, List<Currency> currencies, Map<Currency, List<Currency>> exchangeableMap) {
		// The wheel value is 1-based, so one is subtracted before indexing. Example: value 2 in
		// the default list is HKD, which gives USD, CNH, GBP, EUR.
		List<Currency> secondList = exchangeableMap.get(currencies.get(currentNumber - 1));
		String[] dst = new String[secondList.size()];
		for (int i = 0; i < secondList.size(); i++) {
			dst[i] = secondList.get(i).getDetailName();
		}
		secondCurrencyPicker.setCustomTextArray(dst);
		secondCurrencyPicker.setRowNumber(dst.length > 3 ? 3 : dst.length);
		secondCurrencyPicker.setStartNumber(1);
		secondCurrencyPicker.setCurrentNumber(1);
		secondCurrencyPicker.setStopNumber(secondList.size());
		secondCurrencyPicker.setEndNumber(secondList.size());
	}

	@Override
	public void setSoundEffectsEnabled(boolean enabled) {
		super.setSoundEffectsEnabled(enabled);
		firstCurrencyPicker.setSoundEffectsEnabled(enabled);
		secondCurrencyPicker.setSoundEffectsEnabled(enabled);
	}

	public CurrencyExchangePicker setTextSize(float size) {
		firstCurrencyPicker.setTextSize(size);
		secondCurrencyPicker.setTextSize(size);
		currencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		return this;
	}

	public CurrencyExchangePicker setFlagTextSize(float size) {
		firstCurrencyPicker.setFlagTextSize(size);
		secondCurrencyPicker.setFlagTextSize(size);
		return this;
	}

	public CurrencyExchangePicker setTextColor(int color) {
		firstCurrencyPicker.setTextColor(color);
		secondCurrencyPicker.setTextColor(color);
		currencyText.setTextColor(color);
		return this;
	}

	public CurrencyExchangePicker setFlagTextColor(int color) {
		firstCurrencyPicker.setFlagTextColor(color);
		secondCurrencyPicker.setFlagTextColor(color);
		return this;
	}

	public CurrencyExchangePicker setOnDateChangedListener(OnCurrencyTypeChangeListener l) {
		currencyTypeChangeListener = l;
		return this;
	}

	/**
	 * The listener gets the raw 1-based wheel values, not currencies; getExchangeType converts
	 * them.
	 */
	private void notifyDateChanged() {
		if (currencyTypeChangeListener != null) {
			currencyTypeChangeListener.onCurrencyTypeChange(this, getFirstCurrentNumber(), getSecondCurrentNumber());
		}
	}

	/**
	 * Moves both wheels to match the given pair without calling the listener. A null type or a
	 * null currency changes nothing. If the source has no map entry, only the first wheel moves.
	 */
	public void setExchangePickerValueByType(ExchangeType exchangeType) {
		if (exchangeType == null || exchangeType.getDstCurrency() == null || exchangeType.getSrcCurrency() == null) {
			return;
		}

		List<Currency> firstList = getCurrencies();
		Map<Currency, List<Currency>> exchangeMap = getExchangeableMap();
		firstCurrencyPicker.setCurrentNumber(firstList.indexOf(exchangeType.getSrcCurrency()) + 1);
		List<Currency> tempSecondList = exchangeMap.get(exchangeType.getSrcCurrency());
		if (tempSecondList == null || tempSecondList.isEmpty()){
			return;
		}
		String[] dst = new String[tempSecondList.size()];
		for (int i = 0; i < tempSecondList.size(); i++) {
			dst[i] = tempSecondList.get(i).getDetailName();
		}
		secondCurrencyPicker.setCustomTextArray(dst);
		secondCurrencyPicker.setRowNumber(dst.length > 3 ? 3 : dst.length);
		secondCurrencyPicker.setStartNumber(1);
		secondCurrencyPicker.setStopNumber(exchangeMap.get(exchangeType.getSrcCurrency()).size());
		secondCurrencyPicker.setEndNumber(exchangeMap.get(exchangeType.getSrcCurrency()).size());
		// The target's list index plus one is its wheel value; this is set after the range so that
		// it falls inside it.
		secondCurrencyPicker.setCurrentNumber(exchangeMap.get(exchangeType.getSrcCurrency()).indexOf(exchangeType.getDstCurrency()) + 1);
	}

	/**
	 * Reads the wheels back through the current list and map. Example: first 2 and second 3 in the
	 * default pair give HKD to GBP.
	 */
	public ExchangeType getExchangeType() {
		// The first number is from exchange currency. From 1 to no of exchanges.
		Currency srcCurrency = getCurrencies().get(getFirstCurrentNumber() - 1);
		// The second number is from dst currency. From 1 to no of dst currencies.
		Currency dstCurrency = getExchangeableMap().get(srcCurrency).get(getSecondCurrentNumber() - 1);
		return new ExchangeType(srcCurrency, dstCurrency);
	}

	/**
	 * srcNumber and dstNumber are 1-based wheel positions, not currency codes.
	 */
	public interface OnCurrencyTypeChangeListener {
		public void onCurrencyTypeChange(CurrencyExchangePicker picker, int srcNumber, int dstNumber);
	}


}
