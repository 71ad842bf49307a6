/*
 * Lists the stored VAT rates for selection and makes sure at least one rate exists. The
 * constructor inserts a default VAT named "1" at 20 when the store returns null or an empty list.
 * It then loads the list once, and every other method reads that list. Items are VAT entities, ids
 * are their database ids, and getVATPosition maps such an id back to a position.
 */
package cz.galvazo.fireposlite.ui.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;

import java.math.BigDecimal;
import java.util.List;

public class VATSpinnerAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<VAT> mVats;
	
	public VATSpinnerAdapter(Context context) {
		mContext = context;
		// Building the adapter writes to storage as a side effect whenever no VAT is stored.
		if (AppStorage.VATHandler.getAll() == null || AppStorage.VATHandler.getAll().isEmpty()) {
			VAT vat = new VAT();
			vat.setName("1");
			vat.setVat(new BigDecimal(20));
			
			AppStorage.VATHandler.newVAT(vat);
		}
		
		// Loaded after the possible insert, so the default VAT appears in the list.
		mVats = AppStorage.VATHandler.getAll();
	}

	@Override
	public int getCount() {
		return mVats.size();
	}

	@Override
	public VAT getItem(int position) {
		return mVats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the entity id, which is the value getVATPosition searches for.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// Only the closed view sets the text color; drop-down rows keep the layout's default
		// color.
		textView.setTextColor(App.getColors(R.color.text));
		textView.setText(BillingUtils.convertPercent(getItem(position).getVat()));

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}

		VAT vat = getItem(position);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(BillingUtils.convertPercent(vat.getVat()));

		return view;
	}
	
	public int getVATPosition(int id) {
		int count = mVats.size();
		for(int i = 0; i < count; i++) {
			if(mVats.get(i).getId()  == id) return i;
		}
		// An unknown id, or an empty list, falls back to position 0.
		return 0;
	}

}
