/*
 * Abstract AppCompatActivity base whose onKeyDown and onKeyUp overrides only delegate to the
 * superclass, so subclasses keep default key handling.
 */
package cz.galvazo.fireposlite.ui.activity;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
