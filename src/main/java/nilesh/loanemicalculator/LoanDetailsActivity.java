/*
 * Shows a computed loan, received as a parcelable under LOAN_DETAILS, in two tabs, a schedule and
 * a chart, and exports it. Tab taps move the ViewPager; the pager adapter owns the fragments, and
 * the chart is fetched from its chart fragment whenever a PDF or PNG is made. Menu items produce a
 * timestamped PDF to open or to attach to an email, or save the chart as a PNG, all in the app's
 * external files directory.
 */
package nilesh.loanemicalculator;

import app.loan.AppLinks;
import app.loan.FileUtils;
import app.loan.LoanCalculator2;
import app.loan.LoanPagerAdapter;
import app.loan.LoanReportPdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoanDetailsActivity extends AppCompatActivity implements
  TabLayout.OnTabSelectedListener {

  private ViewPager viewPager;
  private TabLayout tabLayout;
  private LoanPagerAdapter pagerAdapter;
  LoanCalculator2 loanDetails;

  public PieChart chart;
  boolean pdfRequested =false, chartRequested = false;


  AdView adView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loandetails);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    adView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    if ( adView != null ) {
      adView.setVisibility(View.VISIBLE);
      adView.loadAd(adRequest);
    }

    // Passed unchanged to the pager adapter; getSummaryText on it later supplies the email body.
    loanDetails = getIntent().getParcelableExtra("LOAN_DETAILS");

    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    tabLayout.addTab(tabLayout.newTab().setText("Schedule"));
    tabLayout.addTab(tabLayout.newTab().setText("Chart"));

    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    viewPager = (ViewPager) findViewById(R.id.pager);

    // The page count comes from the two tabs added above, so tab positions 0 and 1 are page
    // positions.
    pagerAdapter = new LoanPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), loanDetails);

    viewPager.setAdapter(pagerAdapter);
    tabLayout.setOnTabSelectedListener(this);
  }

  // Export the records in PDF format
  private void exportPdf() {
    Date now = new Date();
    // The name follows the pattern LoanDetails_yyyy-MM-dd_HHmmss.pdf, so exports made in different
    // seconds get different files.
    String fileName = "LoanDetails_" + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(now) + ".pdf";

    // createPdf runs synchronously, so the file is written before openFile is asked to show it;
    // since createPdf catches its own exceptions, this step runs either way.
    createPdf(fileName);
    FileUtils.openFile(this, getExternalFilesDir(null) + "/" + fileName, "application/pdf");
  }

  private void shareEmail() {
    Date now = new Date();
    String fileName = "LoanDetails_" + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(now) + ".pdf";

    createPdf(fileName);
    String filePath = getExternalFilesDir(null) + "/" + fileName;

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT,
      getResources().getString(R.string.share_details_subject));
    intent.putExtra(Intent.EXTRA_TEXT,
      loanDetails.getSummaryText() + getResources().getString(R.string.link_to_file, AppLinks.webRateUrl));

    // Starts as a file Uri and is replaced by a content Uri from FileProvider, whose authority
    // must match a provider declared in the app manifest.
    Uri uri = Uri.parse("file://" + filePath);
    File file = new File(filePath);
    try {
      uri = FileProvider.getUriForFile(LoanDetailsActivity.this,
        "nilesh.loanemicalculator.fileprovider", file);

      // Read permission is granted to the receiving app only when the content Uri was built.
      if (uri != null)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    catch (IllegalArgumentException e) {
      // On this path the original file Uri is still attached, without the read grant.
      Log.e("File Selector", "The selected file can't be shared: "+ filePath);
    }

    intent.putExtra(Intent.EXTRA_STREAM, uri) ;
    // message/rfc822 asks for apps that handle email.
    intent.setType("message/rfc822");
    startActivity(intent);
  }

  private void createPdf(String fileName) {
    try {
      String filePath = getExternalFilesDir(null) + "/";
      String documentTitle = getResources().getString(R.string.document_title);
      String linkToApp = getResources().getString(R.string.link_to_app, getResources().getString(R.string.app_name));
      // Read on every export so the PDF uses the chart fragment's current chart.
      chart = pagerAdapter.getChartFragment().chart;
      // Only the construction is called here, with directory, name, loan, title, link text and
      // chart; the instance is not kept.
      new LoanReportPdf(filePath, fileName, loanDetails, documentTitle, linkToApp, chart);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void saveChartImage()
  {
    Date now = new Date();
    String baseName = "LoanDetails_" + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(now);
    String fileName = getExternalFilesDir(null) + "/" + baseName + ".png";

    chart = pagerAdapter.getChartFragment().chart;

    // saveToPath returns whether the image was written; the result only picks the toast text, and
    // openFile is called in both cases.
    boolean saved = chart.saveToPath(fileName);
    if (saved)
      Toast.makeText(getApplicationContext(), "Saving SUCCESSFUL!", Toast.LENGTH_SHORT).show();
    else
      Toast.makeText(getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT).show();

    FileUtils.openFile(this, fileName, "image/*");
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_details, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        // Returns to the parent activity of this task rather than just finishing.
        NavUtils.navigateUpFromSameTask(this);
        return true;

      case R.id.action_share_email:
        shareEmail();
        return true;

      case R.id.action_chart_save:
        saveChartImage();
        return true;

      case R.id.action_pdf_export:
        exportPdf();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Tab position doubles as the page index.
    viewPager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

}
