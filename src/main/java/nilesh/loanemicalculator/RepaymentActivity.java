/*
 * Lists the installments of a loan received in the launching intent and lets the user edit one of
 * them. A tap opens RepaymentDetailsActivity with that row. When it returns RESULT_OK with an
 * edited row, a dialog asks for confirmation. Either answer passes the row and a flag to the
 * loan's recalculate, saves the loan to the database, sets this screen's result to OK and redraws
 * the list. selectedRepayment carries the edited row from onActivityResult to applyRepayment.
 */
package nilesh.loanemicalculator;

import app.db.loan.DBAdapter;
import app.loan.AmortizationAdapter;
import app.loan.AmortizationRow;
import app.loan.LoanCalculator2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RepaymentActivity extends AppCompatActivity {
    AdView adView;
    ListView repaymentList;
    LoanCalculator2 loan;
    /**
     * Set in onActivityResult before the dialog is shown, and read when a dialog button calls
     * applyRepayment.
     */
    AmortizationRow selectedRepayment;

    DBAdapter database;

    private void loadRepayments(){
        // A new adapter on each call shows whatever loan.installments holds after a recalculation.
        AmortizationAdapter adapter = new AmortizationAdapter(this, loan.installments);

        repaymentList.setAdapter(adapter);
    }

    public void showConfirmDialog(AmortizationRow repayment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The message includes the interest rate of the edited row.
        builder.setMessage(getResources().getString(R.string.update_loan_confirmation, repayment.interestRate));

        // Both buttons apply the edited row; they differ only in the flag handed to
        // loan.recalculate.
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                applyRepayment(true);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                applyRepayment(false);
            }
        });

        AlertDialog confirmDialog = builder.create();
        confirmDialog.show();

    }
    public void openRepaymentDetails(AmortizationRow repayment)
    {
        // Request code 1 ties the reply to the check in onActivityResult; the row travels as a
        // Parcelable under the key Repayment.
        Intent intent = new Intent(RepaymentActivity.this, RepaymentDetailsActivity.class);

        //pass the repayment to be displayed to the activity
        intent.putExtra("Repayment", repayment);

        // Now, go to the other activity
        startActivityForResult(intent, 1);
    }

    public void applyRepayment(Boolean recalculate) {
        //recalcualte loan amortization table after this repayment
        loan.recalculate(selectedRepayment, recalculate);

        //update the loan in db
        database.updateLoan(loan);

        // RESULT_OK tells the screen that started this one that the loan was changed and saved.
        setResult(RESULT_OK);
        loadRepayments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result, or a reply without a Repayment_M row, changes nothing.
        if (requestCode==1)
        {
            if (resultCode==RESULT_OK)
            {
                // Add the data received from the other Activity into the list.
                selectedRepayment = (AmortizationRow) data.getParcelableExtra("Repayment_M");
                if (selectedRepayment != null) {
                    Log.d("Loan.Repayment", "Additional Loan amount:" + selectedRepayment.additionalAmount);
                    Log.d("Loan.Repayment", "Interest Rate:" + selectedRepayment.interestRate);
                    Log.d("Loan.Repayment", "Payment:" + selectedRepayment.paidEmi);

                    showConfirmDialog(selectedRepayment);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repayment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (adView!= null) {
            adView.setVisibility(View.VISIBLE);
            adView .loadAd(adRequest);
        }

        repaymentList = (ListView)findViewById(R.id.listView);
        // The loan must arrive as a Parcelable under the key Loan, because loadRepayments and the
        // click listener dereference it.
        loan = getIntent().getParcelableExtra("Loan");

        //instantiate DB table objects
        database= new DBAdapter(this);

        repaymentList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // position indexes loan.installments, the same list the adapter shows.
                AmortizationRow repayment = loan.installments.get(position);
                openRepaymentDetails(repayment);
            }
        });

        loadRepayments();
    }

}
