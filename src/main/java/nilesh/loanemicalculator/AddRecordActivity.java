/*
 * Screen for entering, calculating and storing one loan record, or editing a stored one. onCreate
 * binds the views, sets the start date to the first of the current month and loads currency and
 * number-format preferences. It then picks a mode from the OPERATION extra: EDIT loads the record
 * for RECORD_ID and locks amount, term and rate, while ADD or no extra leaves an empty form.
 * Calculate validates the inputs and builds loanRecord, which AddLoan, SaveDetails, DeleteDetails
 * and generateSchedule then use, so outside edit mode Calculate must run before saving. The start
 * month and year live in shared fields that the date picker changes.
 */
package nilesh.loanemicalculator;

import app.db.loan.DBAdapter;
import app.loan.LoanCalculator;
import app.loan.LoanCalculator2;
import app.loan.MessageDialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class AddRecordActivity extends AppCompatActivity {


    DBAdapter loanRepository;
    /**
     * Record being built or edited; null until Calculate succeeds or an edit loads one, and
     * replaced with a new object on each Calculate.
     */
    LoanCalculator2 loanRecord;
    String currencySymbols[];
    /**
     * wholeNumberFormat shows money with no decimals and decimalFormat shows the rate with up to
     * two; both are set up in loadPreferences.
     */
    NumberFormat wholeNumberFormat, decimalFormat;

    String monthlyPaymentText, totalPaymentText, totalInterestText, resultText, currencySymbol;
    EditText nameInput, amountInput, termInput, rateInput;
    TextView headerView, monthlyPaymentView, totalPaymentView, totalInterestView, summaryView;
    TextView dateView;
    Spinner timingSpinner, emiDateSpinner, termUnitSpinner;
    ImageButton dateButton;
    Button calculateButton, saveButton,addButton, deleteButton, scheduleButton;

    /**
     * mode is 1 for ADD and 2 for EDIT, and stays 0 when no operation is given; recordId is -1 for
     * a record not yet stored.
     */
    int recordId, mode, spinnerPosition, fiscalYearStartMonth = 3;

    Calendar calendar;
    /**
     * Start date parts; month is kept 1-based (1 to 12), unlike Calendar and DatePicker, which
     * count months from 0.
     */
    int day;
    int month;
    int year;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int monthOfYear, int dayOfMonth) {
            year = selectedYear;
            // The picker's month is 0-based, so index 2 becomes month 3; onCreateDialog subtracts
            // 1 again when it opens the picker.
            month = monthOfYear+1;
            day = dayOfMonth;

            updateDateText();
        }
    };

    private void resetDateToToday(){
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH)+1;
        // Day is forced to 1, so a fresh form starts on the first of the current month; only month
        // and year appear in the label.
        day = 1;
        updateDateText();
    }
    private void loadPreferences() {
        try {
            SharedPreferences s = getSharedPreferences(this.getPackageName(),
                    Context.MODE_PRIVATE);
            // Stored index into the currency_symbols array, 0 when nothing is saved; the symbol
            // gets a trailing space so it sits apart from the amount.
            int currencyIndex = s.getInt("currency", 0);
            currencySymbols = getResources().getStringArray(R.array.currency_symbols);
            currencySymbol = currencySymbols[currencyIndex] + " ";
            // load fiscal year start month
            fiscalYearStartMonth = s.getInt("fyStartMonth", 3);

            wholeNumberFormat = NumberFormat.getInstance();
            // The fraction limit is applied only when the locale supplies a DecimalFormat.
            if (wholeNumberFormat instanceof DecimalFormat)
                wholeNumberFormat.setMaximumFractionDigits(0);
            decimalFormat = NumberFormat.getInstance();
            if (decimalFormat instanceof DecimalFormat)
                decimalFormat.setMaximumFractionDigits(2);
        } catch (Exception ex) {
            // A failure skips the remaining steps, so the fields set after the failing one keep
            // their previous values.
            Log.e("Loan.Add", "load shared Preferences failed :" + ex.getMessage());
        }
    }

    /**
     * Inputs and results of the last Calculate, or the stored values in edit mode; clearForm
     * resets them to zero.
     */
    double principal = 0, monthlyPayment = 0;
    int termMonths = 0;
    double annualRate = 0.0;
    double   totalPayment = 0, totalInterest = 0;

    /**
     * Stores a new record from the last Calculate. The name must be non-empty, and the current
     * date and spinner positions are copied in before saveLoan. In ADD mode the screen closes with
     * RESULT_OK; otherwise the form is cleared for another entry.
     */
    public void AddLoan(View v){
        String name = nameInput.getText().toString();
        if(name.length() < 1){
            showMessage("Please enter name.");
            return;
        }

        loanRecord.name = name;
        // The start date may have changed since Calculate, so the schedule is built again from it.
        loanRecord.startYear = year;
        loanRecord.startMonth = month;
        loanRecord.buildSchedule();
        // Spinner positions are stored as indexes, and onCreate restores them with setSelection in
        // edit mode.
        loanRecord.emiDate = emiDateSpinner.getSelectedItemPosition();
        loanRecord.periodsPerYear = timingSpinner.getSelectedItemPosition();
        loanRepository.saveLoan(loanRecord);
        if(mode == 1) {
            setResult(RESULT_OK);
            finish();
        }else{
            clearForm();
        }
    }

    /**
     * Reads amount, term and rate in that order and stops at the first missing or out-of-range
     * value with a message. It then computes the monthly payment and totals, shows them, enables
     * Save and Add, and replaces loanRecord with a new record. A number that fails to parse is
     * caught below and only logged, so the shown results are not updated.
     */
    public void Calculate(View v) {
        try {
            String str = "";

            monthlyPaymentText = resultText = "";

            termMonths = 0;
            str = amountInput.getText().toString();
            if (str.length() == 0) {
                showMessage(getResources().getString(R.string.enter_loan_amount));
                return;
            } else {
                principal = Float.parseFloat(str);
                if (principal < 0) {
                    showMessage(getResources().getString(R.string.invalid_loan_amount));
                    return;
                }
            }
            str = termInput.getText().toString();
            if (str.length() == 0) {
                showMessage(getResources().getString(R.string.mandatory_loan_term));
                return;
            } else {
                int tenureUnitIdx = termUnitSpinner.getSelectedItemPosition();
                // Example: 5 with the years unit (index 1) becomes 60 months. The accepted range
                // is 1 to 1200 months, that is up to 100 years.
                termMonths = Integer.parseInt(str);
                if (tenureUnitIdx == 1) // if unit is years
                    termMonths = termMonths * 12;
                if (termMonths <= 0 || termMonths > (12*100)) {
                    showMessage(getResources().getString(
                            R.string.invalid_loan_tenure));
                    return;
                }
            }
            // interest rate
            str = rateInput.getText().toString();
            if (str.length() == 0) {
                showMessage(getResources().getString(R.string.enter_loan_interest));
                return;
            } else {
                annualRate = Float.parseFloat(str);
                // The rate is accepted only from 0 to 100 inclusive.
                if (annualRate < 0 || annualRate > 100) {
                    showMessage(getResources().getString(
                            R.string.invalid_loan_interest));
                    return;
                }
            }

            monthlyPayment=0;
            // The annual rate is divided by 12 to give a per-month rate, and the principal is
            // passed negated.
            monthlyPayment=LoanCalculator.pmt((annualRate/12),termMonths,-principal,0,0);

            monthlyPaymentText = currencySymbol + wholeNumberFormat.format(monthlyPayment);
            monthlyPaymentView.setText(monthlyPaymentText);

            // Example: a payment of 1000 over 60 months on a principal of 50000 gives a total of
            // 60000 and interest of 10000.
            totalPayment = monthlyPayment * termMonths;
            totalInterest = totalPayment - principal;

            totalInterestText = currencySymbol + wholeNumberFormat.format(totalInterest);
            totalInterestView.setText(totalInterestText);
            totalPaymentText = currencySymbol + wholeNumberFormat.format(totalPayment);
            totalPaymentView.setText(totalPaymentText);

            saveButton.setEnabled(true);
            addButton.setEnabled(true);

            String name = nameInput.getText().toString();
            spinnerPosition = emiDateSpinner.getSelectedItemPosition();
            int periodPerYear = timingSpinner.getSelectedItemPosition();

            // The record takes recordId, so outside edit mode it carries -1. The start year and
            // month are those shown at this moment, and AddLoan copies them again before saving.
            loanRecord = new LoanCalculator2(recordId, name, principal,annualRate,termMonths,year,month,monthlyPayment,
                    totalInterest,totalPayment,spinnerPosition,periodPerYear);

        } catch (Exception e) {
            Log.e("Loan.Add", "In the calculate() Error:" + e.getMessage());
        }
    }

    /**
     * Reachable only in edit mode, where the delete button is shown and loanRecord came from the
     * database.
     */
    public void DeleteDetails(View view) {
        loanRepository.deleteLoan(loanRecord.getLoanId());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Resets inputs, results and the start date, and disables Save and Add so that a new Calculate
     * is needed before the next store; loanRecord still holds the previous record.
     */
    public void clearForm() {
        nameInput.setText("");
        amountInput.setText("");
        termInput.setText("");
        rateInput.setText("");
        monthlyPaymentView.setText("");
        totalInterestView.setText("");
        totalPaymentView.setText("");
        principal = 0;
        annualRate = 0.0;
        termMonths = 0;
        monthlyPayment = 0;
        totalInterest = 0;
        totalPayment = 0;
        spinnerPosition = 0;
        resetDateToToday();
        emiDateSpinner.setSelection(spinnerPosition);
        saveButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    public void updateDateText(){
        // Shows month/year with no zero padding, so March shows as 3 before the slash.
        String label = month+"/"+year;
        dateView.setText(label);
    }
    /**
     * Updates the existing row. The name is checked and the date and spinner positions are copied
     * as in AddLoan, but buildSchedule is not called, so the schedule already in loanRecord is
     * stored as is.
     */
    public void SaveDetails(View view) {
        String name = nameInput.getText().toString();
        if(name.length() < 1){
            showMessage("Please enter name.");
            return;
        }
        loanRecord.name = name;
        loanRecord.startYear = year;
        loanRecord.startMonth = month;
        loanRecord.emiDate = emiDateSpinner.getSelectedItemPosition();
        loanRecord.periodsPerYear = timingSpinner.getSelectedItemPosition();
        loanRepository.updateLoan(loanRecord);
        setResult(RESULT_OK);
        finish();
    }

    // display the message to user
    protected void showMessage(String msg) {
        new MessageDialog(this, msg).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the record by recordId from the database, whatever the request
        // code.
        if (resultCode == RESULT_OK) loanRecord = loanRepository.getLoan(recordId);
    }

    int repaymentRequestCode = 1;
    /**
     * Hands the current record to the schedule screen. A changed schedule is read back in
     * onActivityResult, so the next schedule or Save starts from it.
     */
    public void generateSchedule(View v){
        Intent repaymentIntent = new Intent(AddRecordActivity.this,RepaymentActivity.class);
        // The record travels as an Intent extra, so LoanCalculator2 has to be a type that putExtra
        // accepts.
        repaymentIntent.putExtra("Loan",loanRecord);
        startActivityForResult(repaymentIntent,repaymentRequestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ad is loaded only when the layout has an ad view.
        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(adView!=null){
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
        nameInput = (EditText)findViewById(R.id.add_name);
        amountInput = (EditText) findViewById(R.id.input_amount);
        termInput = (EditText) findViewById(R.id.input_tenure);
        rateInput = (EditText) findViewById(R.id.input_interest);
        monthlyPaymentView = (TextView) findViewById(R.id.monthly_loan_repayment);
        headerView = (TextView) findViewById(R.id.repayment_header);
        totalInterestView = (TextView) findViewById(R.id.total_interest);
        totalPaymentView = (TextView) findViewById(R.id.total_repayment);
        dateView = (TextView)findViewById(R.id.start_date);
        calculateButton = (Button) findViewById(R.id.calc_button);
        saveButton = (Button) findViewById(R.id.save_button);
        dateButton = (ImageButton)findViewById(R.id.date_button);
        addButton = (Button) findViewById(R.id.add_button);
        deleteButton = (Button) findViewById(R.id.delete_button);
        scheduleButton = (Button)findViewById(R.id.schedule_button);
        summaryView = (TextView) findViewById(R.id.summary_label);

        termUnitSpinner = (Spinner) findViewById(R.id.spinner_tunit);
        emiDateSpinner = (Spinner) findViewById(R.id.time_spinner);
        timingSpinner = (Spinner) findViewById(R.id.period_spinner);

        // The date is set before the preferences load and the label is redrawn after; the edit
        // branch below then overwrites year and month from the stored record.
        resetDateToToday();
        loadPreferences();
        updateDateText();

        loanRepository = new DBAdapter(this);

        String operation = getIntent().getStringExtra("OPERATION");
        Log.i("Loan.Add", "Operation:" + operation);
        // In edit mode the form is filled from the stored record. The inputs the calculation
        // depends on are disabled and Calculate is hidden, so Save writes the loaded figures back
        // with only the name, date and spinners changed.
        if (operation != null && operation.equalsIgnoreCase("EDIT")) {
            // Falls back to -1 when no id is passed.
            recordId = getIntent().getIntExtra("RECORD_ID", -1);
            Log.i("Loan.Add", "Record ID:" + recordId);
            loanRecord = loanRepository.getLoan(recordId);
            nameInput.setText(loanRecord.name);
            Log.i("Loan.Add", "Record Name:" + loanRecord.name);
            amountInput.setText(Double.toString(loanRecord.principal));
            termInput.setText(Integer.toString(loanRecord.tenureMonths));
            rateInput.setText(decimalFormat.format(loanRecord.annualRate));
            monthlyPaymentView.setText(wholeNumberFormat.format(loanRecord.emi));
            totalInterestView.setText(wholeNumberFormat.format(loanRecord.totalInterest));
            totalPaymentView.setText(wholeNumberFormat.format(loanRecord.totalPaid));
            principal = loanRecord.principal;
            termMonths = loanRecord.tenureMonths;
            annualRate = loanRecord.annualRate;
            monthlyPayment = loanRecord.emi;
            totalInterest = loanRecord.totalInterest;
            totalPayment = loanRecord.totalPaid;
            spinnerPosition = loanRecord.emiDate;
            year = loanRecord.startYear;
            month = loanRecord.startMonth;
            emiDateSpinner.setSelection(spinnerPosition);
            timingSpinner.setSelection(loanRecord.periodsPerYear);
            saveButton.setEnabled(true);

            // The date label comes from the record itself rather than from updateDateText.
            dateView.setText(loanRecord.getDateLabel());
            Log.i("Loan.Add", "Record DOB:" + loanRecord.getDateLabel());
            amountInput.setEnabled(false);
            termInput.setEnabled(false);
            rateInput.setEnabled(false);
            calculateButton.setVisibility(View.GONE);
            deleteButton.setVisibility(Button.VISIBLE);
            scheduleButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            mode = 2;
        }else if(operation != null && operation.equalsIgnoreCase("ADD")){
            mode = 1;
            recordId = -1;
            termUnitSpinner.setSelection(1);
            timingSpinner.setSelection(1);
            deleteButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }else {
            recordId = -1;
            deleteButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // Month goes back to 0-based for the picker. showDialog creates the dialog here
                // once and reuses it on later opens.
                return new DatePickerDialog(this, dateSetListener, year, month-1, day);

        }
        // Any other id has no dialog.
        return null;
    }

    public void selectDate(View v){
        try {
            // Failures opening the picker are only logged.
            showDialog(1);
        }catch (Exception ex){
            Log.e("Loan.Add", "Failed to select start date." + ex.getMessage());
        }
    }

    AdView adView;

}
