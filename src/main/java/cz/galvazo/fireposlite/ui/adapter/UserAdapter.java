/*
 * An Android list adapter that shows each stored user's name in a single-line platform row. The
 * user list is loaded from AppStorage when the adapter is made and loaded again on every change
 * notification, and each row's id is the user's id.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.User;

import java.util.List;

/**
 * The users, by name; notifyDataSetChanged reads them again from storage.
 */
public class UserAdapter extends BaseAdapter {

    private final Context context;
    private List<User> users;

    public UserAdapter(Context context) {
        this.context = context;
        users = AppStorage.UserHandler.getAll();
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is reloaded before the super call, so the views re-query getCount and getView
        // against the fresh list rather than the old one.
        users = AppStorage.UserHandler.getAll();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; the cast below relies on the root of
            // simple_list_item_1 being a TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
