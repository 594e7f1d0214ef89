package nilesh.loanemicalculator;

import app.loan.LoanCalculator2;
import app.loan.FileUtils;
import app.loan.LoanCalculator;
import app.loan.MessageDialog;
import app.loan.ShareHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * The Class CompareActivity.
 */
public class CompareActivity extends AppCompatActivity {
    private void loadCurrencyFormat()
    {
        try {
            // The preferences file is named after the package and opened in private mode.
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            int currencylocation = sharedPreferences.getInt("currency", 0);
            currencySymbols = getResources().getStringArray(R.array.currency_symbols);
            // The stored index selects an entry in currency_symbols and defaults to 0. An index
            // outside the array throws, and the exception is caught below.
            currencySymbol = currencySymbols[currencylocation] + " ";
            numberFormat = NumberFormat.getInstance();
            // Amounts are shown with no decimal places. For example, 1234.56 is displayed as 1,235
            // in a locale that groups digits.
            if (numberFormat instanceof DecimalFormat)
                numberFormat.setMaximumFractionDigits(0);
        }
        catch (Exception ex)
        {
            Log.e("Loan.Compare", "load shared preferences failed :" + ex.getMessage());
        }
    }
    /**
     * This method calculates the monthly amount to be paid with data entered by user.
     *
     * @param view this parameter is source screen of control flow
     */
    public void LoanCompare(View view)
    {
        // Both halves always run, even if the first one fails. Each half first clears its summary
        // and payment text, so a half that fails validation adds empty text to the report, which
        // then cannot be shared.
        LoanCompareA(view);
        LoanCompareB(view);
        // The email body is built from whatever the A and B fields hold after both halves have
        // run.
        emailMessage = LoanCalculator2.buildComparisonHtml(
                principalA,
                termA,
                annualRateA,
                totalPaidAmountA,
                totalInterestAmountA,
                parameterValueA,
                principalB,
                termB,
                annualRateB,
                totalPaidAmountB,
                totalInterestAmountB,
                parameterValueB,
                getResources().getString(R.string.rate_url)
        );
        Log.d("Loan.Compare", "Email Message:" + emailMessage);
        // The share buttons are enabled only when both halves passed validation.
        boolean compared = summaryA.length() > 0 && summaryB.length() > 0;
        emailButton.setEnabled(compared);
        smsButton.setEnabled(compared);
        shareButton.setEnabled(compared);
    }

