/*
 * Shows a blog category page inside a WebView under a banner ad, covering the load with a progress
 * dialog. onCreate shows the dialog before it starts the page load, and the inner client dismisses
 * the dialog whenever a page finishes loading, so links followed later also end in a dismiss.
 */
package nilesh.loanemicalculator;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Blog2Activity extends AppCompatActivity {


    ProgressDialog loadingDialog;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);

        loadingDialog = new ProgressDialog(this);
        WebView webView = (WebView) findViewById(R.id.blogWebView2);
        webView.setWebViewClient(new BlogWebViewClient());
        loadingDialog.setTitle("Loading");
        loadingDialog.setMessage("Wait while loading...");
        loadingDialog.show();
        webView.loadUrl("http://www.blog.example/wp/category/loan/");
    }

    private class BlogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load each clicked link itself instead of passing it
            // to another app.
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
        }
    }
}
