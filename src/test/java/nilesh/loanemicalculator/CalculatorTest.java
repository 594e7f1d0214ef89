/*
 * Drives the calculator screen end to end under Robolectric. Typed inputs and a picked start date
 * must produce the EMI, interest and totals. The email, SMS, share, schedule and reset buttons
 * must each start the expected intent or clear the fields. Other tests cover the tenure, amount
 * and rate modes, a zero-rate schedule, the empty-amount dialog, and the schedule screen with its
 * chart, PDF and image exports. Files go to the activity's external files directory and are read
 * back from there.
 */
package nilesh.loanemicalculator;

import static nilesh.loanemicalculator.LoanSteps.click;
import static nilesh.loanemicalculator.LoanSteps.pickDate;
import static nilesh.loanemicalculator.LoanSteps.text;
import static nilesh.loanemicalculator.LoanSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Spinner;

import app.loan.LoanCalculator2;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The loan calculator and the repayment schedule screen. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Before
    public void clearFileProviderRoots() {
        // Runs before every test so each one starts from cleared FileProvider roots.
        LoanSteps.clearFileProviderRoots();
    }

    /** Opens the calculator from home option 0. */
    static CalculatorActivity open() throws Exception {
        // Home position 0 must open CalculatorActivity; the class check fails at once if it does
        // not.
        Activity a = LoanSteps.fromHome(0);
        assertEquals(CalculatorActivity.class, a.getClass());
        return (CalculatorActivity) a;
    }

    /** EMI mode: 500000 with 20% down and 1% fee at 10% for 5 years, starting June 2025 (picker). */
    static CalculatorActivity calculated() throws Exception {
        CalculatorActivity a = open();
        type(a, R.id.inputLoanAmount, "500000");
        type(a, R.id.inputDownPayment, "20");
        type(a, R.id.inputProcessingFees, "1");
        type(a, R.id.inputInterestRate, "10");
        type(a, R.id.inputLoanTenure, "5");
        ((Spinner) a.findViewById(R.id.spinnerSelectTenureUnit)).setSelection(1);
        // Month 5 is zero-based June, so the chart shows 6/2025, the schedule starts at Jun'25 and
        // startMonth is 6.
        pickDate(a, R.id.startDatePickerButton, 2025, 5);
        click(a, "Calculate");
        return a;
    }

    @Test
    public void calculatorFromHome() throws Exception {
        CalculatorActivity a = calculated();
        assertEquals("6/2025", text(a, R.id.chartStartDate));
        // 20 percent down leaves 400000 financed, and at 10 percent over 60 months the EMI is
        // 8498.82, shown rounded as 8,499. Interest is 8498.82 × 60 − 400000 = 109929. Total paid
        // is 509929 + 100000 down + 4000 fee = 613929.
        assertEquals("₹ 8,499", text(a, R.id.primaryValue));
        assertEquals("₹ 109,929", text(a, R.id.totalInterestAmount));
        assertEquals("₹ 613,929", text(a, R.id.totalPaidAmount));
        // All four action buttons must be enabled once a result exists.
        for (int id : new int[]{R.id.sendEmail, R.id.calculate, R.id.shareLoanDetails, R.id.generateSchedule})
            assertTrue(a.findViewById(id).isEnabled());

        a.findViewById(R.id.sendEmail).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        // The email attaches the generated LoanSchedule.html through a content URI, and the file
        // is read back from disk to check its content.
        assertTrue(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("LoanSchedule.html"));
        String html = new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), "LoanSchedule.html").toPath()), "UTF-8");
        assertTrue(html.contains("Invoice Price") && html.contains("Jun'25") && html.contains("Grand"));

        // The view with id calculate sends the SMS here; it is not the Calculate button clicked
        // earlier.
        a.findViewById(R.id.calculate).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // No number is entered, so the SMS URI is "smsto:" with an empty recipient.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("EMI: ₹ 8,499"));
        a.findViewById(R.id.shareLoanDetails).performClick();
        // Sharing goes through a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Total paid: ₹ 613,929"));

        a.findViewById(R.id.generateSchedule).performClick();
        Intent schedule = shadowOf(a).getNextStartedActivity();
        assertEquals(RepaymentScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        // The schedule screen receives the loan as a parcelable under LOAN_DETAILS; startMonth 6
        // confirms the 1-based month.
        assertEquals(6, ((LoanCalculator2) schedule.getParcelableExtra("LOAN_DETAILS")).startMonth);

        // Reset must blank the inputs and the results alike.
        a.findViewById(R.id.reset).performClick();
        for (int id : new int[]{R.id.inputLoanAmount, R.id.inputDownPayment, R.id.inputProcessingFees, R.id.inputInterestRate,
                R.id.inputLoanTenure, R.id.inputEMI, R.id.primaryValue, R.id.totalInterestAmount, R.id.totalPaidAmount})
            assertEquals("", text(a, id));
    }

    @Test
    public void otherModesDeriveTenureAmountAndRate() throws Exception {
        CalculatorActivity a = open();
        // Tenure mode: at 10 percent, 400000 with an EMI of 8500 works out to 59.99 months, shown
        // as 60. The exact EMI for 60 months then shows as 8,499.
        a.findViewById(R.id.tenureRadioButton).performClick();
        type(a, R.id.inputLoanAmount, "400000");
        type(a, R.id.inputInterestRate, "10");
        type(a, R.id.inputEMI, "8500");
        click(a, "Calculate");
        assertEquals("60", text(a, R.id.primaryValue));
        assertEquals("₹ 8,499", text(a, R.id.secondaryValue));

        // Amount mode: 8500 × 47.065, the 60-month annuity factor at 10 percent, gives 400056.
        a.findViewById(R.id.amountRadioButton).performClick();
        type(a, R.id.inputLoanTenure, "60");
        type(a, R.id.inputInterestRate, "10");
        type(a, R.id.inputEMI, "8500");
        click(a, "Calculate");
        assertEquals("₹ 400,056", text(a, R.id.primaryValue));

        // Rate mode: 8498.82 is the exact EMI for 400000 over 60 months at 10 percent, so
        // bisection returns 10 at the precision shown.
        a.findViewById(R.id.rateRadioButton).performClick();
        type(a, R.id.inputLoanAmount, "400000");
        type(a, R.id.inputLoanTenure, "60");
        type(a, R.id.inputEMI, "8498.82");
        click(a, "Calculate");
        assertEquals("10", text(a, R.id.primaryValue));
    }

    /** At 0% a last partial financial year (April and May) still counts in the grand totals. */
    @Test
    public void zeroRateScheduleTotalsEveryPayment() throws Exception {
        CalculatorActivity a = open();
        type(a, R.id.inputLoanAmount, "12000");
        type(a, R.id.inputInterestRate, "0");
        type(a, R.id.inputLoanTenure, "12");
        // 12 months from June 2025 span June to March in one financial year, then April and May in
        // the next.
        pickDate(a, R.id.startDatePickerButton, 2025, 5);
        click(a, "Calculate");
        a.findViewById(R.id.sendEmail).performClick();
        String html = new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), "LoanSchedule.html").toPath()), "UTF-8");
        // At 0 percent, the grand total row must show 0 interest, 12,000 principal and 12,000
        // paid, with the last partial year included.
        assertTrue(html, html.contains("Grand</div></th><th><div align=\"center\">Total</div></th><th>0</th><th>12,000</th><th>12,000</th>"));
    }

    @Test
    public void emptyLoanAmountShowsDialogAndKeepsResults() throws Exception {
        CalculatorActivity a = calculated();
        // Clearing the amount and recalculating must show the error dialog while leaving the
        // earlier figures on screen.
        type(a, R.id.inputLoanAmount, "");
        click(a, "Calculate");
        assertEquals(a.getString(R.string.err_no_loan_amount_entered),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("₹ 8,499", text(a, R.id.primaryValue));
        assertEquals("₹ 613,929", text(a, R.id.totalPaidAmount));
    }

    @Test
    public void repaymentScheduleFromCalculator() throws Exception {
        CalculatorActivity calc = calculated();
        calc.findViewById(R.id.generateSchedule).performClick();
        RepaymentScheduleActivity a = Robolectric.buildActivity(RepaymentScheduleActivity.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();

        // The schedule HTML is taken from what the WebView was given, not from a file.
        String html = shadowOf((WebView) a.findViewById(R.id.webview_report)).getLastLoadDataWithBaseURL().data;
        // Month headers look like Jun'25. The first must be the start month, and there must be one
        // per month, 60 in all.
        Matcher month = Pattern.compile("<th>(\\w{3}'\\d\\d)</th>").matcher(html);
        assertTrue(month.find());
        assertEquals("Jun'25", month.group(1));
        int rows = 1;
        while (month.find()) rows++;
        assertEquals(60, rows);
        // (?s) lets the dot match newlines, so the financial-year and grand-total markers can be
        // found anywhere in the page.
        assertTrue(html.matches("(?s).*F\\.Y\\..*Grand.*"));

        // The chart data is read by reflection. Its entries are interest, principal and processing
        // fee, in that order: 109929, 400000 and 4000, each within 1.
        PieData pie = ReflectionHelpers.getField((PieChart) a.findViewById(R.id.pie_chart), "data");
        assertEquals(3, pie.getDataSet().getEntries().size());
        assertEquals(109929, pie.getDataSet().getEntries().get(0).getValue(), 1);
        assertEquals(400000, pie.getDataSet().getEntries().get(1).getValue(), 1);
        assertEquals(4000, pie.getDataSet().getEntries().get(2).getValue(), 1);

        File dir = a.getExternalFilesDir(null);
        // Printing offers a chooser, and the PDF must already exist in the directory when the menu
        // call returns.
        shadowOf(a).clickMenuItem(R.id.action_print_pdf);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertFullReport(dir);

        shadowOf(a).clickMenuItem(R.id.action_share_pdf);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("nilesh.loanemicalculator.fileprovider", pdf.getAuthority());
        // The shared PDF goes through the app's FileProvider under a LoanDetails_ name.
        assertTrue(pdf.getPath().matches(".*/LoanDetails_.*\\.pdf"));

        // Old PNG files are deleted first so that exactly one new chart image can be counted.
        for (File f : dir.listFiles((d, n) -> n.endsWith(".png"))) f.delete();
        shadowOf(a).clickMenuItem(R.id.action_save_chart);
        assertEquals(1, dir.listFiles((d, n) -> n.matches("LoanDetails_.*\\.png")).length);
    }

    /** The newest LoanDetails_*.pdf holds the summary, the chart image and the schedule on page 2. */
    static void assertFullReport(File dir) throws Exception {
        // Exactly one PDF is expected, so a test must not export twice into the same directory
        // before calling this.
        File[] pdfs = dir.listFiles((d, n) -> n.matches("LoanDetails_.*\\.pdf"));
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Total Paid"));
        // An XObject dictionary on page 1 shows that an image was embedded there.
        assertNotNull(reader.getPageResources(1).getAsDict(PdfName.XOBJECT));
        String schedule = PdfTextExtractor.getTextFromPage(reader, 2);
        assertTrue(schedule.contains("Repayment Schedule") && schedule.contains("Jun'25"));
        // Closing the reader releases the PDF file handle.
        reader.close();
    }
}
