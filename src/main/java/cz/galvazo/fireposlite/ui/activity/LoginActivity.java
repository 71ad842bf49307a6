package cz.galvazo.fireposlite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

/**
 * PIN pad. A PIN (or an access card's code) that belongs to a user logs that user in, makes sure a
 * shift is open and opens CalculatorActivity above this screen; logging out there returns here.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.login_title);

        pin = (EditText) findViewById(R.id.login_pin);
        bindKeys((ViewGroup) findViewById(R.id.login_keypad));
        findViewById(R.id.login_ok).setOnClickListener(v -> login(pin.getText().toString()));
        findViewById(R.id.login_clear).setOnClickListener(v -> pin.setText(""));
    }

    /** Each digit key of the pad types its digit into the PIN field. */
    private void bindKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                bindKeys((ViewGroup) child);
            } else if (child instanceof Button && child.getId() == View.NO_ID) {
                final String digit = ((Button) child).getText().toString();
                child.setOnClickListener(v -> pin.append(digit));
            }
        }
    }

    public void login(String code) {
        User user = MyCache.UserHandler.verifyPassword(code);
        if (user == null) {
            user = AppStorage.UserHandler.verifyAccessCode(code);
        }
        pin.setText("");
        if (user == null) {
            Toast.makeText(this, getString(R.string.pin_not_correct), Toast.LENGTH_LONG).show();
            return;
        }
        PrefUtils.setLoggedUser(user);
        AppStorage.WorkShiftHandler.ensureWorkShift();
        startActivity(new Intent(this, CalculatorActivity.class));
    }
}
