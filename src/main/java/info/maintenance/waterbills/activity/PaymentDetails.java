/*
 * Shows the bill payment web page from Const.BILL_PAYMENT_URL in a WebView with JavaScript, DOM
 * storage and zoom enabled. The inner WebViewClient keeps each navigated link in the same view and
 * shows the progress bar while a page loads, and the WebChromeClient feeds load progress into that
 * bar. When no network is available a notification dialog is shown and no page is loaded.
 */
package info.maintenance.waterbills.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.other.CheckNetworkConnection;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CustomProgressDialog;

public class PaymentDetails extends AppCompatActivity {
    public CustomProgressDialog progressDialog;
    public CheckNetworkConnection networkChecker;
    public WebView webView;
    public WebSettings webSettings;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new CustomProgressDialog(PaymentDetails.this);
        networkChecker = new CheckNetworkConnection(PaymentDetails.this);

        progressBar = (ProgressBar) findViewById(R.id.payment_details_progressBar);
        // Hidden until onPageStarted, so the bar appears only while a page is loading.
        progressBar.setVisibility(View.GONE);

        webView = (WebView)findViewById(R.id.payment_details_webView);
        webView.setWebViewClient(new WebViewClientDemo());
        webView.setWebChromeClient(new WebChromeClientDemo());

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load ignore the cache and fetch the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        if (!networkChecker.isConnectionAvailable()) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_cloud_off);
            int color = getResources().getColor(R.color.red);
            progressDialog.showNotifyWithImage(drawable, color, "No Report", "No Network Connection !");
        } else {
            Uri uri = Uri.parse(Const.BILL_PAYMENT_URL);
            webView.loadUrl(uri.toString());
            webView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * An inner, non-static class, so its callbacks can reach the activity's progressBar field.
     */
    public class WebViewClientDemo extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset to 0 on each new page so progress from the previous page does not carry over.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        /**
         * Loading the URL here and returning true keeps each link inside this WebView instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public class WebChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100; onPageFinished also sets 100 and then hides the bar.
            progressBar.setProgress(newProgress);
        }
    }
}
