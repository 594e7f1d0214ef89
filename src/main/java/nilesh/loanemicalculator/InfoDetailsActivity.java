/*
 * Shows one InfoRecord taken from the launching intent under the key "RECORD". Its name, start and
 * end text, notes and currency fill five text views, and the link button is hidden when both of
 * its URLs are shorter than three characters. onAction1 closes the screen with RESULT_OK.
 * onAction2 opens the preferred URL, or else the default one, in a viewer activity.
 */
package nilesh.loanemicalculator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InfoDetailsActivity extends AppCompatActivity {

    InfoRecord record;
    TextView titleView;
    TextView summaryView;
    TextView detailView;
    TextView extraView;
    TextView footerView;
    Button linkButton;
    private void openUrl(String siteUrl)
    {
        try
        {
            // Any failure, such as no app being able to view the URI, is logged instead of thrown.
            Uri uri = Uri.parse(siteUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        catch( Exception ex)
        {
            Log.e("Help", "Error while opening the URL:" + ex.getMessage());
        }
    }

    public void onAction1(View v)
    {
        // Returns RESULT_OK to a caller that started this screen for a result, then closes it.
        setResult(RESULT_OK);
        finish();
    }
    public void onAction2(View v)
    {
        // An offer link of three characters or fewer counts as absent, and the web link is
        // opened instead.
        if (record.preferredUrl.length() > 3)
        {
            openUrl(record.preferredUrl);
        }
        else
        {
            openUrl(record.defaultUrl);
        }
    }
    AdView adView;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.info_details);

        //Create the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Prepare the information bar
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Look up the AdView resource
        adView =  findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        //Add ad to UI
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }

        // Without a "RECORD" extra this is null, and the setText calls below throw.
        record = (InfoRecord) getIntent().getSerializableExtra("RECORD");

        titleView = (TextView) findViewById(R.id.inDetail_loanName);
        summaryView =  findViewById(R.id.inDetail_startDate);
        detailView =  findViewById(R.id.inDetail_endDate);
        extraView =  findViewById(R.id.inDetail_notes);
        footerView =  findViewById(R.id.inDetail_detailCurrency);
        linkButton =  findViewById(R.id.inDetail_link);

        titleView.setText(record.loanName);
        summaryView.setText(record.startDate);
        detailView.setText(record.endDate);
        extraView.setText(record.notes);
        footerView.setText(record.currency);

        // This test uses < 3 while onAction2 uses > 3. A preferred link of exactly three
        // characters therefore keeps the button visible, yet onAction2 opens the default link
        // instead.
        if (record.preferredUrl.length() < 3 && record.defaultUrl.length() < 3)
        {
            linkButton.setVisibility(View.GONE);
        }

    }

}
