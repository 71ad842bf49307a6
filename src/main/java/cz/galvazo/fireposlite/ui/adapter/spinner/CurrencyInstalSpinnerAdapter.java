/*
 * Lists every currency that the device's locales resolve to, sorted by symbol, as a spinner of
 * symbol labels. The constructor builds a currency-to-locale map from all available locales, then
 * copies the map's keys into the list and sorts it. getCount, getItem and getPosition read the
 * list, and getLocale reads the map. onlyThisCurrencies narrows only the list, so getLocale still
 * answers for currencies it removed.
 */
package cz.galvazo.fireposlite.ui.adapter.spinner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CurrencyInstalSpinnerAdapter extends BaseAdapter {


	/**
	 * Orders by the symbol text, which Currency.getSymbol renders for the default locale, so the
	 * order can differ between devices, for example "$" against "US$".
	 */
	private static Comparator<Currency> CurrencyComparator = new Comparator<Currency>() {
		public int compare(Currency currency, Currency currency2) {
	        return (currency.getSymbol()).compareTo(currency2.getSymbol());
	    }};
	
	
	private List<Currency> currencies;
	private HashMap<Currency, Locale> currencyToLocale;
	
	Context context;
	

	public CurrencyInstalSpinnerAdapter(Context context) {
		this.context = context;
		
		prepareCurrencies();
		
		Collections.sort(currencies, CurrencyComparator);
	}

	@Override
	public int getCount() {
		return currencies.size();
	}

	@Override
	public Object getItem(int i) {
		return currencies.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_spinner_instal_currancy, viewGroup, false);
		}

		TextView textView = (TextView) view.findViewById(R.id.dayName);
		textView.setText(((Currency) getItem(i)).getSymbol());

		return view;
	}

	@Override
	public View getDropDownView(int i, View view, ViewGroup viewGroup) {
		return getView(i, view, viewGroup);
	}
	
	
	public int getPosition(Currency curr) {
		// Returns -1 for a currency not in the list, including one removed by onlyThisCurrencies.
		return currencies.indexOf(curr);
	}
	
	/**
	 * return locale for given currency
	 * @param currency
	 * @return locale
	 */
	public Locale getLocale(Currency currency) {
		return currencyToLocale.get(currency);
	}
	
	/**
	 * get all locales available and create list of currencies
	 * witch were found. If no currency for some locale is found,
	 * remove it.
	 */
	private void prepareCurrencies() {
		currencyToLocale = new HashMap<>();

		Locale[] allLocales = Locale.getAvailableLocales();
		List<Locale> locales = new LinkedList<>(Arrays.asList(allLocales));
		for (Locale locale : locales) {
			try {
				Currency currency = Currency.getInstance(locale);
				// Locales that share a currency, such as the euro countries, overwrite one
				// another, so the stored locale is the last one in getAvailableLocales order.
				currencyToLocale.put(currency, locale);
			}
			catch (IllegalArgumentException e) {
				Log.i("HELP", "No currencyShower for given locale " + locale.getDisplayName() + ".");
			}
		}
		
		currencies = new LinkedList<Currency>(currencyToLocale.keySet());
	}
	
	public void onlyThisCurrencies(List<Currency> currencies) {
		// Iterates over a copy, since removing from the list while walking it would throw
		// ConcurrentModificationException; kept currencies stay in sorted order.
		for (Currency currency : new ArrayList<Currency>(this.currencies)) {
			if (!currencies.contains(currency)) {
				this.currencies.remove(currency);
			}
		}
	}
}
