/*
 * Shows a list of up to 20 stored messages, and on a fresh launch that carries extras it first
 * stores the incoming title, message and link under today's date. The database is opened and
 * closed around each insert and each read, so no connection is held between calls. Rows become
 * Offer objects in messages, and that list both feeds the list adapter and resolves taps by
 * position. A tap opens MessageActivity for the tapped record, and the back key closes the
 * navigation drawer before it leaves the screen.
 */
package nilesh.loanemicalculator;

import app.db.loan.DBAdapter;
import app.loan.Offer;
import app.loan.SavedLoanAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class MessageListActivity extends AppCompatActivity {
    DBAdapter database;
    ListView messageList;
    AdView adView;

    /**
     * Raw list that refreshList clears and refills; the click listener casts its entries back to
     * Offer, so only Offer instances may be added.
     */
    public ArrayList messages = new ArrayList();


    /**
     * Returns true whether or not the insert worked; insertMessage only logs a failure.
     */
    private boolean saveMessage(String subject, String message, String link)
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1: a message saved in March stores month 3,
        // not 2. The date is the device's local date at save time.
        insertMessage(subject,message,calendar.get(Calendar.YEAR) ,calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), link);

        return true;
    }

    private void refreshList()
    {
        // Clearing first stops a second call from appending the same rows again.
        messages.clear();

        //load up to 20 messages
        loadMessages(20);

        //create an adapter for the listview
        SavedLoanAdapter adapter = new SavedLoanAdapter(this, messages);

        //add the adapter to list view
        messageList.setAdapter(adapter);
    }

    public void insertMessage(String subject, String message, int year, int month, int day, String link)
    {
        try {
            Log.i("Message", "Add Message Record. Message:"+message);

            // ---add a record---
            database.open();

            long id;
            id =database.messageTable.insertMessage(subject, message, year, month, day, link);

            // A negative id means the insert failed; the outcome is only logged, never shown to
            // the user.
            if (id >=0 ) {
                Log.i("Message", "Add successful.");
            }
            else {
                Log.i("Message", "Add failed.");
            }

            database.close();

        } catch (Exception ex) {
            // Any exception from open or insert is logged and swallowed, so the caller cannot tell
            // that the save failed.
            Log.e("Message", "Exception" + ex.getMessage());
        }
    }

    public void loadMessages(int maxRecords) {
        Cursor cursor;

        database.open();

        cursor = database.messageTable.getMessages(maxRecords);

        // moveToFirst is false for an empty result, which skips the loop and leaves messages
        // empty.
        if (cursor.moveToFirst()) {
            do  {
                // Columns are read by index as an int, two strings and then three ints, in the
                // Offer constructor's argument order; a change to the query's column order must be
                // mirrored here.
                Offer offer = new Offer(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));

                messages.add(offer);
            }
            while (cursor.moveToNext());
        };
        cursor.close();

        database.close();
    }

    public void openMessage(View view, Offer offer)
    {
        Intent intent = new Intent(MessageListActivity.this, MessageActivity.class);// New activity
        // Only the record id is passed, under the key RECORD_ID.
        intent.putExtra("RECORD_ID", offer.getId());

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer =  findViewById(R.id.drawerLayout);
        // With the drawer open, back only closes it; otherwise the default handling leaves the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messagelist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setVisibility(View.VISIBLE);
        adView .loadAd(adRequest);

        messageList= findViewById(R.id.listView);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // position indexes messages directly, which holds because the adapter was built
                // from this same list in the same order.
                Offer offer = (Offer) messages.get(position);
                openMessage(view, offer);
            }
        });

        //instantiate DB table objects
        database= new DBAdapter(this);

        // The save must come after the DBAdapter is created above and before refreshList, so that
        // the incoming message is already in the list it shows. A screen recreated from saved state
        // has stored it already.
        Bundle extras = getIntent().getExtras();
        if(extras != null && savedInstanceState == null)
        {
            // Every extra is logged before the title, message and link keys are read.
            for (String key: getIntent().getExtras().keySet())
            {
                Log.d("Message", "Key: " + key + " Value: " + getIntent().getExtras().get(key));
            }

            String message = getIntent().getExtras().getString("message");
            saveMessage(getIntent().getExtras().getString("title"), message, getIntent().getExtras().getString("link"));
        }
        refreshList();
    }
}
