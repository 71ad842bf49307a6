/*
 * Offers the VAT names that are still free, drawn from the numbers 1 to 10, as a spinner. The
 * first constructor removes every stored VAT's numeric name. The second constructor also adds back
 * the name of the VAT being edited. Example: stored names "1" and "3" leave 2 and 4 to 10; editing
 * "3" gives 2, 3 and 4 to 10, and getVatPosition returns 1.
 */
package cz.galvazo.fireposlite.ui.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class VATNameSpinnerAdapter extends BaseAdapter{
	
	private static final int MAX_NAMES = 10;
	private SortedSet<Integer> mAvailableNames;
	private Context mContext;
	
	
	public VATNameSpinnerAdapter(Context context) {
		mAvailableNames = new TreeSet<Integer>();
		
		mContext = context;
		
		List<VAT> vats = AppStorage.VATHandler.getAll();
		
		for (int i = 1; i <= MAX_NAMES; i++) {
			mAvailableNames.add(i);
		}
		
		for (VAT vat : vats) {
			// Each name must parse as an integer, or parseInt throws NumberFormatException;
			// removing a number outside 1 to 10 changes nothing.
			mAvailableNames.remove(Integer.parseInt(vat.getName()));
		}
	}
	
	public VATNameSpinnerAdapter(Context context, VAT vat) {
		this(context);
		
		// A name above 10 added here sorts after 10 and shows last.
		mAvailableNames.add(Integer.parseInt(vat.getName()));
	}

	@Override
	public int getCount() {
		return mAvailableNames.size();
	}

	@Override
	public Integer getItem(int position) {
		
		// Counts through the set in ascending order up to the requested index; an index past the
		// end yields 0.
		int currentPosition = 0;
		for (Integer i : mAvailableNames) {
			if (currentPosition == position) return i;
			currentPosition++;
		}
		
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is the name number itself, not the position.
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(String.valueOf(getItem(position)));

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}

		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(String.valueOf(getItem(position)));

		return view;
	}
	
	public int getVatPosition(VAT vat) {
		// Falls back to 0, the first entry, for a null VAT, a null rate or a name that is not
		// listed.
		if (vat == null || vat.getVat() == null) return 0;
		
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).equals(Integer.valueOf(vat.getName()))) return i;
		}

		return 0;
	}

}