    public void LoanCompareA(View view)
    {
        try {
            summaryA = "";
            parameterValueA = "";
            // Only the term, summary and payment text are reset here. The principal and rate are
            // assigned only once parsing reaches them.
            termA = 0L;
            String priciplestring = (principalFieldA.getText()).toString();
            if (priciplestring.length() == 0)
            {
                showError(getResources().getString(R.string.error_princple_null));
                return;
            }
            // A value that cannot be parsed, such as "." or "-", throws. The exception is caught
            // below and only logged, so no dialog appears and the views keep their previous
            // values.
            principalA = Float.parseFloat(priciplestring);
            // This compares against zero, so a principal of 0 passes. Rate 0 also passes its range
            // check below; a term must be at least one month.
            if (principalA < 0L)
            {
                showError(getResources().getString(R.string.error_princple));
                return;
            }
            // Needs loadCurrencyFormat to have succeeded. If it failed, the symbol and format are
            // null, and the exception is caught and logged.
            String principalAmountString = currencySymbol + numberFormat.format(principalA);
            String termstring = (termFieldA.getText()).toString();
            if (termstring.length() == 0)
            {
                showError(getResources().getString(R.string.error_term_null));
                return;
            }
            // Decimal text such as "12.5" fails here in the same way, with the error logged and
            // nothing shown.
            termA = Integer.parseInt(termstring);
            if (termA <= 0 || termA > 1200)
            {
                showError(getResources().getString(R.string.error_term));
                return;
            }
            String rateString = (rateFieldA.getText()).toString();
            if (rateString.length() == 0)
            {
                showError(getResources().getString(R.string.error_rate_null));
                return;
            }
            annualRateA = Float.parseFloat(rateString);
            if (annualRateA < 0 || annualRateA > 100)
            {
                showError(getResources().getString(R.string.error_rate));
                return;
            }
            emiA = 0.0D;
            // Monthly rate is the annual figure divided by 12, in the units the user typed, so 12
            // becomes 1. The principal is passed with its sign flipped, and the two trailing zeros
            // fill the remaining arguments.
            emiA = LoanCalculator.pmt(annualRateA /12, termA, -principalA,0,0);
            parameterValueA = currencySymbol + numberFormat.format(emiA);
            emiViewA.setText(parameterValueA);
            // The term counts payments. For example, a payment of 500 over 24 months gives 12000
            // paid.
            double totalPaidAmount = emiA * termA;
            totalPaidAmountA = currencySymbol + numberFormat.format(totalPaidAmount);
            totalPaidViewA.setText(totalPaidAmountA);
            // Continuing that example, a principal of 10000 leaves 2000 of interest.
            double totalInterestAmount = totalPaidAmount - principalA;
            totalInterestAmountA = currencySymbol + numberFormat.format(totalInterestAmount);
            totalInterestViewA.setText(totalInterestAmountA);
            // The argument order must match the placeholders in loan_compare_summary_1: principal,
            // term, the rate as typed, payment, interest and total paid.
            summaryA = getResources().getString(
                    R.string.loan_compare_summary_1,
                    principalAmountString,
                    termA,
                    rateString,
                    parameterValueA,
                    totalInterestAmountA,
                    totalPaidAmountA
            );
        }
        catch (Exception ex)
        {
            Log.e("Loan.Compare", "Error in LoanCompareA. Message:" + ex.getMessage());
        }
    }

    public void LoanCompareB(View view)
    {
        try {
            summaryB = "";
            parameterValueB = "";
            // Mirrors LoanCompareA for the B fields, with the same checks and formulas.
            termB = 0L;
            String priciplestring = (principalFieldB.getText()).toString();
            if (priciplestring.length() == 0)
            {
                showError(getResources().getString(R.string.error_princple_null));
                return;
            }
            principalB = Float.parseFloat(priciplestring);
            if (principalB < 0L)
            {
                showError(getResources().getString(R.string.error_princple));
                return;
            }
            String principalAmountString = currencySymbol + numberFormat.format(principalB);
            String termstring = (termFieldB.getText()).toString();
            if (termstring.length() == 0)
            {
                showError(getResources().getString(R.string.error_term_null));
                return;
            }
            termB = Integer.parseInt(termstring);
            if (termB <= 0 || termB > 1200)
            {
                showError(getResources().getString(R.string.error_term));
                return;
            }
            String rateString = (rateFieldB.getText()).toString();
            if (rateString.length() == 0)
            {
                showError(getResources().getString(R.string.error_rate_null));
                return;
            }
            annualRateB = Float.parseFloat(rateString);
            if (annualRateB < 0 || annualRateB > 100)
            {
                showError(getResources().getString(R.string.error_rate));
                return;
            }
            emiB = 0.0D;
            emiB = LoanCalculator.pmt(annualRateB /12, termB, -principalB,0,0);
            parameterValueB = currencySymbol + numberFormat.format(emiB);
            emiViewB.setText(parameterValueB);
            double totalPaidAmount = emiB * termB;
            totalPaidAmountB = currencySymbol + numberFormat.format(totalPaidAmount);
            totalPaidViewB.setText(totalPaidAmountB);
            double totalInterestAmount = totalPaidAmount - principalB;
            totalInterestAmountB = currencySymbol + numberFormat.format(totalInterestAmount);
            totalInterestViewB.setText(totalInterestAmountB);
            // The argument order must match the placeholders in loan_compare_summary_2, which are
            // the same as for loan A.
            summaryB = getResources().getString(
                    R.string.loan_compare_summary_2,
                    principalAmountString,
                    termB,
                    rateString,
                    parameterValueB,
                    totalInterestAmountB,
                    totalPaidAmountB
            );
        }
        catch (Exception ex)
        {
            Log.e("Loan.Compare", "Error in the LoanCompareB. Message:" + ex.getMessage());
        }
    }

