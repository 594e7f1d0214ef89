/*
 * Displays a loan repayment schedule that another screen passes as an HTML string in the Intent
 * extra "nilesh.loanemicalculator.loanSchedule". The HTML is wrapped with a viewport tag and body
 * and shown in a zoomable WebView. A toolbar provides up navigation. An ad is loaded only when the
 * layout contains the ad view.
 */
package nilesh.loanemicalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScheduleActivity extends AppCompatActivity {
    AdView mAdView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is loaded only if the layout provides the view.
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        }

        WebView viewer = (WebView)findViewById(R.id.webview_schedule);

        Intent rcvdIntent = getIntent();
        // If the extra is absent this is null, and the concatenation below turns it into the
        // literal text "null" inside the body.
        String summary = rcvdIntent.getStringExtra("nilesh.loanemicalculator.loanSchedule");
        viewer.getSettings().setBuiltInZoomControls(true);
        summary = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\">" +
                "<body>"+summary+"</body>";
        viewer.loadDataWithBaseURL("",summary,"text/html","UTF-8", "");
    }
}
