/*
 * Shows the activity_send_email layout under a toolbar action bar with the app logo and name, and
 * keeps the latest instance in a static field so other code can reach it through getContext().
 * Every options item, not just Up, acts as Back.
 */
package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;

public class SendEmailActivity extends AppCompatActivity{
 private static Context context;

 public static Context getContext() {
  return context;
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  // Set before super.onCreate, so getContext() already returns this instance while any fragments
  // restored inside super.onCreate run.
  context = this;
  super.onCreate(savedInstanceState);
 
  setContentView(R.layout.activity_send_email);
  Toolbar toolbar = findViewById(R.id.toolbar);
  setSupportActionBar(toolbar);
  // Any exception here, such as a null action bar, is swallowed, so the remaining bar settings are
  // skipped and the screen still opens.
  try {
   ActionBar supportActionBar = getSupportActionBar();
   supportActionBar.setHomeButtonEnabled(true);
   supportActionBar.setDisplayHomeAsUpEnabled(true);
   supportActionBar.setDisplayShowTitleEnabled(true);
   supportActionBar.setDisplayUseLogoEnabled(true);
   supportActionBar.setIcon(R.drawable.ic_app_logo_smaller);
   supportActionBar.setTitle("  "+getString(R.string.app_name));


  } catch (Exception e) {
  }
 }
 
 
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
     switch (item.getItemId()) {
         case android.R.id.home:
             onBackPressed();
             return true;
     }
     // Items other than Up fall through to here too, so every options item closes the screen and
     // is reported as handled.
     onBackPressed();
     return true;
 }
 
}
