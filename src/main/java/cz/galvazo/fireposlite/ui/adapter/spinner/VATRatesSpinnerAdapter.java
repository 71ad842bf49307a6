/*
 * Offers whole VAT percentages from 0 to 100 as a spinner. The list is built once in a static
 * block and shared by every instance. Position, item and id are the same number, and
 * getVatPosition maps a VAT's rate back to that position.
 */
package cz.galvazo.fireposlite.ui.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VATRatesSpinnerAdapter extends BaseAdapter {

	private static final int VATS_PERCENT = 100;
	private static final List<Integer> mRates;
	
	private LayoutInflater mInflater;

	static {
		// 100 is only the starting capacity; the loop adds 101 values, 0 through 100 inclusive.
		mRates = new ArrayList<Integer>(VATS_PERCENT);
		
		for (int i = 0; i <= VATS_PERCENT; i++) {
			mRates.add(i);
		}
	}
	
	public VATRatesSpinnerAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mRates.size();
	}

	@Override
	public Integer getItem(int position) {
		return mRates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		TextView textView = (TextView) ViewHolder.get(view, android.R.id.text1);
		// Appends a percent sign, so 15 shows as "15%".
		textView.setText(String.valueOf(getItem(position) + "%"));

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		TextView textView = (TextView) ViewHolder.get(view, android.R.id.text1);
		textView.setText(String.valueOf(getItem(position) + "%"));

		return view;
	}
	
	public int getVatPosition(VAT vat) {
		if (vat == null || vat.getVat() == null) return 0;
		
		for (int i = 0; i < getCount(); i++) {
			// intValue drops the fraction, so 21.5 selects position 21 and 100.5 selects 100. A
			// rate whose integer part lies outside 0 to 100 matches nothing, and the method
			// returns 0, the same as for a null VAT or a null rate.
			if (getItem(i) == vat.getVat().intValue()) return i;
		}

		return 0;
	}

}
