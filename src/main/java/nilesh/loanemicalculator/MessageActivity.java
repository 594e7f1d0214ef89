/*
 * Shows one stored message, chosen by the RECORD_ID extra, with a title, description, date line
 * and read-more button, and lets the user share it or open its link. onCreate loads the row
 * through loadMessage, which opens and closes the database around a single query, and finishes at
 * once when nothing is found. The loaded Offer is kept in message and read later by the share and
 * link actions.
 */
package nilesh.loanemicalculator;

import app.db.loan.DBAdapter;
import app.loan.Offer;
import app.loan.ShareHelper;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MessageActivity extends AppCompatActivity {

  DBAdapter dbHelper;
  int recordId;
  Offer message;

  TextView titleView;
  TextView messageView;
  TextView dateView;
  Button readMoreButton;

  AdView adView;

  private void openUrl(String url) {

    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    }
    catch ( Exception e ) {
      // Any failure, such as no app able to view the Uri, is logged and the screen stays open.
      Log.e("Help", "Error while opening the URL:" + e.getMessage() );
    }
  }

  public void OpenWebURL(View view) {
    // Uses the link of the message loaded in onCreate.
    openUrl(message.link);
  }

  public Offer loadMessage(int id)
  {
    // The database is opened for this one lookup and closed again before returning.
    dbHelper.open();

    Offer ret = null;
    Cursor records = dbHelper.messageTable.getMessage(id);
    if (records.moveToFirst()) {
      // Fields come from the first seven columns in order; any further matching row is ignored.
      ret = new Offer(records.getInt(0),
        records.getString(1),
        records.getString(2),
        records.getInt(3),
        records.getInt(4),
        records.getInt(5),
        records.getString(6));
    } else {
      // No row leaves ret null; the caller finishes the activity in that case.
      Toast.makeText(this, "No message found", Toast.LENGTH_LONG).show();
    }
    records.close();

    dbHelper.close();

    return ret;
  }

  public void shareMessage() {
    try {
      // The shared body joins the description, the words Read More and the link on separate lines,
      // then formats that with the app name and link into tell_friends_message.
      ShareHelper.shareText(MessageActivity.this,
        message.title,
        getResources().getString(R.string.tell_friends_message,
          message.description + "\n" + "Read More" + "\n" + message.link,
          getResources().getString(R.string.app_name),
          getResources().getString(R.string.app_link)));
    } catch (Exception e) {
      Log.e("Message", "Share details failed :" + e.getMessage());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    FloatingActionButton shareButton = (FloatingActionButton) findViewById(R.id.fab);
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareMessage();
      }
    });

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    adView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    if ( adView != null ) {
      adView.setVisibility(View.VISIBLE);
      adView.loadAd(adRequest);
    }

    // Load the layout items
    titleView = (TextView) findViewById(R.id.title_text);
    messageView = (TextView) findViewById(R.id.description_text);
    dateView = (TextView) findViewById(R.id.date_line);
    readMoreButton = findViewById(R.id.button_read_more);

    // Load the DB records
    dbHelper = new DBAdapter(this);
    // A missing extra reads as id 0.
    recordId = getIntent().getIntExtra("RECORD_ID", 0);
    Log.i("Message", "Record ID:" + recordId);

    message = loadMessage(recordId);

    // Nothing to show when the record does not exist
    if (message == null) {
      // The return is needed because finish does not stop the rest of onCreate, and the lines
      // below would dereference a null message.
      finish();
      return;
    }

    titleView.setText(message.title);
    messageView.setText(message.description);
    dateView.setText(message.term.toString());

    // Only links longer than three characters show the button, so an empty link or one like n/a
    // keeps it hidden.
    if (message.link.length() > 3)
      readMoreButton.setVisibility(View.VISIBLE);
    else
      readMoreButton.setVisibility(View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_message, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId() ) {
      case R.id.action_share:
        shareMessage();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