    /**
     * This function displays the error message supplied in form of a MessageDialog.
     *
     * @param errorMessage the message to display.
     */
    protected void showError(String errorMessage)
    {
        new MessageDialog(this, errorMessage).show();
    }

    /**
     * This function sends the calculation report as an email message. This
     * function should be attached to UI control on screen.
     *
     * @param view this parameter is source UI control on screen
     */
    public void SendEmailMessage(View view)
    {
        try {
            String[] email = { "" };
            String[] cc = { "" };
            // The summaries are only set by LoanCompare, which is also the only code that enables
            // this button.
            String summary = summaryA + summaryB;
            String fromHtml = "<a href=" + getResources().getString(R.string.rate_url) + ">";
            String link = getResources().getString(R.string.Share_link_tag, fromHtml, "</a>");
            String message = "<html><body>" + emailMessage  + link + "</body></html>";
            // The file body wraps the comparison HTML and the rate link in a full html document.
            FileUtils.saveFile(getBaseContext(), "LoanComparison.html", message);
            // This path must match the location where FileUtils.saveFile writes the file.
            String filePath = getExternalFilesDir(null) + "/LoanComparison.html";
            Log.i("EMI", "Schedule File:" + filePath);
            ShareHelper.sendEmail(
                    this,
                    email,
                    cc,
                    getResources().getString(R.string.Share_subject_tag),
                    summary + getResources().getString(R.string.Share_promotion_tag,
                            getResources().getString(R.string.rate_url)),
                    filePath
            );
        }
        catch (Exception ex)
        {
            Log.e("Loan.Compare", "Send Email Message failed :" + ex.getMessage());
        }
    }

    /**
     * This function sends the calculation report as an SMS message. This function should be
     * attached to UI control on screen.
     *
     * @param view this parameter is source UI control on screen
     */
    public void SendSMSMessage(View view)
    {
        try {
            String summary = summaryA + summaryB;
            ShareHelper.sendSms(this, "", summary + getResources().getString(R.string.Share_promotion_tag, getResources().getString(R.string.rate_url)));
        }
        catch (Exception ex)
        {
            Log.e("Loan.Compare", "Send SMS Message failed :" + ex.getMessage());
        }
    }
    /**
     * This function shares the calculation report.
     * This function should be attached to UI control on screen.
     *
     * @param view this parameter is source UI control on screen
     */
    public void ShareDetails(View view)
    {
        try {
            String summary = summaryA + summaryB;
            ShareHelper.shareText(this, getResources().getString(R.string.Share_subject_tag), summary + getResources().getString(R.string.Share_promotion_tag, getResources().getString(R.string.rate_url)));
        }
        catch (Exception ex)
        {
            Log.e("Loan.Compare", "Share details failed :" + ex.getMessage());
        }
    }

