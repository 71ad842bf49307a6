package cz.galvazo.fireposlite.ui.activity.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.adapter.CalculatorMacroAdapter;

/**
 * The price list as an expandable list: the groups, each with its products, both deletable.
 * Nothing in the app opens it; CalculatorMacroAdapter needs it as its host.
 */
public class CalculatorMacroActivity extends AppCompatActivity {

    private static ExpandableListView mExpandableListView;

    public static ExpandableListView getmExpandableListView() {
        return mExpandableListView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_macro);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mExpandableListView = (ExpandableListView) findViewById(R.id.macro_list);
        mExpandableListView.setAdapter(new CalculatorMacroAdapter(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
