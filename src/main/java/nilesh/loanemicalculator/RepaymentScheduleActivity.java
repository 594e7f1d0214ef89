/*
 * Shows the calculated result for one loan and exports it. onCreate reads a LoanCalculator2 parcel
 * from the starting Intent, puts its HTML summary into a zoomable WebView and fills a pie chart
 * with interest, principal and processing fee. The chart and loan fields must be set there first,
 * because every menu export reads them. The exports are a PDF that is opened, a PDF attached to an
 * email share, and the chart saved as a PNG and opened. Each export writes into the app's external
 * files directory under a name stamped to the second.
 */
package nilesh.loanemicalculator;

import app.loan.AppLinks;
import app.loan.FileUtils;
import app.loan.LoanCalculator2;
import app.loan.LoanReportPdf;
import app.loan.PieDataBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RepaymentScheduleActivity extends AppCompatActivity {

    /**
     * The same chart object is drawn on screen and passed to the PDF writer, so the report
     * contains the slices set in DrawChart.
     */
    private PieChart chart;
    WebView webView;
    LinearLayout detailsLayout;
    ImageButton expandButton;
    AdView mAdView;
    /**
     * Both flags start false and are overwritten from preferences in loadPreferences.
     */
    boolean premiumUpgrade = false;
    boolean removeAds = false;
    /**
     * This is filled from the "LOAN_DETAILS" parcel. If the starting Intent lacks that extra, it
     * stays null and onCreate throws when it reads the summary.
     */
    LoanCalculator2 loan;

    /**
     * Builds a name of the form LoanDetails_<yyyy-MM-dd_HHmmss>.pdf, writes the file through
     * createPdf, then asks FileUtils to open that same path as a PDF.
     */
    private void PrintInPdf() {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String date = dateFormat.format(today);
        String pdfFileName = "LoanDetails_"+date+ ".pdf";

        createPdf(pdfFileName);
        // createPdf catches its own exceptions, so this line runs whether or not the file was
        // written.
        FileUtils.openFile(this, getExternalFilesDir(null)+"/"+pdfFileName, "application/pdf");
    }

    private void sharePdf() {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String date = dateFormat.format(today);
        String pdfFileName = "LoanDetails_"+date+ ".pdf";

        createPdf(pdfFileName);

        // This must be built exactly as createPdf builds it (directory plus "/" plus name) so the
        // attachment points at the written file.
        String path = getExternalFilesDir(null)+"/"+pdfFileName;

        Intent shareEmailIntent = new Intent(Intent.ACTION_SEND);
        shareEmailIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.share_subject));
        // The body is the loan's plain-text summary followed by the share-body string, which is
        // formatted with the app's web rate link.
        shareEmailIntent.putExtra(Intent.EXTRA_TEXT, loan.getSummaryText()+getResources().getString(R.string.share_body, AppLinks.webRateUrl));

        Uri uri = Uri.parse("file://" + path);
        File file = new File(path);

        try {
            // The authority must equal the one declared for the FileProvider in the manifest, and
            // the file must lie under one of its configured paths. If not,
            // IllegalArgumentException is thrown and the fallback Uri is sent.
            uri = FileProvider.getUriForFile(this, "nilesh.loanemicalculator.fileprovider", file);
            // Grant temporary read permission to the content URI
            if (uri != null) {
                // Without this flag the receiving mail app could not read the content Uri.
                shareEmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (IllegalArgumentException e) {
            Log.e("File Selector", "The selected file can't be shared: " + path);
        }
        shareEmailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The message/rfc822 type limits the share chooser to apps that handle email messages.
        shareEmailIntent.setType("message/rfc822");
        startActivity(shareEmailIntent);
    }

    // Writes the loan report with the chart into a PDF file in the external files folder
    private void createPdf(String pdfFileName) {
        try {
            // The LoanReportPdf constructor does the writing. The directory is passed with a
            // trailing slash and the file name separately.
            new LoanReportPdf(getExternalFilesDir(null) + "/", pdfFileName,
                    loan,
                    getResources().getString(R.string.disclaimer_pdf),
                    getResources().getString(R.string.disclaimer_pdf_link, getResources().getString(R.string.disclaimer_pdf_link_url)),
                    chart);
        } catch (Exception e) {
            // Failures are only printed. Callers get no signal and carry on to open or share the
            // path.
            e.printStackTrace();
        }
    }

    private void DrawChart() {
        // There are three slices, each a value and label pair: total interest, principal and
        // processing fee. The double fields are narrowed to float for the chart. "Loan Details" is
        // the data set label.
        PieDataBuilder pieBuilder = new PieDataBuilder(
                (float) loan.totalInterest, getResources().getString(R.string.lbl_interest),
                (float) loan.principal, getResources().getString(R.string.lbl_principal),
                (float) loan.processingFee, getResources().getString(R.string.lbl_processing_fees),
                "Loan Details");

        // Hides the chart's description text so only the slices and their labels show.
        chart.getDescription().setEnabled(false);
        chart.setData(pieBuilder.getData());
    }

    private void SaveChart() {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String date = dateFormat.format(today);
        String imageFileName = "LoanDetails_"+date;
        String path = getExternalFilesDir(null)+"/"+imageFileName+".png";
        // saveToPath returns false when the bitmap could not be written. Only the toast depends on
        // that result.
        if (chart.saveToPath(path)){
            Toast.makeText(getApplicationContext(), "Saving SUCCESSFUL!", Toast.LENGTH_SHORT).show();
        }else
            Toast.makeText(getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT).show();

        // The PNG is opened with a generic image type right after the save attempt.
        FileUtils.openFile(this, path, "image/*");
    }

    // Expand the details pane
    public void ExpandDetails(View view) {
        // A public method with a single View argument, usable as a layout onClick handler. Only
        // the expand button's id is acted on.
        switch(view.getId())
        {
            case R.id.expand_list:
                // isShown is false when the pane itself or any ancestor is hidden. In either case
                // this branch makes the pane visible and switches the arrow to the expanded icon.
                if (detailsLayout.isShown()) {
                    detailsLayout.setVisibility(View.GONE);
                    expandButton.setImageResource(R.drawable.arrow_collapsed);
                }else {
                    detailsLayout.setVisibility(View.VISIBLE);
                    expandButton.setImageResource(R.drawable.arrow_expanded);
                }
                break;
            default:
                break;
        }
    }

    // Reads the purchase flags from the shared preferences.
    void loadPreferences() {
        // This is the same package-named preferences file that SettingActivity reads and writes.
        // Missing keys yield false.
        SharedPreferences settings = getSharedPreferences( // MODE_PRIVATE
                getPackageName(), Context.MODE_PRIVATE);

        // Load stored preferences
        premiumUpgrade = settings.getBoolean("premium_upgrade", false);
        removeAds = settings.getBoolean("remove_ads", false);
        Log.d("Loan.RepaymentSchedule", "Loaded data: premium_upgrade = "+premiumUpgrade);
        Log.d("Loan.RepaymentSchedule", "Loaded data: remove_ads = "+removeAds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_schedule);

        // Restore the preferences
        loadPreferences();

        // The ad is requested every time, without a null check on the view and without consulting
        // the loaded flags.
        mAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setVisibility(View.VISIBLE);
        mAdView.loadAd(adRequest);

        chart = (PieChart)findViewById(R.id.pie_chart);
        detailsLayout = findViewById(R.id.leftLayout);
        expandButton = findViewById(R.id.expand_list);

        webView = findViewById(R.id.webview_report);

        Intent prevIntent = getIntent();
        // The extra must have been stored as a Parcelable of this class, or the cast fails.
        loan = (LoanCalculator2) prevIntent.getParcelableExtra("LOAN_DETAILS");

        String summary = loan.getHtmlSummary();
        webView.getSettings().setBuiltInZoomControls(true);
        // The viewport meta tag fits the page to the device width and allows pinch zoom, which
        // works together with the built-in zoom controls enabled above.
        summary = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\">" +
                "<body>"+summary+"</body>";
        // The base URL is empty and the content is decoded as UTF-8 HTML.
        webView.loadDataWithBaseURL("", summary, "text/html", "UTF-8", "");

        // This call must follow the loan assignment, because it reads the loan's totals.
        DrawChart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chart_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation returns at once. The three export items fall through to the final true.
        // Unknown ids go to the superclass.
        switch(id){
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_print_pdf:
                PrintInPdf();
                break;
            case R.id.action_share_pdf:
                sharePdf();
                break;
            case R.id.action_save_chart:
                SaveChart();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