    /**
     * This function is called when Activity is created.
     *
     * @param savedInstanceState this parameter holds old data of instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adView = (AdView) findViewById(R.id.adBannerView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        // The layout may have no banner view, and in that case no ad is requested.
        if (adView != null)
        {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
        principalFieldA = (EditText) findViewById(R.id.ptext1);
        principalFieldB = (EditText) findViewById(R.id.ptext2);
        termFieldA = (EditText) findViewById(R.id.ttext1);
        termFieldB = (EditText) findViewById(R.id.ttext2);
        rateFieldA = (EditText) findViewById(R.id.rtext1);
        rateFieldB = (EditText) findViewById(R.id.rtext2);
        totalPaidViewA = (TextView) findViewById(R.id.totTxt1);
        totalInterestViewA = (TextView) findViewById(R.id.totTxt3);
        emiViewA = (TextView) findViewById(R.id.emiTxt1);
        totalPaidViewB = (TextView) findViewById(R.id.totTxt2);
        totalInterestViewB = (TextView) findViewById(R.id.totTxt4);
        emiViewB = (TextView) findViewById(R.id.emiTxt2);
        emailButton = (Button) findViewById(R.id.bt1);
        smsButton = (Button) findViewById(R.id.bt2);
        shareButton = (Button) findViewById(R.id.bt3);
        // Runs last, after the views are bound, and must finish before any comparison formats
        // amounts.
        loadCurrencyFormat();
    }

    /**
     * This function restores the instance data after system changes the instance some how.
     *
     * @param savedInstanceState this parameter holds old data of instance
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        totalPaidAmountA = savedInstanceState.getString("TotalPaidAmountA");
        totalInterestAmountA = savedInstanceState.getString("TotalInterestAmountA");
        parameterValueA = savedInstanceState.getString("ParameterValueA");
        totalPaidAmountB = savedInstanceState.getString("TotalPaidAmountB");
        totalInterestAmountB = savedInstanceState.getString("TotalInterestAmountB");
        parameterValueB = savedInstanceState.getString("ParameterValueB");
        totalPaidViewA.setText(totalPaidAmountA);
        totalInterestViewA.setText(totalInterestAmountA);
        emiViewA.setText(parameterValueA);
        totalPaidViewB.setText(totalPaidAmountB);
        totalInterestViewB.setText(totalInterestAmountB);
        emiViewB.setText(parameterValueB);
    }
    /**
     * This function stores the instance data before system changes the instance some how.
     *
     * @param savedInstanceState this parameter holds old data of instance
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("TotalPaidAmountA", totalPaidAmountA);
        savedInstanceState.putString("TotalInterestAmountA", totalInterestAmountA);
        savedInstanceState.putString("ParameterValueA", parameterValueA);
        savedInstanceState.putString("TotalPaidAmountB", totalPaidAmountB);
        savedInstanceState.putString("TotalInterestAmountB", totalInterestAmountB);
        savedInstanceState.putString("ParameterValueB", parameterValueB);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Only the inputs and result views are cleared. The summaries and email body stay as they are,
     * so sharing after a reset still sends the last comparison.
     */
    public void reset(View view)
    {
        principalFieldA.setText("");
        principalFieldB.setText("");
        termFieldA.setText("");
        termFieldB.setText("");
        rateFieldA.setText("");
        rateFieldB.setText("");
        totalPaidViewA.setText("");
        totalInterestViewA.setText("");
        emiViewA.setText("");
        totalPaidViewB.setText("");
        totalInterestViewB.setText("");
        emiViewB.setText("");
    }
    /**
     * The view and object declarations required for logic.
     */
    TextView totalPaidViewA;
    TextView totalInterestViewA;
    TextView emiViewA;
    EditText principalFieldA;
    EditText termFieldA;
    EditText rateFieldA;
    TextView totalPaidViewB;
    TextView totalInterestViewB;
    TextView emiViewB;
    EditText principalFieldB;
    EditText termFieldB;
    EditText rateFieldB;
    Button emailButton;
    Button smsButton;
    Button shareButton;
    NumberFormat numberFormat;
    String[] currencySymbols;

    /**
     * The A and B groups mirror each other. Principal and rate hold the parsed input, while the
     * string fields hold formatted text that includes the currency symbol.
     */
    double principalA = 0;
    long termA = 0;
    double annualRateA = 0.0D;
    double emiA = 0.0D;
    String totalPaidAmountA;
    String totalInterestAmountA;
    String parameterValueA;

    double principalB = 0;
    long termB = 0;
    double annualRateB = 0.0D;
    double emiB = 0.0D;
    String totalPaidAmountB;
    String totalInterestAmountB;
    String parameterValueB;
    /**
     * The symbol includes a trailing space and is set by loadCurrencyFormat.
     */
    String currencySymbol;
    String summaryA;
    String summaryB;
    String emailMessage;
    com.google.android.gms.ads.AdView adView;

}
