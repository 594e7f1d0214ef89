/*
 * Runs a loan calculator screen: the user picks with radio buttons which of EMI, tenure, loan
 * amount or interest rate to solve for, types the other three plus an optional down payment and
 * processing fee, and Calculate derives the missing value through LoanCalculator.
 * onRadioButtonOptionsClicked sets the shared mode field and hides the field being solved, and
 * Calculate reads mode to decide which inputs to parse and which result to compute. A run that
 * gets through validation and the calculations fills the result views, the text and HTML summaries
 * and a LoanCalculator2 object, and then enables the SMS, email, schedule and share buttons whose
 * handlers read those fields. The schedule start month and year come from the current date, may be
 * replaced by saved preferences or the date picker, and go into the schedule.
 */
package nilesh.loanemicalculator;

import app.loan.FileUtils;
import app.loan.LoanCalculator;
import app.loan.LoanCalculator2;
import app.loan.MessageDialog;
import app.loan.ShareHelper;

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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class CalculatorActivity extends AppCompatActivity {

    /**
     * Loan built by the last run of Calculate that got this far; generateSchedule hands it to
     * RepaymentScheduleActivity, and it is null before any such run.
     */
    LoanCalculator2 loanDetails;
    /**
     * Quantity Calculate derives; onCreate starts it at LOAN_EMI and onRadioButtonOptionsClicked
     * changes it.
     */
    CalculatorActivity.CalculatedField mode;
    EditText downPaymentInput;
    EditText processingFeeInput;
    EditText loanAmountInput;
    EditText tenureInput;
    EditText interestRateInput;
    EditText emiInput;
    TextView totalInterestView;
    TextView totalPaidView;
    TextView startDateView;

    TextView loanAmountLabel;
    TextView tenureLabel;
    TextView interestRateLabel;
    TextView emiLabel;
    TextView downPaymentLabel;
    TextView processingFeeLabel;

    /**
     * The primary pair shows the derived quantity; the secondary pair is filled and shown only in
     * tenure mode, for the EMI recomputed from the derived tenure.
     */
    TextView primaryValue;
    TextView primaryLabel;
    TextView secondaryValue;
    TextView secondaryLabel;

    Button smsButton;
    Button resetButton;
    Button emailButton;
    Button scheduleButton;
    Button shareButton;

    /**
     * Spinner positions select units: for tenure, position 1 means years and any other position
     * months; for down payment and fee, position 0 means percent and any other an absolute amount.
     */
    Spinner tenureUnitSpinner;
    Spinner downPaymentSpinner;
    Spinner processingFeeSpinner;

    /**
     * Schedule start date; startMonth is zero-based like Calendar.MONTH, which is why
     * updateStartDateView and the LoanCalculator2 constructor add 1 to it.
     */
    int startYear;
    int startMonth;
    int startDay;
    /**
     * Financial-year start month passed to buildAmortizationHtml; replaced by the fyStartMonth
     * preference when one is stored.
     */
    int fyStartMonth = 3;
    /**
     * Currency symbol plus a space, picked from R.array.currency_symbols by the saved currency
     * index and put in front of every formatted money amount.
     */
    String currencyPrefix;
    /**
     * Result texts kept as fields so onSaveInstanceState can store them and the share handlers can
     * send summaryText.
     */
    String totalInterestText;
    String totalPaidText;
    String parameterValue1;
    String parameterValue2;
    String parameterName1;
    String parameterName2;
    String summaryText;

    ImageButton startDateButton;

    Calendar calendar;
    /**
     * Locale number format limited to zero fraction digits when it is a DecimalFormat, so money
     * amounts show as whole numbers; created in loadSharedPreferences.
     */
    NumberFormat numberFormat;

    /**
     * Working values of the current calculation; Calculate overwrites them on each run, and after
     * the down payment step loanAmount holds the financed amount.
     */
    double loanAmount = 0;
    long tenure = 0;
    double interestRate = 0;
    double emi = 0;
    double downPayment = 0;
    double processingFee = 0;
    /**
     * Interest over the term: EMI times months minus the financed amount.
     */
    Double totalInterest;

    /**
     * HTML pieces that SendEmailMessage joins into the emailed attachment.
     */
    String summaryHtml;
    String scheduleHtml;
    AdView adView;
    String[] currencySymbols;

    /**
     * Preference flag: when true the last loan amount is restored at startup and the inputs are
     * saved after each calculation that gets that far.
     */
    boolean reloadLastValues;


    /**
     * Quantity Calculate solves for; the other three must be typed in.
     */
    public enum CalculatedField{
        LOAN_AMOUNT,
        LOAN_EMI,
        LOAN_INTEREST_RATE,
        LOAN_TENURE
    }

    /**
     * Stores the raw texts of the loan amount, tenure and rate inputs plus the start month and
     * year for loadSharedPreferences to read back; commit writes synchronously, and any failure is
     * only logged.
     */
    private void saveSharedPreferences(){

        try {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("defaultLoanAmount", loanAmountInput.getText().toString());
            editor.putString("defaultTenure", tenureInput.getText().toString());
            editor.putString("defaultInterestRate", interestRateInput.getText().toString());

            editor.putInt("startMonth", startMonth);
            editor.putInt("startYear", startYear);

            editor.commit();

        } catch (Exception ex){
            Log.e("Loan.Calculator", "Save shared Preferences failed :" + ex.getMessage());
        }

    }

    /**
     * Must run after the views are bound because it writes into the inputs; tenure and rate are
     * always restored, the loan amount only when reloadLastValues is set.
     */
    private void loadSharedPreferences(){

        try {

            int selectedCurrency;

            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            // Get the currency prefereence
            selectedCurrency = prefs.getInt("currency", 0);
            currencySymbols = getResources().getStringArray(R.array.currency_symbols);
            currencyPrefix = currencySymbols[selectedCurrency] + " ";

            // Stays 3 when no preference is stored.
            fyStartMonth = prefs.getInt("fyStartMonth", 3);

            tenureInput.setText(prefs.getString( "defaultTenure", ""));
            interestRateInput.setText(prefs.getString( "defaultInterestRate", ""));
            reloadLastValues = prefs.getBoolean( "reloadLastValues",false);
            // Falls back to the current-date values onCreate set just before this call.
            startMonth = prefs.getInt("startMonth", startMonth);
            startYear = prefs.getInt("startYear", startYear);

            numberFormat = NumberFormat.getInstance();
            if (numberFormat instanceof DecimalFormat) {
                numberFormat.setMaximumFractionDigits(0);
            }

            if (reloadLastValues){
                loanAmountInput.setText(prefs.getString( "defaultLoanAmount", ""));
            }

        } catch (Exception ex){
            Log.e("Loan.Calculator", "load shared Preferences failed :" + ex.getMessage());
        }


    }

    /**
     * Reads the three known fields, turns down payment and processing fee into amounts, derives
     * the chosen field, then builds totals, LoanCalculator2 and the text and HTML summaries. A
     * validation failure shows a dialog and stops with the earlier results still on screen.
     * Unparseable numbers throw, and the exception is only logged.
     */
    public void Calculate(View view){

        try {
            String principalText = "";
            String interestRateText = "";
            String downPaymentText = "";
            String processingFeeText = "";
            String emiText = "";

            // Clears the shared outputs so a value from the previous mode cannot carry into this
            // run's summary or saved state; the action buttons wait for this run's result.
            smsButton.setEnabled(false);
            emailButton.setEnabled(false);
            scheduleButton.setEnabled(false);
            shareButton.setEnabled(false);
            summaryText = "";
            parameterValue1 = "";
            parameterValue2 = "";
            parameterName1 = "";
            parameterName2 = "";
            tenure = 0;

            // Each input block runs only when its field is not the one being solved; an empty or
            // out-of-range value shows a dialog and ends the run.
            if (mode != CalculatedField.LOAN_AMOUNT){

                principalText = loanAmountInput.getText().toString();
                if (principalText.length() == 0){
                    showErrorDialog(getResources().getString(R.string.err_no_loan_amount_entered));
                    return;
                }

                // Parsed as float then widened to double; text that is not a number throws
                // NumberFormatException and ends the run in the outer catch.
                loanAmount = Float.parseFloat(principalText);

                if (loanAmount < 0){
                    showErrorDialog(getResources().getString(R.string.err_loan_amount_invalid));
                    return;
                }

            }

            if (mode != CalculatedField.LOAN_TENURE){

                String tenureInputValue = tenureInput.getText().toString();

                if (tenureInputValue.length() == 0){
                    showErrorDialog(getResources().getString(R.string.err_no_tenure_entered));
                    return;
                }

                int monthsPeriod = tenureUnitSpinner.getSelectedItemPosition();

                // Integer.parseInt rejects a decimal such as 2.5, which throws and ends the run in
                // the catch.
                tenure = Integer.parseInt(tenureInputValue);

                if (monthsPeriod == 1){
                    //Now tenure is expressed as years.
                    tenure = tenure * 12;
                }

                // Accepts 1 to 1200 months: 30 years becomes 360 and passes, 101 years becomes
                // 1212 and is rejected.
                if (tenure <= 0 || tenure > 100 * 12){
                    showErrorDialog(getResources().getString(R.string.err_tenure_invalid));
                    return;
                }

            }

            if (mode != CalculatedField.LOAN_INTEREST_RATE){
                interestRateText = interestRateInput.getText().toString();
                if (interestRateText.length() == 0){
                    showErrorDialog(getResources().getString(R.string.err_no_interest_rate_entered));
                    return;
                }

                interestRate = Float.parseFloat(interestRateText);

                if (interestRate < 0 || interestRate > 100){
                    showErrorDialog(getResources().getString(R.string.err_interest_rate_invalid));
                    return;
                }

            }

            if (mode != CalculatedField.LOAN_EMI){
                String emiString = emiInput.getText().toString();
                if (emiString.length() == 0){
                    showErrorDialog(getResources().getString(R.string.err_no_emi_entered));
                    return;
                }

                // In tenure, amount and rate modes this typed EMI is the one used in the totals
                // and summary.
                emi = Float.parseFloat(emiString);
                if (emi < 0){
                    showErrorDialog(getResources().getString(R.string.err_emi_invalid));
                    return;
                }

                emiText = currencyPrefix + numberFormat.format(emi);

            }

            // Down payment and fee restart at 0 each run, so LOAN_AMOUNT mode, which skips both
            // blocks, treats them as zero.
            downPayment = 0;
            int downPaymentMode = 0;
            if (mode != CalculatedField.LOAN_AMOUNT){
                String downPaymentInputText = downPaymentInput.getText().toString();

                downPaymentMode = downPaymentSpinner.getSelectedItemPosition();
                if (downPaymentInputText.length() > 0){
                    downPayment = Float.parseFloat(downPaymentInputText);
                }

                // Only the percentage form is limited to 0..100; an absolute down payment is not
                // range-checked.
                if (downPaymentMode == 0) {
                    if (downPayment < 0 || downPayment > 100) {
                        showErrorDialog(getResources().getString(R.string.err_invalid_downpayment));
                        return;
                    }
                }

                // Position 0 means the down payment is a percentage of the loan amount
                if (downPaymentMode == 0) {
                    // Example: 20 percent of a 500000 loan gives 100000.
                    downPayment = (downPayment * loanAmount) / 100;
                }

                // From here loanAmount is the financed amount, 500000 - 100000 = 400000 in the
                // example, and every later formula and summary uses this reduced value.
                loanAmount = loanAmount - downPayment;

            }

            // Formatted after the down payment is removed; LOAN_AMOUNT mode formats it again once
            // the amount is derived.
            principalText = currencyPrefix + numberFormat.format(loanAmount);
            downPaymentText = currencyPrefix + numberFormat.format(downPayment);

            processingFee = 0;
            int processingFeeMode = 0;
            if (mode != CalculatedField.LOAN_AMOUNT){
                String processingFeeInputText = processingFeeInput.getText().toString();
                // Same convention as the down payment, but a percentage is taken of the financed
                // amount computed above, so this block must follow that one.
                processingFeeMode = processingFeeSpinner.getSelectedItemPosition();
                if (processingFeeInputText.length() > 0){
                    processingFee = Float.parseFloat(processingFeeInputText);
                }

                if (processingFeeMode == 0 ) {
                    if (processingFee < 0 || processingFee > 100) {
                        showErrorDialog(getResources().getString(R.string.err_invalid_processing_fee));
                        return;
                    }
                }

                if (processingFeeMode == 0) {
                    // Example: 1 percent of the financed 400000 is 4000; the fee is not taken off
                    // loanAmount but added to the total paid below.
                    processingFee = ((processingFee * loanAmount) / 100);
                }

            }

            processingFeeText = currencyPrefix + numberFormat.format(processingFee);

            if (mode == CalculatedField.LOAN_EMI){
                // Calculate EMI
                //pmt(rate, nper, pv, [fv], [type])
                emi = 0;
                // Passes the annual rate divided by 12, the month count, the financed amount
                // negated, and zero for fv and type.
                emi = LoanCalculator.pmt(interestRate / 12, tenure, -loanAmount, 0, 0);
                emiText = currencyPrefix + numberFormat.format(emi);
                parameterValue1 = emiText;
                parameterName1 = getResources().getString(R.string.emi);
                primaryValue.setText(emiText);
                primaryLabel.setText(getResources().getString(R.string.emi));

            }

            if (mode == CalculatedField.LOAN_TENURE){
                // Calculate Loan Tenure
                tenure = 0;
                // Solves from the typed amount, rate and EMI; the result is stored in the long
                // tenure field.
                tenure = LoanCalculator.calculateTenure(loanAmount, interestRate, emi);
                parameterValue1 = numberFormat.format(tenure);
                parameterName1 = getResources().getString(R.string.loan_tenure);
                primaryValue.setText(parameterValue1);
                primaryLabel.setText(getResources().getString(R.string.loan_tenure));

                //Now update the emi too
                emi = 0;
                // The EMI is recomputed from the derived month count, so the shown EMI and the
                // totals below use that tenure rather than the typed EMI.
                emi = LoanCalculator.pmt(interestRate / 12, tenure, -loanAmount, 0, 0);
                emiText = currencyPrefix + numberFormat.format(emi);
                parameterValue2 = emiText;
                parameterName2 = getResources().getString(R.string.emi_label);
                secondaryValue.setText(emiText);
                secondaryLabel.setText(getResources().getString(R.string.emi_label));
                // Only tenure mode shows this pair; onRadioButtonOptionsClicked hides it again.
                secondaryValue.setVisibility(View.VISIBLE);
                secondaryLabel.setVisibility(View.VISIBLE);

            }

            if (mode == CalculatedField.LOAN_AMOUNT){
                // Calculate the Loan amount
                loanAmount = 0;
                // Tenure, rate and EMI are all typed here, and down payment and fee stay 0.
                loanAmount = LoanCalculator.calculateLoanAmount(tenure, interestRate, emi);
                principalText = currencyPrefix + numberFormat.format(loanAmount);
                parameterValue1 = principalText;
                parameterName1 = getResources().getString(R.string.loan_amount_label);

                primaryValue.setText(principalText);
                primaryLabel.setText(getResources().getString(R.string.loan_amount_label));

            }

            if (mode == CalculatedField.LOAN_INTEREST_RATE){
                // Calculate the interest rate.
                interestRate = 0;
                DecimalFormat decimalFormat;

                interestRate = LoanCalculator.calculateInterestRate(loanAmount, tenure, emi);
                // Shows at most two decimals without padding, so 10.5 prints as 10.5 and 8.333 as
                // 8.33; in other modes interestRateText is the typed text.
                decimalFormat = new DecimalFormat("###.##");
                interestRateText = decimalFormat.format(interestRate);
                parameterValue1 = interestRateText;
                parameterName1 = getResources().getString(R.string.interest_rate);

                primaryValue.setText(interestRateText);
                primaryLabel.setText(getResources().getString(R.string.interest_rate));
            }

            // Example: EMI 8000 over 60 months repays 480000, which on the financed 400000 is
            // 80000 of interest.
            double totalAmount = emi * tenure;

            totalInterest = totalAmount - loanAmount;
            totalInterestText = currencyPrefix + numberFormat.format(totalInterest);
            totalInterestView.setText(totalInterestText);

            // Adds the upfront amounts to the instalments: 480000 + 100000 + 4000 = 584000 in the
            // example.
            double totalPaid = totalAmount + downPayment + processingFee;
            totalPaidText = currencyPrefix + numberFormat.format(totalPaid);
            totalPaidView.setText(totalPaidText);

            // Adds the down payment back (400000 + 100000 = 500000 in the example) for the
            // summaries.
            String principalWithDownPaymentText = currencyPrefix + numberFormat.format(loanAmount + downPayment);

            // Tenure is cast to int and the zero-based startMonth is passed plus 1.
            loanDetails = new LoanCalculator2( -1, "",
                                                loanAmount, interestRate,
                                                (int)tenure, startYear, startMonth + 1, emi,
                                                totalInterest, totalPaid, 0, processingFee, 0);

            // The action buttons are enabled only after a calculation succeeds. Reset is never
            // disabled.
            smsButton.setEnabled(true);
            emailButton.setEnabled(true);
            scheduleButton.setEnabled(true);
            shareButton.setEnabled(true);

            // Saving happens only after the calculations above, so input stopped by validation is
            // never stored.
            if (reloadLastValues) {
                saveSharedPreferences();
            }

            loanDetails.setLabels(getResources().getString(R.string.interest_paid_placeholder), currencyPrefix);
            // Arguments are passed in the order the loan_summary string resource's placeholders
            // expect.
            summaryText = getResources().getString(R.string.loan_summary,
                    principalText, tenure,
                    interestRateText, emiText, totalInterestText, totalPaidText, principalWithDownPaymentText,
                    downPaymentText, processingFeeText);

            //Construct the summary in HTML format
            summaryHtml = LoanCalculator2.buildSummaryHtml(
                        principalWithDownPaymentText,
                        downPaymentText,
                        principalText,
                        tenure,
                        interestRateText,
                        emiText,
                        totalInterestText,
                        processingFeeText,
                        totalPaidText);

            // Gets the zero-based startMonth, unlike the LoanCalculator2 constructor above, which
            // gets it plus 1.
            scheduleHtml = LoanCalculator2.buildAmortizationHtml(
                                                            loanAmount,
                                                            tenure,
                                                            interestRate,
                                                            emi,
                                                              startMonth, startYear, fyStartMonth,
                                                            getResources().getString(R.string.donation_link)
                                                            );

        }catch (Exception ex){
            // If the throw comes before the buttons are enabled above, they stay disabled from the
            // start of the run; fields already updated keep their new values.
            Log.e("Loan.Calculator", "In the calculate() Error:" + ex.getMessage());
        }


    }

    public void updateStartDateView(){
        String dateValue;
        // Shows a one-based month over the year: startMonth 11 displays as 12 followed by a slash
        // and the year.
        dateValue = (startMonth + 1) + "/" + startYear;
        startDateView.setText(dateValue);
    }

    protected void showErrorDialog(String message){
        MessageDialog dlg = new MessageDialog(this, message);
        dlg.show();
    }

    /**
     * Takes the current date before loadSharedPreferences so saved start month and year can
     * replace it, and binds every view first because that call writes into the inputs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
        .build();

        // The ad is loaded only when the layout contains the ad view.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }

        this.mode = CalculatedField.LOAN_EMI;

        loanAmountInput = (EditText) this.findViewById(R.id.inputLoanAmount);
        tenureInput = (EditText) this.findViewById(R.id.inputLoanTenure);
        interestRateInput = (EditText) this.findViewById(R.id.inputInterestRate);
        emiInput = (EditText) this.findViewById(R.id.inputEMI);
        downPaymentInput = (EditText) this.findViewById(R.id.inputDownPayment);
        processingFeeInput = (EditText) this.findViewById(R.id.inputProcessingFees);

        primaryValue = (TextView) this.findViewById(R.id.primaryValue);
        primaryLabel = (TextView) this.findViewById(R.id.primaryLabel);
        secondaryValue = (TextView) this.findViewById(R.id.secondaryValue);
        secondaryLabel = (TextView) this.findViewById(R.id.secondaryLabel);

        totalInterestView = (TextView) this.findViewById(R.id.totalInterestAmount);
        totalPaidView  = (TextView) this.findViewById(R.id.totalPaidAmount);
        startDateView = (TextView) this.findViewById(R.id.chartStartDate);
        startDateButton = (ImageButton) this.findViewById(R.id.startDatePickerButton);

        smsButton = (Button) findViewById(R.id.calculate);
        resetButton = (Button) findViewById(R.id.reset);
        emailButton = (Button) findViewById(R.id.sendEmail);
        scheduleButton = (Button) findViewById(R.id.generateSchedule);
        shareButton = (Button) findViewById(R.id.shareLoanDetails);

        emiLabel = (TextView) this.findViewById(R.id.emiLabel);
        interestRateLabel = (TextView) this.findViewById(R.id.interestRateLabel);
        tenureLabel = (TextView) this.findViewById(R.id.tenureLabel);
        loanAmountLabel = (TextView) this.findViewById(R.id.loanAmountLabel);
        downPaymentLabel = (TextView) this.findViewById(R.id.downPaymentLabel);
        processingFeeLabel = (TextView) this.findViewById(R.id.processingFeeLabel);

        tenureUnitSpinner = (Spinner) this.findViewById(R.id.spinnerSelectTenureUnit);
        downPaymentSpinner = (Spinner) this.findViewById(R.id.spinnerDownPaymentUnit);
        processingFeeSpinner = (Spinner) this.findViewById(R.id.spinnerProcessingFeeUnit);

        calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        loadSharedPreferences();

        updateStartDateView();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new DatePickerDialog(this,
                        dateSetListener,
                        startYear, startMonth,
                        startDay);

        }
        return null;
    }

    /**
     * Stores the picked date as the new schedule start and shows it; results on screen are not
     * rebuilt until Calculate runs again.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // called when the user sets a date in the dialog
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    startYear = selectedYear;
                    startMonth = selectedMonth;
                    startDay = selectedDay;

                    updateStartDateView();

                }
            };

    /**
     * Shows and enables every input, then hides and disables only the field being solved and sets
     * mode to match; the amount option also hides down payment and fee, which Calculate ignores in
     * that mode. Results are then cleared and the action buttons disabled, so nothing from the
     * previous mode can be sent.
     */
    public void onRadioButtonOptionsClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        loanAmountInput.setEnabled(true);
        emiInput.setEnabled(true);
        interestRateInput.setEnabled(true);
        tenureInput.setEnabled(true);

        loanAmountInput.setVisibility(View.VISIBLE);
        loanAmountLabel.setVisibility(View.VISIBLE);

        emiInput.setVisibility(View.VISIBLE);
        emiLabel.setVisibility(View.VISIBLE);

        interestRateInput.setVisibility(View.VISIBLE);
        interestRateLabel.setVisibility(View.VISIBLE);

        tenureInput.setVisibility(View.VISIBLE);
        tenureLabel.setVisibility(View.VISIBLE);
        tenureUnitSpinner.setVisibility(View.VISIBLE);

        downPaymentLabel.setVisibility(View.VISIBLE);
        processingFeeLabel.setVisibility(View.VISIBLE);

        downPaymentInput.setVisibility(View.VISIBLE);
        downPaymentSpinner.setVisibility(View.VISIBLE);

        processingFeeInput.setVisibility(View.VISIBLE);
        processingFeeSpinner.setVisibility(View.VISIBLE);
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.emiRadioButton:
                // The solved field's text is cleared only when the button reports checked.
                if (checked) {
                    emiInput.setText("");
                }

                emiInput.setEnabled(false);
                emiInput.setVisibility(View.GONE);
                emiLabel.setVisibility(View.GONE);

                mode = CalculatedField.LOAN_EMI;

                break;

            case R.id.tenureRadioButton:
                if (checked) {
                    tenureInput.setText("");
                }

                tenureInput.setEnabled(false);
                tenureInput.setVisibility(View.GONE);
                tenureLabel.setVisibility(View.GONE);
                tenureUnitSpinner.setVisibility(View.GONE);

                mode = CalculatedField.LOAN_TENURE;

                break;

            case R.id.amountRadioButton:
                if (checked) {
                    loanAmountInput.setText("");
                }

                loanAmountInput.setEnabled(false);
                loanAmountInput.setVisibility(View.GONE);
                loanAmountLabel.setVisibility(View.GONE);

                downPaymentLabel.setVisibility(View.GONE);
                processingFeeLabel.setVisibility(View.GONE);

                downPaymentInput.setVisibility(View.GONE);
                downPaymentSpinner.setVisibility(View.GONE);

                processingFeeInput.setVisibility(View.GONE);
                processingFeeSpinner.setVisibility(View.GONE);

                mode = CalculatedField.LOAN_AMOUNT;

                break;

            case R.id.rateRadioButton:
                if (checked) {
                    interestRateInput.setText("");
                }
                interestRateInput.setEnabled(false);

                interestRateInput.setVisibility(View.GONE);
                interestRateLabel.setVisibility(View.GONE);

                mode = CalculatedField.LOAN_INTEREST_RATE;

                break;

        }

        primaryValue.setText("");
        primaryLabel.setText("");

        secondaryValue.setText("");
        secondaryLabel.setText("");

        secondaryValue.setVisibility(View.GONE);
        secondaryLabel.setVisibility(View.GONE);

        totalPaidView.setText("");
        totalInterestView.setText("");

        smsButton.setEnabled(false);
        emailButton.setEnabled(false);
        scheduleButton.setEnabled(false);
        shareButton.setEnabled(false);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        this.totalPaidText = savedInstanceState.getString("TotalPaidAmount");
        this.totalInterestText = savedInstanceState.getString("TotalInterestAmount");
        this.parameterValue1 = savedInstanceState.getString( "ParameterValue1");
        this.parameterValue2 = savedInstanceState.getString("ParameterValue2");
        this.parameterName1  = savedInstanceState.getString( "ParameterName1");
        this.parameterName2 = savedInstanceState.getString("ParameterName2");

        totalPaidView.setText(this.totalPaidText);
        totalInterestView.setText(this.totalInterestText);

        primaryValue.setText(this.parameterValue1);
        secondaryValue.setText(this.parameterValue2);

        primaryLabel.setText(this.parameterName1);
        secondaryLabel.setText(this.parameterName2);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("TotalPaidAmount", this.totalPaidText);
        savedInstanceState.putString("TotalInterestAmount", this.totalInterestText);
        savedInstanceState.putString( "ParameterValue1",this.parameterValue1);
        savedInstanceState.putString("ParameterValue2", this.parameterValue2);
        savedInstanceState.putString( "ParameterName1",this.parameterName1);
        savedInstanceState.putString("ParameterName2", this.parameterName2);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Clears inputs and results and disables the action buttons, but keeps mode, the hidden field,
     * the start date and the stored summary fields.
     */
    public void reset(View view){
        downPaymentInput.setText("");
        processingFeeInput.setText("");
        loanAmountInput.setText("");
        emiInput.setText("");

        interestRateInput.setText("");
        tenureInput.setText("");

        primaryValue.setText("");
        primaryLabel.setText("");

        secondaryValue.setText("");
        secondaryLabel.setText("");

        totalPaidView.setText("");
        totalInterestView.setText("");

        smsButton.setEnabled(false);
        emailButton.setEnabled(false);
        scheduleButton.setEnabled(false);
        shareButton.setEnabled(false);
    }


    /**
     * Joins summaryHtml, scheduleHtml and a footer into one page, saves it as LoanSchedule.html
     * and emails it with summaryText as the body, so it relies on a previous Calculate. The
     * attachment path is built separately from getExternalFilesDir and must match where
     * FileUtils.saveFile writes.
     */
    public void SendEmailMessage(View view){
        try {
            String[] addressArray = {""};
            String[] ccAddrArray = {""};
            String footerMessage = "";

            footerMessage = getResources().getString(R.string.share_footer_message,
                    "<a href=" + getResources().getString(R.string.donation_link) + ">",
                    "</a>");

            String summaryHtmlContent = "<html><body>" + summaryHtml + scheduleHtml +
                    footerMessage + "</body></html>";

            FileUtils.saveFile(getBaseContext(), "LoanSchedule.html", summaryHtmlContent);
            String attachmentFilePath = getExternalFilesDir(null) + "/LoanSchedule.html";

            Log.i("Loan.Calculator", "Schedule File:" + attachmentFilePath);

            ShareHelper.sendEmail(
                    CalculatorActivity.this,
                    addressArray,
                    ccAddrArray,
                    getResources().getString(R.string.loan_details_email_subject),
                    summaryText + getResources().getString(R.string.share_footer_text,
                            getResources().getString(R.string.donation_link)),
                    attachmentFilePath);

        }catch (Exception ex) {
            Log.e("Loan.Calculator", "Send Email Message failed :" + ex.getMessage());
        }

    }


    /**
     * Sends summaryText plus the share footer with an empty recipient.
     */
    public void SendSMSMessage(View view){
        try {
            ShareHelper.sendSms(
                    CalculatorActivity.this,
                    "",
                    summaryText + getResources().getString(R.string.share_footer_text,
                            getResources().getString(R.string.donation_link)) ) ;

        }catch (Exception ex) {
            Log.e("Loan.Calculator", "Send SMS Message failed :" + ex.getMessage());
        }
    }

    /**
     * Sets the start fields to the current month and year with day 1, then shows dialog id 1,
     * which onCreateDialog seeds from those fields.
     */
    public void selectDate(View view){
        try {

            final Calendar c = Calendar.getInstance();
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = 1;

            showDialog(1);

        }catch (Exception ex) {
            Log.e("Loan.Calculator", "Failed to select start date." + ex.getMessage());
        }

    }

    /**
     * Sends summaryText plus the share footer through a text share, titled with the email subject.
     */
    public void ShareDetails(View view)
    {

        try {
            ShareHelper.shareText(
                    CalculatorActivity.this,
                    getResources().getString(R.string.loan_details_email_subject),
                    summaryText + getResources().getString(R.string.share_footer_text,
                            getResources().getString(R.string.donation_link)) );
        }catch (Exception ex) {
            Log.e("Loan.Calculator", "Share details failed :" + ex.getMessage());
        }


    }

    /**
     * Sends loanDetails from the last Calculate as the LOAN_DETAILS extra; putExtra needs
     * LoanCalculator2 to be Parcelable or Serializable.
     */
    public void generateSchedule(View view){
        Intent intent = new Intent(this, RepaymentScheduleActivity.class);
        intent.putExtra("LOAN_DETAILS", loanDetails);

        startActivity(intent);
    }

}
