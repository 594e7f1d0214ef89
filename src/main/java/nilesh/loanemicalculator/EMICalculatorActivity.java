/*
 * Runs a loan EMI screen. The user enters a price, a down payment, extra charges, a tenure, a
 * rate, a payment delay and up to four fees. Calculate validates them, works out the monthly
 * payment, the total, an annual rate and the share of the down payment left, and shows them.
 * onCreate must run first, since it binds every view field and, through loadFormats, sets the
 * currency symbol and number formats that Calculate uses. A successful Calculate leaves two
 * products behind: shareText, which the email, SMS and share buttons send, and emiCalculation,
 * which the menu turns into a PDF to open or attach.
 */
package nilesh.loanemicalculator;

import app.loan.AppLinks;
import app.loan.FileUtils;
import app.loan.LoanCalculator;
import app.loan.LoanSummary;
import app.loan.MessageDialog;
import app.loan.PriceSheetPdf;
import app.loan.ShareHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EMICalculatorActivity extends AppCompatActivity {

    /**
     * Input fields. Each Spinner chooses how the EditText before it is read, such as percent or
     * amount and months or years, and the position of delayUnit is itself the number of delay
     * months.
     */
    EditText amountInput;
    EditText downPaymentInput;
    Spinner downPaymentUnit;
    EditText otherChargesInput;
    EditText tenureInput;
    Spinner tenureUnit;
    EditText rateInput;
    Spinner delayUnit;
    EditText feeOneInput;
    Spinner feeOneUnit;
    EditText feeTwoInput;
    Spinner feeTwoUnit;
    EditText feeThreeInput;
    Spinner feeThreeUnit;
    EditText feeFourInput;
    Spinner feeFourUnit;

    /**
     * Result views, filled by Calculate and emptied by Reset.
     */
    TextView principalResult;
    TextView interestResult;
    TextView emiResult;
    TextView totalResult;
    TextView balanceResult;
    TextView percentResult;

    Button emailButton;
    Button smsButton;
    Button shareButton;

    /**
     * Built by Calculate. shareText is what all three share buttons send, and the other four hold
     * the formatted result figures.
     */
    String shareText;
    String principalText;
    String interestText;
    String emiText;
    String totalText;

    /**
     * Filled by loadFormats. currencySymbol already ends with a space, so it is put straight in
     * front of a formatted number.
     */
    String[] currencySymbols;
    String currencySymbol;

    /**
     * integerFormat rounds money and percentages to whole units, and decimalFormat keeps up to two
     * decimals for the computed rate.
     */
    NumberFormat integerFormat;
    NumberFormat decimalFormat;

    /**
     * Stays null until Calculate reaches the LoanSummary step. The PDF and email menu actions use
     * whatever value it holds at that moment, and do nothing while it is null.
     */
    LoanSummary emiCalculation;
    boolean premiumUpgrade = false;
    boolean removeAds = false;

    /**
     * Writes a new PDF, named with the current time, to the app's external files folder and passes
     * the same path to FileUtils to open. createPdf logs its own failures, so the open is tried
     * even if nothing was written. Two calls within the same second reuse the same file name.
     */
    private void openPdf() {
        if (emiCalculation == null) return;
        String fileName = "LoanEMIDetails_"
                + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date()) + ".pdf";

        EMICalculatorActivity.this.createPdf(fileName);
        FileUtils.openFile(EMICalculatorActivity.this, getExternalFilesDir(null) + "/" + fileName, "application/pdf");
    }

    /**
     * Writes a PDF the same way openPdf does and attaches it to a send intent. The intent text is
     * the LoanSummary summary followed by a support line.
     */
    private void shareByEmail() {
        if (emiCalculation == null) return;
        //Generate the pdf for email attachment.
        String fileName = "LoanEMIDetails_"
                + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date()) + ".pdf";

        EMICalculatorActivity.this.createPdf(fileName);
        String filePath = getExternalFilesDir(null) + "/" + fileName;

        //Create the email intent
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.emi_calculation_heading));
        intent.putExtra(Intent.EXTRA_TEXT, emiCalculation.getSummary() + getResources().getString(R.string.generation_support, AppLinks.webRateUrl));

        Uri uri = Uri.parse("file://" + filePath);
        File file = new File(filePath);
        try {
            uri = FileProvider.getUriForFile(this, "nilesh.loanemicalculator.fileprovider", file);
            if (uri != null)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException ex) {
            Log.e("File Selector", "The selected file can't be shared: " + filePath);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // The message/rfc822 type asks the system for apps that handle email messages.
        intent.setType("message/rfc822");
        startActivity(intent);
    }

    /**
     * Builds the PDF from emiCalculation in the external files folder. The PriceSheetPdf
     * constructor gets every input, and no method is called on the object it returns. Any
     * exception is printed and swallowed, so callers cannot tell whether the file exists.
     */
    private void createPdf(String fileName) {
        try {
            String path = getExternalFilesDir(null) + "/";
            String heading = getResources().getString(R.string.pdf_heading);
            String notes = getResources().getString(R.string.pdf_notes,
                    getResources().getString(R.string.include_logo_id));

            new PriceSheetPdf(path, fileName, emiCalculation, heading, notes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///
    /// load the currency symbol and number formatter
    ///

    private void loadFormats() {

        try {
            //Number format initialization
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // The stored index picks an entry of currency_symbols and defaults to 0. An index
            // outside the array throws here and the catch logs it, which leaves both number
            // formats unset. A later Calculate then fails inside its own catch.
            int currencySymbolIndex = prefs.getInt("currency", 0);

            currencySymbols = getResources().getStringArray(R.array.currency_symbols);
            currencySymbol = currencySymbols[currencySymbolIndex] + " ";

            // Both formats follow the device's default locale, so the grouping and decimal marks
            // vary. The fraction limit is set only when the instance is a DecimalFormat.
            integerFormat = NumberFormat.getInstance();
            if (integerFormat instanceof DecimalFormat) {
                integerFormat.setMaximumFractionDigits(0);
            }
            decimalFormat = NumberFormat.getInstance();
            if (decimalFormat instanceof DecimalFormat) {
                decimalFormat.setMaximumFractionDigits(2);
            }
        } catch (Exception ex) {
            Log.e("Loan.Calculator", "load shared preferences failed :" + ex.getMessage());
        }
    }

    /// Calculates the EMI monthly payment data for the given loan details.

    public void Calculate(View v) {
        // Only the share strings are cleared here, and the share buttons wait for a new result. A
        // run that stops at a validation error leaves them empty, while the result views and
        // emiCalculation keep their previous values.
        try { //Remove entries from the last screen when loading a new calculation
            shareText = "";
            principalText = "";
            interestText = "";
            emiText = "";
            totalText = "";
            emailButton.setEnabled(false);
            smsButton.setEnabled(false);
            shareButton.setEnabled(false);

            //Collect data from the user screen
            float loanPrincipal;
            float downPayment;
            float interestRate;
            float downPaymentInDisplay;

            //Extract principal amount
            String principalAmountText = amountInput.getText().toString();
            // Empty text gets a dialog. Text that is not a number makes Float.parseFloat throw
            // instead, and the outer catch only logs it: no dialog is shown and the buttons stay
            // disabled.
            if (principalAmountText.length() == 0) {
                showError(getResources().getString(R.string.alert_no_principal_amount));
                return;
            }
            loanPrincipal = Float.parseFloat(principalAmountText);
            if (loanPrincipal < 0) {
                showError(getResources().getString(R.string.alert_loan_amount_less_than_zero));
                return;
            }
            String displayPrincipal = currencySymbol + integerFormat.format(loanPrincipal);

            //Extract down payment
            String downPaymentText = downPaymentInput.getText().toString();
            if (downPaymentText.length() == 0) {
                showError(getResources().getString(R.string.alert_no_down_payment));
                return;
            }
            downPayment = Float.parseFloat(downPaymentText);
            // At position 0 the value is a percent of the price and must lie in 0..100. At
            // position 1 it is an amount and must not be negative. For example, a price of 100000
            // at 20 percent gives a down payment of 20000.
            int downPaymentUnitPosition = downPaymentUnit.getSelectedItemPosition();
            if (downPaymentUnitPosition == 1 && downPayment < 0) {
                showError(getResources().getString(R.string.alert_no_down_payment_cost_less_than_zero));
                return;
            } else if (downPaymentUnitPosition == 0 && (downPayment < 0 || downPayment > 100)) {
                showError(getResources().getString(R.string.alert_down_payment_percentage_out_of_range));
                return;
            } else if (downPaymentUnitPosition == 0) downPayment = (loanPrincipal * downPayment) / 100;
            downPaymentInDisplay = downPayment;

            String downPaymentDisplay = currencySymbol + integerFormat.format(downPaymentInDisplay);

            //Extract other charges
            String otherChargesAmountText = otherChargesInput.getText().toString();
            if (otherChargesAmountText.length() == 0) otherChargesAmountText = "0";
            float otherChargesAmount = Float.parseFloat(otherChargesAmountText);
            String otherChargesDetails = currencySymbol + integerFormat.format(otherChargesAmount);

            //Extract tenure in months
            String loanPeriodText = tenureInput.getText().toString();
            if (loanPeriodText.length() == 0) {
                showError(getResources().getString(R.string.alert_no_loan_period));
                return;
            }
            int loanPeriodUnitPosition = tenureUnit.getSelectedItemPosition();
            int loanPeriodInMonths = Integer.parseInt(loanPeriodText);
            // Unit position 1 means years, so 5 becomes 60 months. After conversion the tenure
            // must be 1 to 1200 months. Integer.parseInt rejects decimals such as 1.5, which ends
            // in the outer catch.
            if (1 == loanPeriodUnitPosition) loanPeriodInMonths = loanPeriodInMonths * 12;
            if (loanPeriodInMonths <= 0 || loanPeriodInMonths > 100 * 12) {
                showError(getResources().getString(R.string.alert_loan_period_invalid_value));
                return;
            }

            //Extract interest rate
            String interestRateText = rateInput.getText().toString();
            if (interestRateText.length() == 0) {
                showError(getResources().getString(R.string.alert_no_rate_interest));
                return;
            }
            interestRate = Float.parseFloat(interestRateText);
            // The rate is a yearly percent and is accepted from 0 to 100 inclusive.
            if (interestRate < 0 || interestRate > 100) {
                showError(getResources().getString(R.string.alert_interest_rate_invalid_value));
                return;
            }
            // The rate is shared as typed, not reformatted.
            String interestRateDetail = interestRateText;

            //Extract EMI Delay
            int moratoriumMonths = delayUnit.getSelectedItemPosition();

            //Extract first application fee
            int feeOneUnitPosition = feeOneUnit.getSelectedItemPosition();
            // Each fee is optional and counts as 0 when empty. At unit position 0 it is a percent,
            // 0..100, of downPayment plus otherChargesAmount, not of the price. At any other
            // position the typed amount is used without a check. For example, a down payment of
            // 20000, charges of 1000 and 2 percent give a fee of 420.
            String feeOneText = feeOneInput.getText().toString();
            float feeOneAmount = 0;
            if (feeOneText.length() > 0) feeOneAmount = Float.parseFloat(feeOneText);
            if (feeOneUnitPosition == 0 && (feeOneAmount < 0 || feeOneAmount > 100)) {
                showError(getResources().getString(R.string.alert_fee_percentage_out_of_range));
                return;
            } else if (feeOneUnitPosition == 0)
                feeOneAmount = ((downPayment + otherChargesAmount) * feeOneAmount) / 100;
            String feeOneDetail = currencySymbol + integerFormat.format(feeOneAmount);

            //Extract second application fee
            String feeTwoText = feeTwoInput.getText().toString();
            int feeTwoUnitPosition = feeTwoUnit.getSelectedItemPosition();
            float feeTwoAmount = 0;
            if (feeTwoText.length() > 0) feeTwoAmount = Float.parseFloat(feeTwoText);
            if (feeTwoUnitPosition == 0 && (feeTwoAmount < 0 || feeTwoAmount > 100)) {
                showError(getResources().getString(R.string.alert_fee_percentage_out_of_range));
                return;
            } else if (feeTwoUnitPosition == 0)
                feeTwoAmount = ((downPayment + otherChargesAmount) * feeTwoAmount) / 100;
            String feeTwoDetail = currencySymbol + integerFormat.format(feeTwoAmount);

            //Extract third application fee
            String feeThreeText = feeThreeInput.getText().toString();
            int feeThreeUnitPosition = feeThreeUnit.getSelectedItemPosition();
            float feeThreeAmount = 0;
            if (feeThreeText.length() > 0) feeThreeAmount = Float.parseFloat(feeThreeText);
            if (feeThreeUnitPosition == 0 && (feeThreeAmount < 0 || feeThreeAmount > 100)) {
                showError(getResources().getString(R.string.alert_fee_percentage_out_of_range));
                return;
            } else if (feeThreeUnitPosition == 0)
                feeThreeAmount = ((downPayment + otherChargesAmount) * feeThreeAmount) / 100;
            String feeThreeDetail = currencySymbol + integerFormat.format(feeThreeAmount);

            //Extract fourth application fee
            String feeFourText = feeFourInput.getText().toString();
            int feeFourUnitPosition = feeFourUnit.getSelectedItemPosition();
            float feeFourAmount = 0;
            if (feeFourText.length() > 0) feeFourAmount = Float.parseFloat(feeFourText);
            if (feeFourUnitPosition == 0 && (feeFourAmount < 0 || feeFourAmount > 100)) {
                showError(getResources().getString(R.string.alert_fee_percentage_out_of_range));
                return;
            } else if (feeFourUnitPosition == 0)
                feeFourAmount = ((downPayment + otherChargesAmount) * feeFourAmount) / 100;
            String feeFourDetail = currencySymbol + integerFormat.format(feeFourAmount);

            //Perform EMI calculation

            //Remove down payment from the financed amount
            float principal = loanPrincipal - downPayment;
            //Combine other charges with the down payment
            float originalPrincipal = downPayment + otherChargesAmount;
            // Flat interest: the yearly rate is applied to originalPrincipal over the whole tenure
            // and is not reduced as payments are made. With originalPrincipal 21000 (20000 down
            // payment plus 1000 charges), 12 months and 10 percent, interest is 1 * 10 * 21000 /
            // 100 = 2100.
            float interest = loanPeriodInMonths / 12.0F * interestRate * originalPrincipal / 100;
            // Interest and originalPrincipal are spread evenly over all months: (2100 + 21000) /
            // 12 = 1925. Validation keeps loanPeriodInMonths at 1 or more, so this never divides
            // by zero.
            double emi = (interest + originalPrincipal) / loanPeriodInMonths;

            //Calculate the EMI balance
            float paidAmount = (float) (moratoriumMonths * emi);
            // paidAmount is the EMI times the delay months, so a two-month delay gives 1925 * 2 =
            // 3850. total adds it to principal (the price less the down payment) and to the four
            // fees. In the example that is 80000 + 3850 = 83850 with no fees.
            float total = principal + paidAmount + feeOneAmount + feeTwoAmount + feeThreeAmount + feeFourAmount;
            // What remains after the delay, 17150 over 10 months in the example, goes with the EMI
            // to LoanCalculator to get the rate. The delay is not bounded by the tenure, so a
            // delay as long as the tenure or longer makes the period zero or negative.
            float adjustedPrincipal = originalPrincipal - paidAmount;
            int adjustedLoanPeriod = loanPeriodInMonths - moratoriumMonths;

            //Calculate the annual rate (IRR) that the payments work out to
            float balance = (float) LoanCalculator.calculateInterestRate(adjustedPrincipal, adjustedLoanPeriod, emi);

            //Down payment summary
            float downPaymentLeftBehind = downPayment - paidAmount;
            // This is float division, so a price of 0 gives NaN or infinity rather than an
            // exception. In the example, (20000 - 3850) / 100000 * 100 = 16.15, which
            // integerFormat shows as 16.
            float downPaymentPercentageLeft = (downPaymentLeftBehind / loanPrincipal) * 100;

            //Set user interface display
            principalText = currencySymbol + integerFormat.format(principal);
            interestText = currencySymbol + integerFormat.format(interest);
            emiText = currencySymbol + integerFormat.format(emi);
            totalText = currencySymbol + integerFormat.format(total);
            // The rate keeps two decimals, while money values are rounded to whole units.
            String balanceText = decimalFormat.format(balance);
            String downPaymentPercentText = integerFormat.format(downPaymentPercentageLeft);

            principalResult.setText(principalText);
            interestResult.setText(interestText);
            emiResult.setText(emiText);
            totalResult.setText(totalText);
            balanceResult.setText(balanceText);
            percentResult.setText(downPaymentPercentText);

            //Create detailed description
            shareText = getResources().getString(R.string.calculate_emi_share_details,
                    displayPrincipal, downPaymentDisplay, otherChargesDetails, loanPeriodInMonths,
                    interestRateDetail, moratoriumMonths, feeOneDetail, feeTwoDetail,
                    feeThreeDetail, feeFourDetail, emiText, totalText, interestText,
                    principalText, balanceText, downPaymentPercentText);

            // The summary has its own try, so a failure here is logged while the results on screen
            // and shareText stay. The share buttons are enabled only after the summary exists, so
            // they stay disabled after such a failure.
            try {
                //Store the calculation details
                emiCalculation = new LoanSummary(loanPrincipal, downPaymentInDisplay, otherChargesAmount,
                        loanPeriodInMonths, interestRate, moratoriumMonths,
                        feeOneAmount, feeTwoAmount, feeThreeAmount, feeFourAmount,
                        (float) emi, total, interest, principal, balance, downPaymentPercentageLeft);
                emiCalculation.setHeader(getResources().getString(R.string.calculator_emi), currencySymbol);

                //Enable the sharing buttons
                emailButton.setEnabled(true);
                smsButton.setEnabled(true);
                shareButton.setEnabled(true);
            } catch (Exception ex) {
                Log.e("Loan.Calculator", "In the calculateEMI() Error:" + ex.getMessage() + ex.getStackTrace().toString());
            }
        } catch (Exception e) {
            String error = e.getMessage();
            Log.e("Loan.Calculator", "In the calculateEMI() Error:" + error + e.getStackTrace().toString());
        }
    }

    ///
    /// Clears all the screen selection to their defaults.

    public void Reset(View v) {

        // Puts the down payment unit back at position 1, as onCreate does, and the other spinners
        // at 0, then disables sharing. emiCalculation and shareText are left as they were, so the
        // menu can still make a PDF of the last result.
        amountInput.setText("");
        downPaymentInput.setText("");
        otherChargesInput.setText("");
        downPaymentUnit.setSelection(1);
        tenureInput.setText("");
        tenureUnit.setSelection(0);
        rateInput.setText("");
        delayUnit.setSelection(0);
        feeOneInput.setText("");
        feeOneUnit.setSelection(0);
        feeTwoInput.setText("");
        feeTwoUnit.setSelection(0);
        feeThreeInput.setText("");
        feeThreeUnit.setSelection(0);
        feeFourInput.setText("");
        feeFourUnit.setSelection(0);

        //Calculated values
        principalResult.setText("");
        interestResult.setText("");
        emiResult.setText("");
        totalResult.setText("");
        percentResult.setText("");
        balanceResult.setText("");
        emailButton.setEnabled(false);
        smsButton.setEnabled(false);
        shareButton.setEnabled(false);
    }

    ///
    /// Sends the detailed calculation through email

    public void SendEmailMessage(View v) {
        // Sends shareText plus a support line built from include_logo_source. The recipient and cc
        // arrays each hold one empty string and are passed to ShareHelper as they are.
        try {
            String[] to = new String[]{""};
            String[] cc = new String[]{""};
            String subject = getResources().getString(R.string.emi_calculation_heading);
            String messageText = shareText + getResources().getString(R.string.generation_support,
                    getResources().getString(R.string.include_logo_source));
            ShareHelper.sendEmail(this, to, cc, subject, messageText);
        } catch (Exception e) {
            Log.e("Loan.Calculator", "Send Email Message failed :" + e.getMessage());
        }
    }

    ///
    /// Sends the detailed calculation via text message.

    public void SendSMSMessage(View v) {
        try {
            // The same text as the email goes to ShareHelper.sendSms with an empty phone number.
            String phoneNumber = "";
            String content = shareText + getResources().getString(R.string.generation_support,
                    getResources().getString(R.string.include_logo_source));
            ShareHelper.sendSms(this, phoneNumber, content);
        } catch (Exception e) {
            Log.e("Loan.Calculator", "Send SMS Message failed :" + e.getMessage());
        }
    }

    ///
    /// The calculation details is shared through other modes of communication.

    public void ShareDetails(View v) {
        try {
            // Uses the same subject and text as the email and passes them to
            // ShareHelper.shareText.
            String subject = getResources().getString(R.string.emi_calculation_heading);
            String content = shareText + getResources().getString(R.string.generation_support,
                    getResources().getString(R.string.include_logo_source));
            ShareHelper.shareText(this, subject, content);
        } catch (Exception e) {
            Log.e("Loan.Calculator", "Share details failed :" + e.getMessage());
        }
    }

    void loadPremiumState() {
        // Reads two flags from the same preferences file that loadFormats uses, each false when
        // absent, and logs them.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        premiumUpgrade = prefs.getBoolean("premium_upgrade", false);
        removeAds = prefs.getBoolean("remove_ads", false);
        Log.d("Loan.Calculator", "Loaded data: premium_upgrade = " + String.valueOf(premiumUpgrade));
        Log.d("Loan.Calculator", "Loaded data: remove_ads = " + String.valueOf(removeAds));
    }

    ///
    /// Display the error message to the user

    protected void showError(String message) {
        // Every validation failure in Calculate ends in this dialog, followed by a return.
        MessageDialog dialog = new MessageDialog(this, message);
        dialog.show();
    }

    //
    // Initialize the EMI calculator.
    //

    AdView adView;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        //Set the user interface for the screen
        setContentView(R.layout.emi_calculator);

        //Create the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Prepare the information bar
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        loadPremiumState();

        // Look up the AdView resource
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        //Add ad to UI
        if (adView != null) {
            // Loading is skipped when the layout has no view with this id.
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }

        //Look up the calculator views
        amountInput = (EditText) findViewById(R.id.amount_input);
        // Every field used by Calculate and Reset is bound here, so neither may run before
        // onCreate.
        downPaymentInput = (EditText) findViewById(R.id.down_payment_input);
        downPaymentUnit = (Spinner) findViewById(R.id.down_payment_unit);
        otherChargesInput = (EditText) findViewById(R.id.other_charges_input);
        tenureInput = (EditText) findViewById(R.id.tenure_input);
        tenureUnit = (Spinner) findViewById(R.id.loan_tenure_unit);
        rateInput = (EditText) findViewById(R.id.rate_input);
        delayUnit = (Spinner) findViewById(R.id.moratorium_unit);

        feeOneInput = (EditText) findViewById(R.id.app_fee_1_input);
        feeOneUnit = (Spinner) findViewById(R.id.app_fee_1_selection);
        feeTwoInput = (EditText) findViewById(R.id.app_fee_2_input);
        feeTwoUnit = (Spinner) findViewById(R.id.app_fee_2_selection);
        feeThreeInput = (EditText) findViewById(R.id.app_fee_3_input);
        feeThreeUnit = (Spinner) findViewById(R.id.app_fee_3_selection);
        feeFourInput = (EditText) findViewById(R.id.app_fee_4_input);
        feeFourUnit = (Spinner) findViewById(R.id.app_fee_4_selection);

        principalResult = (TextView) findViewById(R.id.emi_principal_result);
        interestResult = (TextView) findViewById(R.id.emi_interest_result);
        emiResult = (TextView) findViewById(R.id.emi_monthly_result);
        totalResult = (TextView) findViewById(R.id.emi_total_result);
        percentResult = (TextView) findViewById(R.id.emi_down_payment_result);
        balanceResult = (TextView) findViewById(R.id.emi_balance);

        emailButton = (Button) findViewById(R.id.emi_calculator_email);
        smsButton = (Button) findViewById(R.id.emi_calculator_sms);
        shareButton = (Button) findViewById(R.id.emi_calculator_share);

        // The down payment starts as an amount, matching Reset. loadFormats must follow so that
        // the currency and formats are ready before the first Calculate.
        downPaymentUnit.setSelection(1);

        //Load formatting information
        loadFormats();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_open: {
                openPdf();
                return true;
            }
            case R.id.action_email: {
                shareByEmail();
                return true;
            }
            case android.R.id.home: {
                // Up goes to the parent activity in the same task through NavUtils.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
