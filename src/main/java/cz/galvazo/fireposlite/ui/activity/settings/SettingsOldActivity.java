/*
 * Runs the legacy preference screen: headers come from preference_header_basic, and only five
 * listed fragment classes may be opened. After creation it inserts an inflated toolbar above the
 * header list. Static fields, shared with the fragments, hold the current context, the toolbar for
 * setToolbar, and changes and service flags that are only stored and read here. It finishes the
 * USB printer permission request by saving the vendor and product IDs that PrintPreferenceFragment
 * left in its static array. On stop it saves preferences when isFireStore is set.
 */
package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.fragment.settings.ApplicationPreferenceFragment;
import cz.galvazo.fireposlite.ui.fragment.settings.CalculaterStatFragment;
import cz.galvazo.fireposlite.ui.fragment.settings.CurrencyPreferenceFragment;
import cz.galvazo.fireposlite.ui.fragment.settings.PrintPreferenceFragment;
import cz.galvazo.fireposlite.ui.fragment.settings.SupportPreferenceFragment;

import java.util.List;

public class SettingsOldActivity extends PreferenceActivity {
 private static Toolbar bar;
 private static boolean changes;
 public static Context context;
 public static boolean service;



 @Override
 protected void onPostCreate(Bundle savedInstanceState) {
  super.onPostCreate(savedInstanceState);
  // Climbs three parents up from the list to reach the root LinearLayout; this depends on the
  // platform's PreferenceActivity view tree, and a different tree throws ClassCastException or
  // NullPointerException.
  LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
  ListView list = (ListView) findViewById(android.R.id.list);
  list.setDivider(App.getContext().getResources().getDrawable(R.drawable.divider_list));
  list.setDividerHeight(1);
  list.setFooterDividersEnabled(false);
  // Inflated against root only for its layout params, then added at index 0 so the toolbar sits
  // above the list.
  bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.actionbar, root, false);

  
  root.addView(bar, 0);
  bar.setNavigationOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    finish();
   }
  });
 }

 public static boolean isChanges() {
  return changes;
 }

 /**
  * Works only after onPostCreate has created the toolbar; before that, bar is null.
  */
 public static void setToolbar(String title) {
  bar.setTitle(title);
 }

 public static void setChanges(boolean changes) {
  SettingsOldActivity.changes = changes;
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  try {
   // The exception is printed and rethrown, so a failing onCreate still aborts the activity.
   super.onCreate(savedInstanceState);
  } catch (Exception e) {
   e.printStackTrace();
   throw e;
  }
 
  context = this;
 
 }

 @Override
 public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
  switch (requestCode) {
   // Request code 0 is the only one handled; results for other codes are ignored.
   case 0: {
    // If request is cancelled, the result arrays are empty.
    if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	 // Index 1 holds the vendor ID and index 0 the product ID; a non-numeric entry throws
	 // NumberFormatException.
	 PrefUtils.setVendorId(Integer.parseInt(PrintPreferenceFragment.vendorAndProduct[1]));
	 PrefUtils.setProductID(Integer.parseInt(PrintPreferenceFragment.vendorAndProduct[0]));
     Toast.makeText(App.getContext(), R.string.permission_garanted, Toast.LENGTH_SHORT).show();
    } else {
     Toast.makeText(App.getContext(), "Permission denied to used USB Printer", Toast.LENGTH_SHORT).show();


    }
    return;
   }
  }
 }

 @Override
 public void onBuildHeaders(List<Header> target) {
  loadHeadersFromResource(R.xml.preference_header_basic, target);
    context = this;
 }

 @Override
 protected boolean isValidFragment(String fragmentName) {
  // PreferenceActivity checks any fragment name from a header or launching intent here, and
  // rejects all names outside these five classes.
  return ApplicationPreferenceFragment.class.getName().equals(fragmentName)
          || CurrencyPreferenceFragment.class.getName().equals(fragmentName)
          || PrintPreferenceFragment.class.getName().equals(fragmentName)
          || SupportPreferenceFragment.class.getName().equals(fragmentName)
          || CalculaterStatFragment.class.getName().equals(fragmentName);
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
   case android.R.id.home:
    onBackPressed();
    return true;
  }
  onBackPressed();
  return true;
 }

 public static Context getContext() {
  // Falls back to the application context when no instance has set the field yet.
  if (context == null) {
   return App.getContext();
  }
  return context;
 }

 @Override
 protected void onResume() {
  super.onResume();
  context = this;
 
 }

 @Override
 protected void onStop() {
  super.onStop();

  // Settings changed on this screen are pushed through savePreferences only when isFireStore is
  // on.
  if (PrefUtils.isFireStore()) {
   PrefUtils.savePreferences();
  }
 }

 public static boolean isService() {
  return service;
 }

 public static void setService(boolean service) {
  SettingsOldActivity.service = service;
 }
}
