/*
 * Lists charset names in a RecyclerView, one text row each, and reports a tapped row's position
 * and name to a CharsetAdapterListener.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.fragment.settings.PrintPreferenceFragment;

import java.util.List;

public class CharsetAdapter extends RecyclerView.Adapter<CharsetAdapter.ViewHolder> {
    Context context;
    List<String> charsets;
    /**
     * Taps go to this PrintPreferenceFragment instance, which is created when the adapter is
     * constructed.
     */
    CharsetAdapterListener mListener = new PrintPreferenceFragment();
    public interface CharsetAdapterListener {
        void onTouchItem(int position, String value);
    }
    public CharsetAdapter(Context context, List<String> charsets) {
        this.context = context;
        this.charsets = charsets;

    }


    @Override
    public int getItemCount() {
        return charsets.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // The position and name are captured at bind time, so a click reports the row as it was
        // last bound. The list is read directly, so it must not be null.
        holder.tt1.setText(charsets.get(pos));
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTouchItem(pos, charsets.get(pos));
            }
        });

    }

    @Override
    public CharsetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_item, parent, false);
        return new ViewHolder(view);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tt1;
        public LinearLayout lay;
        public ViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder, from the basic_item layout inflated in
            // onCreateViewHolder.
            tt1 = (TextView) view.findViewById(R.id.text);
            lay = (LinearLayout) view.findViewById(R.id.item_background);
        }
    }
}
