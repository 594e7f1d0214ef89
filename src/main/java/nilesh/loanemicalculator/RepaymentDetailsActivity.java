/*
 * Shows one installment row passed in under Repayment and lets the user change its additional
 * amount, interest rate and payment. onCreate fills the fields, using a whole-number format for
 * read-only amounts and a two-decimal format for editable ones, and setupFormats must prepare both
 * first. UpdateDetails writes the parsed values into the same row object and returns it under
 * Repayment_M with RESULT_OK. onCancel returns RESULT_CANCELED with no data, which
 * RepaymentActivity ignores.
 */
package nilesh.loanemicalculator;

import app.loan.AmortizationRow;

import android.content.Intent;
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
import java.util.Locale;

public class RepaymentDetailsActivity extends AppCompatActivity {
    TextView termText;
    TextView dateText;
    TextView balanceText;
    EditText additionalAmountInput;
    EditText interestRateInput;
    EditText paymentInput;
    TextView principalText;
    TextView interestText;
    Button updateButton;
    Button cancelButton;

    NumberFormat wholeNumberFormat;
    NumberFormat decimalFormat;

    AdView adView;
    /**
     * Received in onCreate, edited in place by UpdateDetails and sent back whole.
     */
    AmortizationRow repayment;

    /**
     * Read-only amounts use whole numbers. Editable fields use up to 2 decimals without grouping,
     * with a decimal point in every locale, so 12345.678 shows as "12345.68"; a grouped
     * "12,345.68" or a decimal comma would fail Float.parseFloat in UpdateDetails.
     */
    private void setupFormats()
    {
        try
        {
            wholeNumberFormat = NumberFormat.getInstance();
            if(wholeNumberFormat instanceof DecimalFormat) {
                wholeNumberFormat.setMaximumFractionDigits(0);
            }

            decimalFormat = NumberFormat.getInstance(Locale.US);
            if(decimalFormat instanceof DecimalFormat) {
                decimalFormat.setMaximumFractionDigits(2);
                decimalFormat.setGroupingUsed(false);
            }
        }
        catch (Exception ex)
        {
            Log.e("RepaymentDetails","load shared preferences failed :" +  ex.getMessage());
        }
    }

    public void UpdateDetails(View view)
    {
        // Float.parseFloat throws on empty or non-numeric text; the screen then stays open and
        // nothing is sent back.
        try {
            // Each field is assigned as soon as it parses, so if a later field fails, the earlier
            // ones are already changed on this object, though it is not sent back.
            float additional = Float.parseFloat(additionalAmountInput.getText().toString());
            repayment.additionalAmount = additional;

            float interestRate = Float.parseFloat(interestRateInput.getText().toString());
            repayment.interestRate = interestRate;

            float payment = Float.parseFloat(paymentInput.getText().toString());
            repayment.paidEmi = payment;
        } catch (NumberFormatException ex) {
            Log.e("RepaymentDetails", "Update failed :" + ex.getMessage());
            return;
        }

        //send the the updated repayments information back to the caller
        Intent resultIntent = new Intent();
        // The whole row goes back, so the caller receives its term, label and balance unchanged
        // alongside the edited values.
        resultIntent.putExtra("Repayment_M", repayment);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * No data is returned; RepaymentActivity acts only on RESULT_OK.
     */
    public void onCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repayment_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (adView!= null) {
            adView.setVisibility(View.VISIBLE);
            adView .loadAd(adRequest);
        }

        //retrieve the amortization object to be displayed from the calling element
        repayment = getIntent().getParcelableExtra("Repayment");

        //initialize the user interface elements
        termText= (TextView) findViewById(R.id.termText);
        dateText= (TextView) findViewById(R.id.dateText);
        balanceText= (TextView) findViewById(R.id.beginningBalanceText);

        additionalAmountInput= (EditText) findViewById(R.id.additionalAmountInput);
        interestRateInput= (EditText) findViewById(R.id.interestRateInput);
        paymentInput= (EditText) findViewById(R.id.paymentInput);

        principalText= (TextView) findViewById(R.id.principalText);
        interestText = (TextView) findViewById(R.id.interestText);

        updateButton = (Button) findViewById(R.id.updateButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);

        // setupFormats must run before the formatting calls below, which would otherwise meet null
        // formats.
        setupFormats();

        //now load amortization object data into the corresponding user interface elements
        termText.setText(Integer.toString(repayment.installmentNo));
        // These reads need the Repayment extra; without it repayment is null and onCreate throws.
        dateText.setText(repayment.label);
        balanceText.setText(wholeNumberFormat.format(repayment.balance));

        // Trailing zeros are not padded, so 2500.5 shows as 2500.5 and 0 as 0.
        additionalAmountInput.setText(decimalFormat.format(repayment.additionalAmount));
        interestRateInput.setText(decimalFormat.format(repayment.interestRate));
        paymentInput.setText(decimalFormat.format(repayment.paidEmi));

        principalText.setText(wholeNumberFormat.format(repayment.interest));
        interestText.setText(wholeNumberFormat.format(repayment.principalPart));
    }

}
