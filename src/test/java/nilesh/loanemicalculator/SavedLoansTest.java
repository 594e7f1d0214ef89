/*
 * Covers the saved-loan screens, the repayment schedule and the home-screen widget, checking
 * results both in the views and in the app's database. The addLoan helper opens the add form from
 * the list, calculates, stores and comes back, and summary joins one list row's fields for a
 * single comparison. Record ids come from save order in a fresh database, so the first loan is 1
 * and the second 2. Every db.open() is matched by a db.close().
 */
package nilesh.loanemicalculator;

import static nilesh.loanemicalculator.LoanSteps.back;
import static nilesh.loanemicalculator.LoanSteps.fromHome;
import static nilesh.loanemicalculator.LoanSteps.open;
import static nilesh.loanemicalculator.LoanSteps.pickDate;
import static nilesh.loanemicalculator.LoanSteps.row;
import static nilesh.loanemicalculator.LoanSteps.text;
import static nilesh.loanemicalculator.LoanSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Locale;

import app.db.loan.DBAdapter;
import app.loan.AmortizationRow;
import app.loan.LoanCalculator2;

/** Saved loans, their repayments and the widget, on the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class SavedLoansTest {
    /**
     * Reads the same database the activities write to, so assertions can look past the screens at
     * stored rows.
     */
    private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());

    /** The list's button, then 300000 for 3 years at 9% due on the 5th; Calculate shows the EMI, Add stores it. */
    private static void addLoan(Activity list, String name) throws Exception {
        list.findViewById(R.id.fab).performClick();
        // open returns the activity started from the given one; the add form must be open before
        // its fields are typed.
        AddRecordActivity add = open(list);
        type(add, R.id.add_name, name);
        type(add, R.id.input_amount, "300000");
        type(add, R.id.input_tenure, "3");
        type(add, R.id.input_interest, "9");
        ((Spinner) add.findViewById(R.id.time_spinner)).setSelection(5);
        add.findViewById(R.id.calc_button).performClick();
        // The EMI must show before Add, since Add stores the calculated result.
        assertEquals("₹ 9,540", text(add, R.id.monthly_loan_repayment));
        add.findViewById(R.id.add_button).performClick();
        // back returns to the list, which must then show the new row.
        back(add, list);
    }

    /**
     * Fields are joined in a fixed order: title, EMI, rate, tenure, amount, then the last column.
     */
    private static String summary(ListView list, int position) {
        View row = row(list, position);
        return text(row, R.id.txtGridRowTitle) + " " + text(row, R.id.txtValue) + " " + text(row, R.id.txtRate) + " "
                + text(row, R.id.txtTenure) + " " + text(row, R.id.txtPprepayment) + " " + text(row, R.id.txtBalance);
    }

    @Test
    public void savedLoans() throws Exception {
        Activity list = fromHome(5);
        addLoan(list, "Car");
        // Identical figures mean that Van's repayment rows can only be told apart from Car's by
        // loan id, which the deletion check below relies on.
        addLoan(list, "Van"); // the same figures: its repayment rows must still be its own
        ListView loans = list.findViewById(R.id.items_list);
        assertEquals(2, loans.getCount());
        assertEquals("Car 9,540 9 % 36 Months 300,000 36", summary(loans, 0));
        assertEquals("Van 9,540 9 % 36 Months 300,000 36", summary(loans, 1));

        shadowOf(list).clickMenuItem(R.id.action_share_record);
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text uses unrounded figures: 9,539.92 × 36 = 343,437.12, close to the listed
        // total, and subtracting 300,000 leaves about 43,437 of interest.
        assertTrue(shared, shared.startsWith("Car: amount 300,000, tenure 36 months, rate 9%, EMI 9,539.92, total interest 43,437.11, total paid 343,437.11\nVan: amount 300,000"));

        loans.performItemClick(null, 0, 0);
        Activity edit = open(list);
        type(edit, R.id.add_name, "Auto");
        // pickDate's month 2 is stored below as startMonth 3, so the picker's month counts from
        // zero while the stored month counts from one.
        pickDate(edit, R.id.date_button, 2024, 2);
        edit.findViewById(R.id.save_button).performClick();
        back(edit, list);
        assertEquals("Auto 9,540 9 % 36 Months 300,000 36", summary(loans, 0));
        // Loan id 1 is the first saved row, now renamed Auto.
        assertEquals("3/2024", db.getLoan(1).startMonth + "/" + db.getLoan(1).startYear);

        loans.performItemClick(null, 1, 0);
        edit = open(list);
        // Deleting the second loan, Van with id 2, must remove its repayment rows as well as its
        // list entry.
        edit.findViewById(R.id.delete_button).performClick();
        back(edit, list);
        assertEquals(1, loans.getCount());
        assertEquals("Auto", text(row(loans, 0), R.id.txtGridRowTitle));
        // Van's repayment rows are counted directly, so rows left behind by the delete would show
        // up here.
        assertEquals(0, db.open().repaymentTable.getRepayments(2).getCount());
        db.close();
    }

    @Test
    public void addLoanFromHomeClearsTheForm() throws Exception {
        Activity add = fromHome(4);
        type(add, R.id.add_name, "Bike");
        type(add, R.id.input_amount, "50000");
        type(add, R.id.input_tenure, "24");
        type(add, R.id.input_interest, "10");
        add.findViewById(R.id.calc_button).performClick();
        add.findViewById(R.id.add_button).performClick();
        // After Add the form stays open instead of finishing, ready for the next entry.
        assertFalse(add.isFinishing());
        assertEquals("", text(add, R.id.add_name) + text(add, R.id.input_amount) + text(add, R.id.monthly_loan_repayment));
        // Add is disabled until a fresh Calculate produces a result to store.
        assertFalse(add.findViewById(R.id.add_button).isEnabled());

        ListView loans = fromHome(5).findViewById(R.id.items_list);
        // 50,000 at 10% over 24 months gives an EMI of 2,307.
        assertEquals("Bike 2,307 10 % 24 Months 50,000 24", summary(loans, 0));
    }

    /** A loan without a name is not stored; a named one starts on the date picked after Calculate. */
    @Test
    public void emptyNameStoresNothing() throws Exception {
        Activity add = fromHome(4);
        type(add, R.id.input_amount, "50000");
        type(add, R.id.input_tenure, "24");
        type(add, R.id.input_interest, "10");
        add.findViewById(R.id.calc_button).performClick();
        add.findViewById(R.id.add_button).performClick();
        // The alert appears and nothing is written, as the empty loan table shows.
        assertEquals("Please enter name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, db.open().loanTable.getAllLoans().getCount());
        db.close();

        // The date is picked after the failed Add, with the earlier calculation still standing, so
        // only the name was missing.
        pickDate(add, R.id.date_button, 2024, 2);
        type(add, R.id.add_name, "Bike");
        add.findViewById(R.id.add_button).performClick();
        LoanCalculator2 bike = db.getLoan(1);
        // The first installment's label follows the start month the picker chose.
        assertEquals("3/2024 Mar'24", bike.startMonth + "/" + bike.startYear + " " + bike.installments.get(0).label);
    }

    @Test
    public void repayments() throws Exception {
        Activity list = fromHome(5);
        addLoan(list, "Car");
        ((ListView) list.findViewById(R.id.items_list)).performItemClick(null, 0, 0);
        Activity edit = open(list);
        edit.findViewById(R.id.schedule_button).performClick();
        Activity repayments = open(edit);
        ListView rows = repayments.findViewById(R.id.listView);
        // 3 years of tenure gives 36 monthly rows.
        assertEquals(36, rows.getCount());

        rows.performItemClick(null, 0, 0);
        Activity details = open(repayments);
        // The first row's payment prefills with the unrounded EMI.
        assertEquals("9539.92", text(details, R.id.paymentInput));
        type(details, R.id.paymentInput, "20000");
        details.findViewById(R.id.cancelButton).performClick();
        back(details, repayments);
        // Cancel discards the typed 20000, so row 1 keeps the normal schedule: interest 300,000 ×
        // 0.75% = 2,250, principal 9,539.92 − 2,250 = 7,289.92, balance about 292,710.
        assertEquals("292,710", text(row(rows, 1), R.id.principalView));

        rows.performItemClick(null, 0, 0);
        details = open(repayments);
        type(details, R.id.paymentInput, "20000");
        details.findViewById(R.id.updateButton).performClick();
        back(details, repayments);
        // Update asks for confirmation in a dialog; its positive button applies the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the confirmation before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20,000", text(row(rows, 0), R.id.emiView));
        View second = row(rows, 1);
        // Paying 20,000 puts 17,750 toward principal, leaving 282,250; the next interest is
        // 282,250 × 0.75% ≈ 2,117 and the principal part 9,539.92 − 2,117 ≈ 7,423.
        assertEquals("282,250 2,117 7,423", text(second, R.id.principalView) + " " + text(second, R.id.interestView)
                + " " + text(second, R.id.totalView));
        // The new balance is persisted, so the change lives in the database and not only in the
        // view.
        assertEquals(282250, db.getLoan(1).installments.get(1).balance, 0.01);

        repayments.finish(); // back to the edit screen, whose schedule now starts from the change
        back(repayments, edit);
        edit.findViewById(R.id.schedule_button).performClick();
        assertEquals("282,250", text(row(open(edit).findViewById(R.id.listView), 1), R.id.principalView));
    }

    /** Update reads back the text the screen shows in a decimal-comma locale, and stays put on an empty field. */
    @Test
    public void repaymentDetailsUpdateOnlyOnNumbers() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so the field shows 9.539,92, and Update
        // must parse that text back.
        Locale.setDefault(Locale.GERMANY);
        try {
            // AmortizationRow is built directly with a 9.5 rate and a 9539.92 payment, skipping
            // the list screens.
            Intent intent = new Intent().putExtra("Repayment", new AmortizationRow(1, "Jan'26", 300000, 0, 9.5, 9539.92, 9539.92, 2250, 7289.92));
            RepaymentDetailsActivity details = Robolectric.buildActivity(RepaymentDetailsActivity.class, intent).setup().get();
            details.findViewById(R.id.updateButton).performClick();
            assertTrue(details.isFinishing());
            AmortizationRow sent = shadowOf(details).getResultIntent().getParcelableExtra("Repayment_M");
            assertEquals(9.5, sent.interestRate, 1e-6);
            // With no edit, the shown text is read back as the same payment.
            assertEquals(9539.92, sent.paidEmi, 1e-2);

            details = Robolectric.buildActivity(RepaymentDetailsActivity.class, intent).setup().get();
            type(details, R.id.paymentInput, "");
            details.findViewById(R.id.updateButton).performClick();
            // An empty field gives no number, so the screen stays open and no result is returned.
            assertFalse(details.isFinishing());
        } finally {
            // The default locale is global to the JVM, so it is restored even when an assertion
            // fails.
            Locale.setDefault(locale);
        }
    }

    /** A one-month loan keeps its single stored installment; reading it again adds none. */
    @Test
    public void oneInstallmentIsReadBack() {
        // A one-month loan: amount 1000 at 12%, its start month, and 1010 paid in a single
        // installment.
        db.saveLoan(new LoanCalculator2(-1, "Short", 1000, 12, 1, 2026, 1, 1010, 10, 1010, 0, 3));
        // The first read is discarded; only the second result matters.
        db.getLoan(1);
        // A second read that appended rows to the stored ones would give more than one.
        assertEquals(1, db.getLoan(1).installments.size());
    }

    @Test
    public void widget() {
        Calendar now = Calendar.getInstance();
        // Car starts in the current month, so none of its 36 installments has passed yet.
        db.saveLoan(new LoanCalculator2(-1, "Car", 300000, 9, 36, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 9539.9, 43436, 343436, 5, 3));
        // Old's 12 months ended long before the current date.
        db.saveLoan(new LoanCalculator2(-1, "Old", 100000, 10, 12, 2000, 1, 8791.59, 5499, 105499, 0, 3));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View widget = widgets.getViewFor(widgets.createWidget(LoanAppWidget.class, R.layout.loan_widget));
        // Only the running loan shows a balance and remaining count; the finished loan lists just
        // its amount, rate and EMI.
        assertEquals("Car: amount 300,000, rate 9.00%, EMI 9,540, balance 300,000, 36 EMIs left\n"
                + "Old: amount 100,000, rate 10.00%, EMI 8,792\n", text(widget, R.id.widget_description));
        widget.findViewById(R.id.widget_description).performClick();
        // A widget tap is launched from the application context, so its intent is read from the
        // application's shadow.
        assertEquals(ViewRecordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
