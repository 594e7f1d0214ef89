/*
 * Tests the loan details screen and the schedule viewer. The first test takes the extras of the
 * intent the calculator's generate-schedule button started and copies them into an explicit
 * intent. It builds the details activity and drains the main looper. Then it reads the summary
 * WebView's HTML and the pie data behind the pager's chart fragment, and checks what the PDF
 * export, email share and chart save menu items produce. FileProvider roots are cleared before
 * each test because the email share attaches its PDF through FileProvider.
 */
package nilesh.loanemicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.loan.LoanPagerAdapter;

import com.github.mikephil.charting.data.PieData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Loan details and the schedule viewer. */
@RunWith(RobolectricTestRunner.class)
public class LoanDetailsTest {

    @Before
    public void clearFileProviderRoots() {
        LoanSteps.clearFileProviderRoots();
    }

    @Test
    public void loanDetailsWithTheCalculatorsLoan() throws Exception {
        CalculatorActivity calc = CalculatorTest.calculated();
        calc.findViewById(R.id.generateSchedule).performClick();
        // putExtras(Intent) copies every extra of the calculator's started intent into a new
        // intent aimed at LoanDetailsActivity.
        Intent intent = new Intent(calc, LoanDetailsActivity.class).putExtras(shadowOf(calc).getNextStartedActivity());
        LoanDetailsActivity a = Robolectric.buildActivity(LoanDetailsActivity.class, intent).setup().get();
        // Runs the tasks that setup posted to the main looper, so the summary page and chart are
        // filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        String html = shadowOf((WebView) a.findViewById(R.id.summaryView)).getLastLoadDataWithBaseURL().data;
        // The month columns must appear in calendar order, Jun'25 before Jul'25, and a row
        // containing "Grand" must be present.
        assertTrue(html.indexOf("Jun'25") < html.indexOf("Jul'25") && html.contains("Grand"));
        LoanPagerAdapter pages = (LoanPagerAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
        // The chart keeps its data in a field named data, which is read by reflection.
        PieData pie = ReflectionHelpers.getField(pages.getChartFragment().chart, "data");
        assertEquals(3, pie.getDataSet().getEntries().size());
        // Values are compared within 1. The third entry must be 4000 and carry the processing-fees
        // label.
        assertEquals(109929, pie.getDataSet().getEntries().get(0).getValue(), 1);
        assertEquals(4000, pie.getDataSet().getEntries().get(2).getValue(), 1);
        assertEquals(a.getString(R.string.lbl_processing_fees), ReflectionHelpers.getField(pie.getDataSet().getEntries().get(2), "label"));

        // The external files directory is where the exported files are looked for.
        File dir = a.getExternalFilesDir(null);
        shadowOf(a).clickMenuItem(R.id.action_pdf_export);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        CalculatorTest.assertFullReport(dir);

        shadowOf(a).clickMenuItem(R.id.action_share_email);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("EMI: ₹ 8,499"));
        Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI under the app's FileProvider authority, and its path
        // names a LoanDetails_ PDF.
        assertEquals("nilesh.loanemicalculator.fileprovider", pdf.getAuthority());
        assertTrue(pdf.getPath().matches(".*/LoanDetails_.*\\.pdf"));

        // Old PNGs are deleted first, so the count of exactly one after saving counts only the
        // chart just saved.
        for (File f : dir.listFiles((d, n) -> n.endsWith(".png"))) f.delete();
        shadowOf(a).clickMenuItem(R.id.action_chart_save);
        assertEquals(1, dir.listFiles((d, n) -> n.matches("LoanDetails_.*\\.png")).length);
    }

    @Test
    public void scheduleViewerShowsItsHtml() {
        // The schedule viewer reads its HTML from this extra key.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("nilesh.loanemicalculator.loanSchedule", "<table><tr><th>Jun'25</th></tr></table>");
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        String html = shadowOf((WebView) a.findViewById(R.id.webview_schedule)).getLastLoadDataWithBaseURL().data;
        // The viewer places the given HTML unchanged inside the body element.
        assertTrue(html.contains("<body><table><tr><th>Jun'25</th></tr></table></body>"));
    }
}
