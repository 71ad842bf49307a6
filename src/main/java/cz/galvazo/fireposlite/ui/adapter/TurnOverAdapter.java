/*
 * Shows each TurnoverDialogEntity as a check box built in code, labelled with its name and checked
 * according to its active flag. Toggling a box writes the flag straight back into its entity, so
 * the list itself carries the user's choices.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.core.Entity.TurnoverDialogEntity;

import java.util.List;

/**
 * The sections of the shift report as check boxes; each toggle sets its entry's active flag. The
 * list is static: TurnoverDialog reads it back through getItem.
 */
public class TurnOverAdapter extends RecyclerView.Adapter<TurnOverAdapter.ViewHolder> {

    private static List<TurnoverDialogEntity> items;

    public TurnOverAdapter(List<TurnoverDialogEntity> items) {
        // Each new adapter replaces the static list, so getItem returns the list of the most
        // recently built adapter.
        TurnOverAdapter.items = items;
    }

    public static List<TurnoverDialogEntity> getItem() {
        return items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox box;

        public ViewHolder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TurnoverDialogEntity entity = items.get(position);
        // The old listener is cleared first because a recycled box still holds the listener for
        // its previous entity. Without this, setChecked would fire that listener and copy this
        // entity's state onto the previous one.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(entity.getName());
        holder.box.setChecked(entity.isActive());
        holder.box.setOnCheckedChangeListener((button, checked) -> entity.setActive(checked));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The check box is the whole row and fills the parent's width, so no layout is inflated.
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(box);
    }
}
