/*
 * Lists turnover groups and lets the user create, rename and delete them. Each change is written
 * through AppStorage.GroupTurnoverHandler. A new GroupTurnoverAdapter is then built from getAll()
 * and set on the list, so the list always reflects what is stored and not an in-memory edit.
 * Deleting is refused while any calculator macro refers to the group.
 */
package cz.galvazo.fireposlite.ui.activity.analysis;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.ui.adapter.GroupTurnoverAdapter;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

public class TurnoverGroupsActivity extends AppCompatActivity {
    /**
     * Both fields are replaced after each create, rename or delete, and the item-click handler
     * reads positions from whichever adapter is current.
     */
    private ListView listview;
    private GroupTurnoverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupturnover_listview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so any failure while setting up the action bar is
        // caught and the list still loads.
        try {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.ic_ststs_white);
            actionBar.setTitle(" " + App.getStr(R.string.statistic));
            actionBar.setSubtitle(" " + App.getStr(R.string.turnover_group));
        } catch (Exception e) {

        }

        listview = (ListView) findViewById(R.id.waiter_speed_listview);

        // A button looked up by the id button_name opens the dialog that creates a new group.
        // GraficUtils adds its pay animation to it.
        Button button = (Button) findViewById(R.id.button_name);
        GraficUtils.setUpPayAnimation(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(TurnoverGroupsActivity.this)
                        .title(R.string.new_group)
                        .positiveText(R.string.ok)
                        .input(App.getStr(R.string.name), "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialogs, CharSequence input) {
                                // A new entity gets its trimmed name and is saved; the whole list
                                // is then reloaded from storage, so the new group appears in
                                // stored order.
                                GroupTurnover gt = new GroupTurnover();
                                gt.setName(input.toString().trim());
                                AppStorage.GroupTurnoverHandler.createOrUpdate(gt);
                                adapter = new GroupTurnoverAdapter(TurnoverGroupsActivity.this, R.layout.groupturnover_item, AppStorage.GroupTurnoverHandler.getAll());
                                listview.setAdapter(adapter);
                            }
                        });
                builder.show();
            }
        });


        // The first load reads every group from storage on the UI thread.
        adapter = new GroupTurnoverAdapter(this, R.layout.groupturnover_item, AppStorage.GroupTurnoverHandler.getAll());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group comes from the adapter in use at click time, which was built from the
                // latest getAll().
                final GroupTurnover gt = adapter.getItem(position);
                if (gt != null) {
                    // One dialog serves two actions. OK saves the edited name into the same
                    // entity, which updates it rather than creating a new one, and the negative
                    // button deletes it.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(TurnoverGroupsActivity.this)
                            .title(R.string.new_group)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.delete)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // a group still used by calculator macros cannot be deleted
                                    if (AppStorage.CalculatorMacroHandler.getByGroupTurnover(gt.getId()).isEmpty()) {
                                        // After deletion the adapter is rebuilt from storage so
                                        // the removed row disappears.
                                        AppStorage.GroupTurnoverHandler.delete(gt);
                                        adapter = new GroupTurnoverAdapter(TurnoverGroupsActivity.this, R.layout.groupturnover_item, AppStorage.GroupTurnoverHandler.getAll());
                                        listview.setAdapter(adapter);
                                    } else {
                                        // The application context is used for the toast, and the
                                        // group is left unchanged.
                                        Toast.makeText(App.getContext(), R.string.group_is_used, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .input(App.getStr(R.string.name), gt.getName(), false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialogs, CharSequence input) {
                                    // The name is trimmed before saving, for example " Bar "
                                    // becomes "Bar".
                                    gt.setName(input.toString().trim());
                                    AppStorage.GroupTurnoverHandler.createOrUpdate(gt);
                                    adapter = new GroupTurnoverAdapter(TurnoverGroupsActivity.this, R.layout.groupturnover_item, AppStorage.GroupTurnoverHandler.getAll());
                                    listview.setAdapter(adapter);
                                }
                            });
                    builder.show();
                }

            }
        });
    }


    /**
     * Every menu item, not only home, triggers the back action and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

}
