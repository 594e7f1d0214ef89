/*
 * Drives the refinance, compare and EMI calculator screens, each reached by tapping a home list
 * position. Every test types into fields through an id array, presses a button by its label and
 * reads formatted results. The sent helper clicks email, SMS and share in that order, and each
 * click's intent is taken off the activity's started-intent queue before the next click.
 * Attachments named by FileProvider uris are read straight from the app's external files
 * directory. File provider roots are cleared before and after each test so uris from one test do
 * not leak into the next.
 */
package nilesh.loanemicalculator;

import static nilesh.loanemicalculator.LoanSteps.click;
import static nilesh.loanemicalculator.LoanSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Refinance, compare and the flat EMI calculator, opened from home. */
@RunWith(RobolectricTestRunner.class)
public class RefinanceCompareEmiTest {

    /** Taps home list position pos and starts the screen it asks for. */
    private static Activity open(int pos, Class<? extends Activity> screen) throws Exception {
        // LoanSteps.fromHome performs the tap and returns the started activity; the class check
        // catches a list position that points at the wrong screen.
        Activity a = LoanSteps.fromHome(pos);
        assertEquals(screen, a.getClass());
        return a;
    }

    private static void type(Activity a, int[] ids, String... values) {
        // ids and values are paired by index, so values must have at least as many entries as ids;
        // a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    /** The next started intent, unwrapped from a chooser. */
    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so every caller sees each started
        // intent once.
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Share actions wrapped in ACTION_CHOOSER carry the real intent in EXTRA_INTENT; any other
        // intent is returned as is.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Clicks email, SMS and share and returns the three texts they send, checking their actions. */
    private static String[] sent(Activity a, int email, int sms, int share) {
        // Clicks and reads alternate, because each next call takes the latest queued intent;
        // clicking all three first would leave intents unread in the queue.
        a.findViewById(email).performClick();
        Intent mail = next(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        a.findViewById(sms).performClick();
        Intent text = next(a);
        // An smsto: uri with no number leaves the recipient open, and the text travels in the
        // sms_body extra read below.
        assertEquals("smsto:", text.getDataString());
        a.findViewById(share).performClick();
        Intent shared = next(a);
        assertEquals("text/plain", shared.getType());
        return new String[]{mail.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra("sms_body"),
                shared.getStringExtra(Intent.EXTRA_TEXT)};
    }

    /** The file a FileProvider uri names (the resolver's file descriptors need JVM opens Maven doesn't give). */
    private static File file(Activity a, Uri uri) {
        // Asserting the exact uri shape first ensures the last path segment is the file name under
        // the provider's files root before it is mapped to a local file.
        assertEquals("content://nilesh.loanemicalculator.fileprovider/files/" + uri.getLastPathSegment(), uri.toString());
        return new File(a.getExternalFilesDir(null), uri.getLastPathSegment());
    }

    @Before
    @After
    public void clearFileProviderRoots() {
        // Runs both before and after each test, as the two annotations above show.
        LoanSteps.clearFileProviderRoots();
    }

    private static String dialogMessage() {
        // Reads the most recent alert dialog, so it must be called right after the action that
        // raised it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Field order here matches the value order every refinance test types: amount, current EMI and
     * tenure, both prepayment fees, processing fee, new rate and new tenure.
     */
    private static final int[] REFINANCE = {R.id.loanAmount, R.id.emiA, R.id.tenureA, R.id.prepaymentFeePercentageA,
            R.id.prepaymentFeePercentageB, R.id.processingFeePercentageB, R.id.tenureB};

    @Test
    public void refinanceFromHomeSuggestsAndSends() throws Exception {
        Activity a = open(1, RefinanceActivity.class);
        type(a, REFINANCE, "1000000", "10000", "240", "2", "0.5", "9", "240");
        click(a, "Calculate");
        // The new loan's EMI on 1,000,000 at the typed rate over 240 months.
        assertEquals("₹ 8,997", text(a, R.id.emiB));
        // The current loan's total is its EMI times its tenure: 10,000 × 240 = 2,400,000.
        assertEquals("₹ 2,400,000", text(a, R.id.totalA));
        assertEquals("₹ 2,184,342", text(a, R.id.totalB));
        TextView suggestion = a.findViewById(R.id.suggestion);
        // The saving is the difference of the two totals: 2,400,000 − 2,184,342 = 215,658.
        assertEquals("Refinance: you save ₹ 215,658.", suggestion.getText().toString());
        assertEquals(Color.GREEN, suggestion.getCurrentTextColor());
        // All three channels must carry the same summary, so every body is checked for the current
        // loan, the new EMI, the new total and the saving.
        for (String body : sent(a, R.id.emailButton, R.id.smsButton, R.id.shareButton))
            assertTrue(body, body.contains("Current loan: amount ₹ 1,000,000") && body.contains("EMI ₹ 8,997")
                    && body.contains("total cost ₹ 2,184,342") && body.contains("you save ₹ 215,658"));

        // Saving state and then building a fresh activity from that bundle checks that the
        // computed totals survive recreation without another Calculate.
        Bundle state = new Bundle();
        ((RefinanceActivity) a).onSaveInstanceState(state);
        assertEquals("₹ 2,184,342", text(Robolectric.buildActivity(RefinanceActivity.class).setup(state).get(), R.id.totalB));
    }

    /** A number that doesn't read on either side gives no suggestion and nothing to send. */
    @Test
    public void refinanceWithUnreadableNumberSuggestsNothing() throws Exception {
        Activity a = open(1, RefinanceActivity.class);
        // Each row breaks one side only: a second decimal point in the current EMI, or letters in
        // the new rate.
        for (String[] values : new String[][]{{"1000000", "10000.5.", "240", "2", "0.5", "9", "240"},
                {"1000000", "10000", "240", "2", "0.5", "9.x", "240"}}) {
            // A valid calculation first fills the result, so the empty suggestion below shows that
            // an unreadable number clears an earlier result rather than merely never setting one.
            type(a, REFINANCE, "1000000", "10000", "240", "2", "0.5", "9", "240");
            click(a, "Calculate");
            type(a, REFINANCE, values);
            click(a, "Calculate");
            assertEquals("", text(a, R.id.suggestion));
            // A disabled share button shows there is nothing left to send once the input stops
            // reading.
            assertFalse(a.findViewById(R.id.shareButton).isEnabled());
        }
    }

    /** The suggestion's other branch: a dearer refinance is advised against, in red. */
    @Test
    public void refinanceAtHigherRateAdvisesAgainstInRed() throws Exception {
        Activity a = open(1, RefinanceActivity.class);
        type(a, REFINANCE, "1000000", "10000", "240", "2", "0.5", "12", "240");
        click(a, "Calculate");
        TextView suggestion = a.findViewById(R.id.suggestion);
        // At the higher rate the new total exceeds 2,400,000 by 267,607, so it would be 2,667,607.
        assertEquals("Do not refinance: it costs ₹ 267,607 more.", suggestion.getText().toString());
        assertEquals(Color.RED, suggestion.getCurrentTextColor());
    }

    @Test
    public void refinanceEmptyAmountShowsDialog() throws Exception {
        Activity a = open(1, RefinanceActivity.class);
        type(a, REFINANCE, "", "10000", "240", "2", "0.5", "9", "240");
        click(a, "Calculate");
        // An empty loan amount is caught before any calculation and is reported through an alert
        // dialog.
        assertEquals(a.getString(R.string.loan_amount_empty_error), dialogMessage());
    }

    /**
     * Loan A's principal, tenure and rate, then Loan B's, in the order the values are typed.
     */
    private static final int[] COMPARE = {R.id.ptext1, R.id.ttext1, R.id.rtext1, R.id.ptext2, R.id.ttext2, R.id.rtext2};

    @Test
    public void compareFromHomeShowsBothAndSends() throws Exception {
        Activity a = open(2, CompareActivity.class);
        type(a, COMPARE, "100000", "24", "12", "100000", "36", "10");
        click(a, "Compare");
        assertEquals("₹ 4,707", text(a, R.id.emiTxt1));
        // Total cost includes the principal, and the interest fields below subtract it: 112,976 −
        // 100,000 = 12,976 and 116,162 − 100,000 = 16,162.
        assertEquals("₹ 112,976", text(a, R.id.totTxt1));
        assertEquals("₹ 12,976", text(a, R.id.totTxt3));
        assertEquals("₹ 3,227", text(a, R.id.emiTxt2));
        assertEquals("₹ 116,162", text(a, R.id.totTxt2));
        assertEquals("₹ 16,162", text(a, R.id.totTxt4));
        for (String body : sent(a, R.id.bt1, R.id.bt2, R.id.bt3))
            assertTrue(body, body.contains("Loan A: amount ₹ 100,000, term 24 months, rate 12%, EMI ₹ 4,707")
                    && body.contains("Loan B: amount ₹ 100,000, term 36 months, rate 10%, EMI ₹ 3,227"));
        // The email button is pressed again because sent already took its intent off the queue,
        // and the attachment is needed here.
        a.findViewById(R.id.bt1).performClick();
        Intent mail = next(a);
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("LoanComparison.html", attached.getLastPathSegment());
        // The HTML is read from disk and decoded as UTF-8, so the rupee sign in the table compares
        // correctly.
        String html = new String(Files.readAllBytes(file(a, attached).toPath()), "UTF-8");
        assertTrue(html, html.startsWith("<html><body><table") && html.contains("<th>₹ 4,707</th><th>₹ 3,227</th>")
                && html.contains("<th>₹ 112,976</th><th>₹ 116,162</th>"));
    }

    @Test
    public void compareEmptyPrincipalShowsDialog() throws Exception {
        Activity a = open(2, CompareActivity.class);
        type(a, COMPARE, "", "24", "12", "100000", "36", "10");
        click(a, "Compare");
        assertEquals(a.getString(R.string.error_princple_null), dialogMessage());
    }

    @Test
    public void emiCalculatorFromHomeCalculatesSendsMakesPdfAndResets() throws Exception {
        // Home position 3 opens the calculator that javadoc above calls flat.
        Activity a = open(3, EMICalculatorActivity.class);
        type(a, new int[]{R.id.amount_input, R.id.down_payment_input, R.id.other_charges_input, R.id.tenure_input,
                R.id.rate_input}, "500000", "100000", "5000", "12", "10");
        click(a, "Calculate");
        assertEquals("₹ 9,625", text(a, R.id.emi_monthly_result));
        assertEquals("₹ 10,500", text(a, R.id.emi_interest_result));
        assertEquals("₹ 400,000", text(a, R.id.emi_total_result));
        assertEquals("17.97", text(a, R.id.emi_balance));
        // The down payment shown is a percentage of the price: 100,000 / 500,000 = 20.
        assertEquals("20", text(a, R.id.emi_down_payment_result));
        for (String body : sent(a, R.id.emi_calculator_email, R.id.emi_calculator_sms, R.id.emi_calculator_share))
            assertTrue(body, body.startsWith("Price: ₹ 500,000\nDown payment: ₹ 100,000\nOther charges: ₹ 5,000\n")
                    && body.contains("EMI: ₹ 9,625\nTotal: ₹ 400,000\nInterest: ₹ 10,500\n")
                    && body.contains("IRR: 17.97%\nDown payment left: 20%"));

        // The open menu item writes a PDF and starts a viewer intent for it, whose file name
        // follows the LoanEMIDetails_ pattern.
        shadowOf(a).clickMenuItem(R.id.action_open);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getLastPathSegment().matches("LoanEMIDetails_.*\\.pdf"));
        // Only the first page is extracted, and the labels and figures are checked as plain text.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(file(a, view.getData()).getPath()), 1);
        assertTrue(pdf, pdf.contains("Price") && pdf.contains("500,000") && pdf.contains("EMI") && pdf.contains("9,625")
                && pdf.contains("Interest Amount") && pdf.contains("10,500"));

        shadowOf(a).clickMenuItem(R.id.action_email);
        Intent mail = next(a);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("EMI: ₹ 9,625"));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-empty attachment shows the email menu item writes the file before it sends it.
        assertTrue(file(a, attached).length() > 0);

        click(a, "Reset");
        // All three fields are joined, so the assertion fails if any of them keeps text after
        // Reset.
        assertEquals("", text(a, R.id.emi_monthly_result) + text(a, R.id.amount_input) + text(a, R.id.emi_balance));
        assertFalse(a.findViewById(R.id.emi_calculator_email).isEnabled());
    }

    /** With no result yet, the PDF and email menu actions do nothing. */
    @Test
    public void emiCalculatorEmptyAmountShowsDialog() throws Exception {
        Activity a = open(3, EMICalculatorActivity.class);
        // Nothing is typed, so Calculate meets an empty amount.
        click(a, "Calculate");
        assertEquals(a.getString(R.string.alert_no_principal_amount), dialogMessage());
        shadowOf(a).clickMenuItem(R.id.action_email);
        shadowOf(a).clickMenuItem(R.id.action_open);
        // Neither menu action started an activity, because the queue is still empty.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
