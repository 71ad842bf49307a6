/*
 * Shows WorkShift entries in a RecyclerView on the printed-bills dialog row, with the start time
 * in the row's table field and the end time in its time field. A tap on a row passes that shift to
 * the OnItemClick given to the constructor. The list is kept as passed, so changes to it appear
 * only after the caller notifies the adapter.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Work shifts (start, end; an open shift shows no end); a tap hands the shift to the listener.
 */
public class ShiftDialogAdapter extends RecyclerView.Adapter<ShiftDialogAdapter.ViewHolder> {

    public interface OnItemClick {
        void onItem(WorkShift item);
    }

    private final List<WorkShift> shifts;
    private final OnItemClick listener;

    public ShiftDialogAdapter(List<WorkShift> shifts, OnItemClick listener) {
        this.shifts = shifts;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView from;
        public TextView to;
        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout is shared with the bill list, which is why the start goes into the
            // view with id table and the end into time.
            from = (TextView) itemView.findViewById(R.id.table);
            to = (TextView) itemView.findViewById(R.id.time);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public int getItemCount() {
        return shifts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WorkShift shift = shifts.get(position);
        // The pattern gives hours:minutes, then day.month and a two-digit year, in the device's
        // default time zone. A new formatter is built on each bind.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd.MM.yy");
        holder.from.setText(format.format(shift.getStart()));
        // An end equal to WorkShift.DEFAULT_END_TIME marks a shift that is still open and is shown
        // blank. Calling equals on getEnd requires the end to be non-null.
        holder.to.setText(shift.getEnd().equals(WorkShift.DEFAULT_END_TIME) ? "" : format.format(shift.getEnd()));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItem(shift);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.printed_bills_dialog_item_new, parent, false);
        return new ViewHolder(v);
    }
}
