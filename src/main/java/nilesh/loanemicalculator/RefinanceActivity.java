/*
 * Compares keeping an existing loan (side A) with refinancing it (side B) and advises the cheaper
 * choice. LoanRefinance runs LoanCompareA, then LoanCompareB, then compares totalCostA with
 * totalCostB; the two compare methods share state through fields, because B reuses A's loan amount
 * and prepayment fee. Each side validates its inputs in order, shows an error dialog on the first
 * bad field and returns early. It formats results with the currency prefix and whole-number format
 * from loadPreferences and builds a text summary. The summaries and the suggestion make up the
 * text for the email, SMS and share actions, and the displayed strings survive recreation through
 * the instance state.
 */
package nilesh.loanemicalculator;

import app.loan.LoanCalculator;
import app.loan.MessageDialog;
import app.loan.ShareHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RefinanceActivity extends AppCompatActivity {
    EditText loanAmountA;
    EditText emiA;
    EditText tenureA;
    EditText prepaymentPercentA;
    EditText processingPercentB;
    EditText interestPercentB;
    EditText tenureB;

    TextView emiAText;
    TextView prepaymentFeeText;
    TextView processingFeeText;
    TextView emiBText;
    TextView totalInterestAText;
    TextView  totalInterestBText;
    TextView totalAText;
    TextView totalBText;
    TextView suggestionText;

    Button smsButton;
    Button emailButton;
    Button shareButton;

    String emailMessage;

    AdView adView;

    String currencyPrefix;
    NumberFormat numberFormat;
    String[] currencies;

    /**
     * Side A values. LoanCompareA resets tenureMonthsA and totalCostA at its start, and
     * LoanCompareB reads loanAmountValue and prepaymentFee.
     */
    double loanAmountValue = 0;
    long tenureMonthsA = 0;
    /**
     * Holds the entered percentage first and is then overwritten with the fee amount taken as that
     * share of the loan.
     */
    double prepaymentFee = 0;
    double emiAValue = 0;
    double totalCostA = 0;

    /**
     * Side B values; loanAmountB is always copied from side A's loanAmountValue.
     */
    double loanAmountB = 0;
    long tenureMonthsB = 0;
    /**
     * Like prepaymentFee, this holds the percentage first and then the fee amount.
     */
    double processingFee = 0;
    double interestRateB = 0;
    double emiBValue = 0;
    double totalCostB = 0;

    String emiAString;
    String totalAString;
    String totalInterestAString;
    String prepaymentFeeString;
    String processingFeeString;

    String emiBString;
    String totalBString;
    String totalInterestBString;
    /**
     * Includes both fees, unlike totalBString.
     */
    String totalCostBString;

    /**
     * Empty when either side failed; otherwise it holds the advice to refinance or to keep the
     * loan.
     */
    String suggestion;
    String summaryA;
    String  summaryB;
    String shareMessage;

    /**
     * The stored "currency" index, 0 by default, picks the prefix from currency_symbols. An
     * out-of-range index is caught and logged, leaving currencyPrefix and numberFormat unset.
     */
    private void loadPreferences() {
        try {
            SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            int currencyId = settings.getInt("currency", 0);
            currencies = getResources().getStringArray(R.array.currency_symbols);
            currencyPrefix = currencies[currencyId] + " ";

            numberFormat = NumberFormat.getInstance();
            // Only a DecimalFormat is limited to zero decimals, so 1234.56 prints as 1,235 in a US
            // locale.
            if(numberFormat instanceof DecimalFormat) {
                numberFormat.setMaximumFractionDigits(0);
            }

        } catch (Exception ex) {
            Log.e("Loan.Refinance", "load shared preferences failed :" +  ex.getMessage());
        }
    }

    /**
     * Reads and checks side A in the order loan amount, EMI, tenure, prepayment percentage. The
     * first field that fails shows its error and stops the method, leaving summaryA empty so that
     * LoanRefinance shows no suggestion.
     */
    public void LoanCompareA(View view)
    {
        try {
            String  loanAmount;
            String tenure;

            // Clearing these first means that an early return leaves no summary from an earlier
            // run.
            summaryA = "";
            prepaymentFeeString = "";

            tenureMonthsA = 0;
            totalCostA = 0;

            loanAmount = loanAmountA.getText().toString();
            if (loanAmount.length() == 0) {
                //loan amount is empty
                showError(getResources().getString(R.string.loan_amount_empty_error));
                return;
            } else {
                // Non-numeric text throws NumberFormatException here. The catch below only logs
                // it, so in that case no dialog appears and summaryA stays empty.
                loanAmountValue = Float.parseFloat(loanAmount);
                if (loanAmountValue < 0) {
                    showError(getResources().getString(R.string.loan_amount_negative_error));
                    return;
                }
            }

            emiAString = emiA.getText().toString();

            if (emiAString.length() == 0) {
                //emi is empty
                showError(getResources().getString(R.string.emi_empty_error));
                return;
            } else {
                emiAValue = Float.parseFloat(emiAString);
                if (emiAValue < 0) {
                    showError(getResources().getString(R.string.emi_negative_error));
                    return;
                }
            }
            // From here on loanAmount holds the formatted text used in the summary.
            loanAmount = currencyPrefix + numberFormat.format(loanAmountValue);

            tenure = tenureA.getText().toString();

            if (tenure.length() == 0) {
                //tenure is empty
                showError(getResources().getString(R.string.tenure_empty_error));
                return;
            } else {
                tenureMonthsA = Integer.parseInt(tenure);
                // Zero months is accepted here, while side B requires at least one; the upper
                // limit is 1200 months.
                if (tenureMonthsA < 0 || tenureMonthsA > 1200) {
                    showError(getResources().getString(R.string.tenure_invalid_range_error));
                    return;
                }
            }
            //now read prepayment fee percentage
            prepaymentFeeString = prepaymentPercentA.getText().toString();
            if (prepaymentFeeString.length() == 0) {
                //prepayment fee is empty
                showError(getResources().getString(R.string.prepayment_fee_empty_error));
                return;
            } else {
                prepaymentFee = Float.parseFloat(prepaymentFeeString);
                if (prepaymentFee < 0 || prepaymentFee > 100) {
                    showError(getResources().getString(R.string.prepayment_fee_invalid_range_error));
                    return;
                }
            }

            // Turns the percentage into an amount: 2 on a loan of 500000 gives 10000.
            prepaymentFee = (loanAmountValue * prepaymentFee)/100;

            emiAString = currencyPrefix + numberFormat.format(emiAValue);

            // Total paid is EMI times months, for example 10000 × 60 = 600000; the interest is
            // that minus the loan, 100000 for a loan of 500000.
            double value = tenureMonthsA * emiAValue;
            totalAString = currencyPrefix + numberFormat.format(value);

            value = value - loanAmountValue;
            totalInterestAString= currencyPrefix + numberFormat.format(value);

            // totalCostA covers payments only; the prepayment fee is added into totalCostB in
            // LoanCompareB instead.
            totalCostA = tenureMonthsA * emiAValue;

            emiAText.setText(emiAString);
            totalInterestAText.setText(totalInterestAString);
            totalAText.setText(totalAString);

            // At this point prepaymentFeeString still holds the percentage text as typed;
            // LoanCompareB later replaces it with the formatted amount.
            summaryA = getResources().getString(R.string.loan_details_template, loanAmount, emiAString, tenureMonthsA, prepaymentFeeString, emiAString, totalInterestAString, totalAString);

        } catch (Exception ex) {
            // Number parse errors land here and are only logged, as does a null numberFormat left
            // by a failed loadPreferences.
            Log.e("Loan.Refinance", "In the calculateEMI() Error:" + ex.getMessage());
        }
    }

    /**
     * Checks the processing fee percentage, interest rate and tenure for the new loan, then
     * computes its EMI and its total cost including both fees. It relies on LoanCompareA having
     * run just before in the same LoanRefinance call.
     */
    public void LoanCompareB (View view)
    {
        try {
            String totalAmountString;
            String interestRate;
            String tenure;

            summaryB = "";
            processingFeeString = "";
            // This method rewrites prepaymentFeeString as a formatted amount, so it is reset here;
            // after an early return it stays empty.
            prepaymentFeeString = "";

            totalCostB = 0;

            // The new loan uses the same principal as side A.
            loanAmountB = loanAmountValue;

            totalAmountString = currencyPrefix + numberFormat.format(loanAmountB);

            tenureMonthsB = 0;

            processingFeeString = processingPercentB.getText().toString();
            if (processingFeeString.length() == 0) {
                //processing fee is empty
                showError(getResources().getString(R.string.processing_fee_empty_error));
                return;
            } else {
                processingFee = Float.parseFloat(processingFeeString);
                if ((processingFee < 0) || (processingFee > 100)) {
                    showError(getResources().getString(R.string.processing_fee_invalid_range_error));
                    return;
                }
            }

            interestRate = interestPercentB.getText().toString();
            if (interestRate.length() == 0) {
                //interest rate is empty
                showError(getResources().getString(R.string.interest_rate_empty_error));
                return;
            } else {
                interestRateB = Float.parseFloat(interestRate);
                if (interestRateB < 0 || interestRateB > 100) {
                    showError(getResources().getString(R.string.interest_rate_invalid_range_error));
                    return;
                }
            }

            tenure = tenureB.getText().toString();
            if (tenure.length() == 0) {
                //tenure is empty
                showError(getResources().getString(R.string.tenure_b_empty_error));
                return;
            } else {
                tenureMonthsB = Integer.parseInt(tenure);
                // Here at least one month is required, unlike side A.
                if (tenureMonthsB <= 0 || tenureMonthsB > 1200) {
                    showError(getResources().getString(R.string.tenure_b_invalid_range_error));
                    return;
                }
            }

            //now finally begin calculations
            processingFee = (loanAmountB * processingFee)/100;

            processingFeeString = currencyPrefix + numberFormat.format(processingFee);

            //prepayment fee is already calculated in LoanCompareA
            prepaymentFeeString = currencyPrefix + numberFormat.format(prepaymentFee);

            emiBValue = 0;

            // The annual figure is divided by 12 for a monthly rate. The principal is passed
            // negated, with future value 0 and type 0, in the argument order of the spreadsheet
            // PMT function.
            double monthlyInterestRate = interestRateB / (12.0);
            emiBValue = LoanCalculator.pmt(monthlyInterestRate, tenureMonthsB, -loanAmountB, 0, 0);

            emiBString = currencyPrefix + numberFormat.format(emiBValue);

            double value = emiBValue * tenureMonthsB;
            double interest = value - loanAmountB;
            totalInterestBString = currencyPrefix + numberFormat.format(interest);

            totalBString = currencyPrefix + numberFormat.format(value);
            // With payments of 580000 on 500000 and fees of 10000 and 5000, the total is 80000 +
            // 500000 + 10000 + 5000 = 595000.
            totalCostB = interest + loanAmountB + prepaymentFee + processingFee;

            totalCostBString = currencyPrefix + numberFormat.format(totalCostB);

            emiBText.setText(emiBString);
            prepaymentFeeText.setText(prepaymentFeeString);
            processingFeeText.setText(processingFeeString);
            totalInterestBText.setText(totalInterestBString);
            // This field shows totalCostB including fees, which the instance state keeps for it;
            // totalBString holds payments only.
            totalBText.setText(totalCostBString);

            summaryB = getResources().getString(R.string.refinance_details_template, totalAmountString, tenureMonthsB, interestRate, emiBString, prepaymentFeeString, processingFeeString, totalInterestBString, totalCostBString);
        } catch (Exception ex) {
            Log.e("Loan.Refinance", "In the calculateEMI() Error:" + ex.getMessage());
        }
    }

    /**
     * A must run before B, since B reads loanAmountValue and prepaymentFee set by A. A side that
     * stops at a validation error or an unreadable number leaves its summary empty, and then no
     * suggestion is shown and nothing can be sent.
     */
    public void LoanRefinance(View view)
    {
        LoanCompareA(view);
        LoanCompareB(view);

        suggestion = "";

        if (summaryA.length() == 0 || summaryB.length() == 0) {
            suggestionText.setText(suggestion);
            emailButton.setEnabled(false);
            smsButton.setEnabled(false);
            shareButton.setEnabled(false);
            return;
        }

        // Equal costs fall into the else branch and advise against refinancing. For example, A at
        // 600000 and B at 595000 advises refinancing with a saving of 5000.
        if ( totalCostB < totalCostA)
        {
            suggestion = getResources().getString(R.string.refinance_suggestion, currencyPrefix, numberFormat.format(totalCostA - totalCostB));
            suggestionText.setTextColor(Color.GREEN);
        } else {
            suggestion = getResources().getString(R.string.dont_refinance_suggestion, currencyPrefix, numberFormat.format(totalCostB - totalCostA));
            suggestionText.setTextColor(Color.RED);
        }
        suggestionText.setText(suggestion);
        // shareMessage is rebuilt only on success; after a failed run the share buttons are
        // disabled.
        shareMessage = summaryA +"\n"+ summaryB + "\n\n" + suggestion;
        Log.d("Loan.Refinance", "Email Message:" + emailMessage);

        emailButton.setEnabled(true);
        smsButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    protected void showError(String error) {
        new MessageDialog(this, error).show();
    }

    /**
     * Each share action appends the app signature and app link to shareMessage; errors from
     * ShareHelper are logged and otherwise ignored.
     */
    public void SendEmailMessage(View view) {
        try {
            ShareHelper.sendEmail(this, new String[]{""},  new String[]{""},  getResources().getString(R.string.refinance_share_calculations), shareMessage + getResources().getString(R.string.share_calculations_appsignature, getResources().getString(R.string.app_link)));
        } catch (Exception ex) {
            Log.e("Loan.Refinance", "Send Email Message failed :" +  ex.getMessage());
        }
    }

    public void SendSMSMessage(View view) {
        try {
            ShareHelper.sendSms(this, "", shareMessage + getResources().getString(R.string.share_calculations_appsignature, getResources().getString(R.string.app_link)));
        } catch (Exception ex) {
            Log.e("Loan.Refinance", "Send SMS Message failed :" +  ex.getMessage());
        }
    }

    public void ShareDetails(View view) {
        try {
            ShareHelper.shareText(this, getResources().getString(R.string.refinance_share_calculations), shareMessage + getResources().getString(R.string.share_calculations_appsignature, getResources().getString(R.string.app_link)));
        } catch (Exception ex) {
            Log.e("Loan.Refinance", "Share details failed :" +  ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refinance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar that was just set as the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (adView!= null) {
            adView.setVisibility(View.VISIBLE);
            adView .loadAd(adRequest);
        }

        loanAmountA = (EditText) findViewById(R.id.loanAmount);
        emiA = (EditText) findViewById(R.id.emiA);
        tenureA = (EditText) findViewById(R.id.tenureA);
        prepaymentPercentA = (EditText) findViewById(R.id.prepaymentFeePercentageA);

        processingPercentB = (EditText) findViewById(R.id.prepaymentFeePercentageB);
        interestPercentB = (EditText) findViewById(R.id.processingFeePercentageB);
        tenureB = (EditText) findViewById(R.id.tenureB);

        emiAText = (TextView) findViewById(R.id.emiAText);
        emiBText = (TextView) findViewById(R.id.emiB);

        prepaymentFeeText = (TextView) findViewById(R.id.prepaymentFee);
        processingFeeText = (TextView) findViewById(R.id.processingFee);

        totalInterestAText = (TextView) findViewById(R.id.totalInterestA);
        totalInterestBText = (TextView) findViewById(R.id.totalInterestB);

        totalAText = (TextView) findViewById(R.id.totalA);
        totalBText = (TextView) findViewById(R.id.totalB);
        suggestionText = (TextView) findViewById(R.id.suggestion);

        emailButton = (Button) findViewById(R.id.emailButton);
        smsButton = (Button) findViewById(R.id.smsButton);
        shareButton = (Button) findViewById(R.id.shareButton);

        // loadPreferences must run before any comparison, because the compare methods use its
        // currencyPrefix and numberFormat.
        loadPreferences();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Only display strings come back; the numeric fields, summaries and shareMessage keep
        // their defaults until LoanRefinance runs again.
        super.onRestoreInstanceState(savedInstanceState);

        //retrive total amount and EMI
        emiAString = savedInstanceState.getString("EMIA");
        totalAString = savedInstanceState.getString("TotalA");
        totalInterestAString = savedInstanceState.getString("TotalInterestAmountA");
        prepaymentFeeString = savedInstanceState.getString("PrepaymentFee");
        processingFeeString = savedInstanceState.getString("ProcessingFee");

        emiBString = savedInstanceState.getString("EMIB");
        totalCostBString = savedInstanceState.getString("TotalB");
        totalInterestBString = savedInstanceState.getString("TotalInterestAmountB");
        suggestion = savedInstanceState.getString("suggestion");

        //refresh UI elements
        emiAText.setText(emiAString);
        prepaymentFeeText.setText(prepaymentFeeString);
        totalAText.setText(totalAString);
        totalInterestAText.setText(totalInterestAString);

        processingFeeText.setText(processingFeeString);
        emiBText.setText(emiBString);
        totalBText.setText(totalCostBString);
        totalInterestBText.setText(totalInterestBString);
        suggestionText.setText(suggestion);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Keys must match those read in onRestoreInstanceState. A string still null before any
        // calculation is saved and restored as null, and setText shows null as empty.
        savedInstanceState.putString("EMIA",emiAString);
        savedInstanceState.putString("TotalA",totalAString);
        savedInstanceState.putString("TotalInterestAmountA",totalInterestAString);
        savedInstanceState.putString("PrepaymentFee",prepaymentFeeString);
        savedInstanceState.putString("ProcessingFee",processingFeeString);

        savedInstanceState.putString("EMIB",emiBString);
        savedInstanceState.putString("TotalB",totalCostBString);
        savedInstanceState.putString("TotalInterestAmountB",totalInterestBString);
        savedInstanceState.putString("suggestion",suggestion);

        super.onSaveInstanceState(savedInstanceState);
    }

    public void reset(View view)
    {
        // Clears inputs and results but not the numeric fields, summaries, shareMessage or the
        // buttons' enabled state, so the share actions still send the last successful comparison.
        loanAmountA.setText("");
        emiA.setText("");
        tenureA.setText("");
        prepaymentPercentA.setText("");

        processingPercentB.setText("");
        interestPercentB.setText("");
        tenureB.setText("");

        emiAText.setText("");
        emiBText.setText("");

        prepaymentFeeText.setText("");
        processingFeeText.setText("");

        totalInterestAText.setText("");
        totalInterestBText.setText("");

        totalAText.setText("");
        totalBText.setText("");
        suggestionText.setText("");
    }
}
