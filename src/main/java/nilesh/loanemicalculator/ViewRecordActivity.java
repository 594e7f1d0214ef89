/*
 * Lists every saved loan and starts adding or editing one. loadRecords builds a LoanCalculator2
 * from each database loan row. When exactly one repayment row exists for the current month, it
 * attaches that row as the loan's summary. refreshList reloads into the shared records list,
 * rebinds the list adapter and toggles the empty message. The add button and item taps open
 * AddRecordActivity for a result under one request code, and the list reloads only on RESULT_OK.
 * The share action joins the formatted details of all records into one text.
 */
package nilesh.loanemicalculator;

import app.db.loan.DBAdapter;
import app.loan.AmortizationRow;
import app.loan.LoanCalculator2;
import app.loan.LoanListAdapter;
import app.loan.ShareHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ViewRecordActivity extends AppCompatActivity {

    DBAdapter database;
    /**
     * The adapter, the item click handler and shareRecords all use this list, so an item's list
     * position is its index here.
     */
    public ArrayList<LoanCalculator2> records = new ArrayList<>();
    /**
     * Add and edit share this code, so onActivityResult cannot tell them apart and reloads in both
     * cases.
     */
    int requestCode = 1;
    ListView recordList;
    TextView emptyText;
    String shareText;
    /**
     * The number format uses the default locale and is limited to two fraction digits in onCreate.
     */
    NumberFormat numberFormat;
    AdView adView;

    private void refreshList() {
        // loadRecords only appends, so clearing first prevents duplicates on each refresh.
        records.clear();
        loadRecords();
        // A new adapter is created on every refresh rather than notifying the old one.
        LoanListAdapter adapter = new LoanListAdapter(this, records);
        recordList.setAdapter(adapter);

        //Show empty message
        if (records.size() < 1) {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
    }

    public void openAddRecord() {
        Intent intent = new Intent(this, AddRecordActivity.class);
        // An add request carries no record id.
        intent.putExtra("OPERATION", "ADD");
        startActivityForResult(intent, requestCode);
    }

    public void loadRecords() {
        Calendar today = Calendar.getInstance();
        // The label has the form <short month>'<two-digit year>, made from the year's digits after
        // the first two. Locale.US keeps the month name in English whatever the device language
        // is.
        String monthLabel = String.valueOf(today.get(Calendar.YEAR)).substring(2);
        String currentMonth = today.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
        monthLabel = currentMonth + "'" + monthLabel;

        // The database is opened for this whole read and closed after both cursors are done.
        database.open();

        Cursor cursor = database.loanTable.getAllLoans();

        if (cursor.moveToFirst()) {
            do {
                // Columns are read by fixed position, so they must match the column order of
                // getAllLoans. Column 0 is the loan id, which is also used for the repayment
                // lookup.
                LoanCalculator2 loan = new LoanCalculator2(cursor.getInt(0), cursor.getString(1),
                        cursor.getDouble(2), cursor.getDouble(3), cursor.getInt(4),
                        cursor.getInt(5), cursor.getInt(6), cursor.getDouble(7), cursor.getDouble(8),
                        cursor.getDouble(9), cursor.getInt(10), cursor.getInt(11));

                Cursor repaymentCursor = database.repaymentTable.getRepaymentsByMonth(cursor.getInt(0), monthLabel);

                // A summary is attached only when exactly one row matches. Zero or several rows
                // leave loan.summary as the constructor set it.
                if (repaymentCursor.getCount() == 1) {
                    Log.i("View", "Reading repayment records from database");
                    if (repaymentCursor.moveToFirst())
                        do {
                            AmortizationRow summary = new AmortizationRow(repaymentCursor.getInt(0), repaymentCursor.getInt(2),
                                    repaymentCursor.getString(3),
                                    repaymentCursor.getDouble(4), repaymentCursor.getDouble(5), repaymentCursor.getDouble(6),
                                    repaymentCursor.getDouble(7), repaymentCursor.getDouble(8), repaymentCursor.getDouble(9),
                                    repaymentCursor.getDouble(10));
                            loan.summary = summary;

                            Log.i("View", "Current Repayment Balance:" + repaymentCursor.getDouble(4) + " Installment No." + repaymentCursor.getInt(2) + " Month:" + repaymentCursor.getString(3));
                        } while (repaymentCursor.moveToNext());
                }
                // Each repayment cursor is closed inside the loop, one for each loan.
                repaymentCursor.close();

                records.add(loan);
            } while (cursor.moveToNext());
        }
        cursor.close();

        database.close();
    }

    public void editRecord(View view, LoanCalculator2 loan) {
        Intent intent = new Intent(this, AddRecordActivity.class);
        intent.putExtra("OPERATION", "EDIT");
        // An edit request passes the loan's id, and AddRecordActivity receives "EDIT" as the
        // operation.
        intent.putExtra("RECORD_ID", loan.getLoanId());
        startActivityForResult(intent, requestCode);
    }

    public void shareRecords() {
        try
        {
            // The text restarts empty on each share. Each record fills the placeholders in this
            // order: name, principal, tenure months, rate, EMI, total interest and total paid. All
            // are formatted numbers except the month count.
            shareText="";
            for (LoanCalculator2 record : records) {
                shareText += getResources().getString(R.string.shared_loan_details,
                        record.name,
                        numberFormat.format(record.principal),
                        record.tenureMonths,
                        numberFormat.format(record.annualRate),
                        numberFormat.format(record.emi),
                        numberFormat.format(record.totalInterest),
                        numberFormat.format(record.totalPaid));
            }

            // The app share link is appended once after all records. Any exception in building or
            // sending is logged and nothing is shared.
            ShareHelper.shareText(this, getResources().getString(R.string.share_subject), shareText + getResources().getString(R.string.share_body, getResources().getString(R.string.app_share_url)));
        }
        catch (Exception ex)
        {
            Log.e("View", "Share details failed :"+ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed add or edit leaves the list as it was.
        if (requestCode == this.requestCode)
        {
            if (resultCode == RESULT_OK)
            {
                refreshList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Get the root view
        DrawerLayout drawerLayout = findViewById(R.id.drawer);
        // Back closes an open start drawer first. Only when the drawer is closed does the activity
        // handle back normally.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            // Close the pane
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_record);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(myToolbar);

        FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddRecord();
            }
        });

        adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        emptyText = findViewById(R.id.empty_list_message);
        recordList = findViewById(R.id.items_list);

        // Get number format
        numberFormat = NumberFormat.getInstance();
        // For a DecimalFormat, a value such as 1234.5678 prints with at most two decimals, for
        // example "1,234.57" in an English locale.
        if (numberFormat instanceof DecimalFormat)
        {
            numberFormat.setMaximumFractionDigits(2);
        }

        // The adapter must exist before refreshList, which opens it through loadRecords.
        database = new DBAdapter(this);

        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes records directly, which holds because the adapter
                // was built from this same list.
                editRecord(view, records.get(position));
            }
        });

        // This is the first load. Later loads happen only through onActivityResult.
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_loan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share_record:
                shareRecords();
                return true;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
