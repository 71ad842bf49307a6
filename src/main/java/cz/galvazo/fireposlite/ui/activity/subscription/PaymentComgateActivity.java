/*
 * Runs a payment inside a WebView. It reads the payment ID and client ID from the intent extras,
 * POSTs them form-encoded with the hardware ID to the payment endpoint, and checks the URL of each
 * finished page. When the URL names one of three result pages, it returns the matching
 * PaymentResult in the ARG_RESULT extra with RESULT_OK and finishes.
 */
package cz.galvazo.fireposlite.ui.activity.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentComgateActivity extends AppCompatActivity {

 public static final String ARG_PAYMENT_ID = "paymentId";
 public static final String ARG_ID_CLIENT = "idClient";
 public static final String ARG_RESULT = "result";

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_payment_comgate);
  Toolbar toolbar = findViewById(R.id.toolbar);
  setSupportActionBar(toolbar);
 
  ActionBar supportActionBar = getSupportActionBar();
  if (supportActionBar != null) {
   supportActionBar.setDefaultDisplayHomeAsUpEnabled(true);
   supportActionBar.setDisplayHomeAsUpEnabled(true);
   supportActionBar.setHomeButtonEnabled(true);
   supportActionBar.setTitle(R.string.payment);
  }
 
  String paymentId = null;
  // -1 marks a missing client ID and is sent as the text "-1".
  long idClient=-1;
  Bundle extras = getIntent().getExtras();
  if (extras != null) {
   paymentId = extras.getString(ARG_PAYMENT_ID);

   idClient = extras.getLong(ARG_ID_CLIENT, -1);
  }


  WebView webView = (WebView) findViewById(R.id.webView);

  // Finish with the payment result once the gateway redirects to one of its result pages
  webView.setWebViewClient(new WebViewClient() {
   @Override
   public void onPageFinished(WebView view, String url) {
	App.log("URL: "+url);

	// Matched with contains, so query strings or hosts do not matter, and the first matching page
	// name decides the result.
	if(url.contains("comgate-zaplaceno.php")){
	 finisWithResult(PaymentResult.PAID);
	}
	else if(url.contains("comgate-nevyrizeno.php")){
	 finisWithResult(PaymentResult.PENDING);
	}
	else if(url.contains("comgate-zruseno.php")){
	 finisWithResult(PaymentResult.CANCELLED);
	}

   }
  });

  WebSettings settings = webView.getSettings();

  settings.setJavaScriptEnabled(true);
  settings.setUseWideViewPort(true);

  String fakeHwid = PrefUtils.getFakeHwid();

  // Stays empty only if encoding fails, which UTF-8, always supported by Java, does not.
  String postArgs = "";

  try {
   // The paymentId extra must be present: URLEncoder.encode on null throws NullPointerException,
   // which this catch does not handle.
   postArgs = "action=setPayment&app=" + URLEncoder.encode("ladypos", "UTF-8") + "&modul=EET&id_payment=" + URLEncoder.encode(paymentId, "UTF-8") + "&hwid=" + URLEncoder.encode(fakeHwid, "UTF-8") + "&id_client="+URLEncoder.encode(""+idClient, "UTF-8")+"&initRecurring=true";
  } catch (UnsupportedEncodingException e) {
   e.printStackTrace();
  }

  // postUrl sends the bytes as a form-urlencoded POST body; the default charset is enough because
  // the encoded text is plain ASCII.
  webView.postUrl("https://payments.example/api_payment.php", postArgs.getBytes());

 }

 /**
  * Packs the result into a new intent, marks it RESULT_OK and closes, so the caller reads the
  * outcome from onActivityResult.
  */
 private void finisWithResult(PaymentResult result) {
  Intent data = new Intent();
  data.putExtra(ARG_RESULT, result);
  setResult(RESULT_OK, data);
  finish();
 }

 /**
  * Enums are Serializable, so a value travels as an intent extra and is read back with
  * getSerializableExtra.
  */
 public enum PaymentResult{
  PAID, CANCELLED, PENDING
 }
 
}
