/*
 * Fetches a JSON array of loan offers from AppLinks.loanOfferUrl, turns each element into an
 * InfoRecord and shows them in a list whose rows open a details screen. onCreate wires the views
 * and calls reloadRecords, which clears records and then calls fetchRecords; that starts a
 * DownloadTask only when a network is connected. The task downloads on a background thread through
 * downloadText and readStream, then parses and binds on the main thread, where records, the list
 * view and the progress dialog are touched. records is shared by the parser, the adapter and the
 * click listener, which indexes it by row position.
 */
package nilesh.loanemicalculator;

import app.loan.AppLinks;
import app.loan.SummaryAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoListActivity extends AppCompatActivity {

    ListView listView;
    TextView emptyView;
    ProgressDialog progressDialog;

    AdView adView;

    public ArrayList<InfoRecord> records = new ArrayList<>();

    /**
     * Raw AsyncTask: doInBackground returns the downloaded text and onPostExecute hands it to
     * parseRecords, so parsing and view updates run on the main thread.
     */
    private class DownloadTask extends AsyncTask {

        protected String download(String... inputs) {
            // Stays empty when the download throws, which makes the later JSON parse fail and
            // leaves records unchanged.
            String downloadData = "";

            try {
                publishProgress(10);
                downloadData = downloadText(inputs[0]);
                publishProgress(50);
            } catch (IOException e) {
                Log.e("SIP.InfoList", "Failed to download file");
            }

            return downloadData;
        }

        /**
         * Each array element must carry every key read below; getInt, getDouble and getString
         * throw on a missing key, which ends the loop, keeps the records added before it and skips
         * the rest. Unknown interestType or loanType codes do not throw, since fromCode falls back
         * to a default.
         */
        protected void parseRecords(String response) {
            try {
                JSONArray arr = new JSONArray(response);
                Log.i("SIP.InfoList", "Number of Records: " + arr.length());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    InfoRecord rec = new InfoRecord(obj.getInt("ID"),
                            obj.getString("Name"),
                            (float) obj.getDouble("MinimumInterestRate"),
                            (float) obj.getDouble("MaximumInterestRate"),
                            InterestType.fromCode(obj.getInt("interestType")),
                            (float) obj.getDouble("ProcessingFeePercent"),
                            (float) obj.getDouble("ProcessingFeeAmount"),
                            (float) obj.getDouble("MinimumLoanAmount"),
                            (float) obj.getDouble("MaximumLoanAmount"),
                            obj.getInt("MinimumTenure"),
                            obj.getInt("MaximumTenure"),
                            obj.getString("Field1"),
                            obj.getString("Field2"),
                            obj.getString("Field3"),
                            obj.getString("Field4"),
                            LoanType.fromCode(obj.getInt("loanType")),
                            obj.getString("LogoLink"),
                            obj.getString("WebLink"),
                            obj.getString("OfferLink"),
                            obj.getString("ApplyLink"));

                    records.add(rec);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("SIP.InfoList", "Failed to get data");
            }
            // Runs whether parsing succeeded or not, so an empty or unparsable response still
            // binds an adapter and shows the empty message.
            bindAdapter();

            // The dialog was shown in onPreExecute; dismissing it here after binding closes it for
            // every completed task, including failed downloads.
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute receives a String[] directly as its varargs array, so
            // params is that same array at runtime.
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseRecords((String)o);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Wait while loading...");
            progressDialog.show();
        }
    }

    private void reloadRecords()
    {
        // Cleared before fetching so a reload does not append duplicates; the list stays empty
        // until the task's onPostExecute refills it.
        records.clear();

        fetchRecords();
    }

    private void bindAdapter()
    {
        // A fresh adapter is built on every bind from the shared records list.
        SummaryAdapter adapter = new SummaryAdapter(InfoListActivity.this, records);
        listView.setAdapter(adapter);

        // Zero records shows the empty message; any other count hides it.
        if ( records.size() < 1 )
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    public void fetchRecords()
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no connected active network, no task starts and the progress dialog is never shown;
        // only the empty message changes.
        if (networkInfo != null && networkInfo.isConnected()) {
            DownloadTask dt = new DownloadTask();
            dt.execute(new String[]{AppLinks.loanOfferUrl});
        } else {
            emptyView.setText("No internet connection");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void openRecordDetails(View view, InfoRecord rec)
    {
        Intent detailsIntent = new Intent(InfoListActivity.this, InfoDetailsActivity.class);
        // The chosen record travels to the details screen under the key RECORD.
        detailsIntent.putExtra("RECORD", rec);
        startActivity(detailsIntent);
    }

    public String readStream(InputStream stream) throws IOException
    {
        StringBuilder response = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = "";

        // readLine strips line terminators, so the lines are joined with nothing between them.
        while ( (line = reader.readLine()) != null)
            response.append(line);

        return response.toString();
    }

    /** Downloads the body of the given URL as text; returns an empty string unless the response is 200. */
    public String downloadText(String urlString) throws IOException
    {
        String result = "";

        InputStream stream = null;

        try {
            Log.i("SIP.InfoList", "Reading from URL:" + urlString);

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A read that stalls for 10 seconds or a connect that takes over 15 seconds ends in an
            // IOException, which download catches and logs.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            Log.d("SIP.InfoList", "The response is: " + response);

            // Any other status, such as 404 or 500, leaves result empty without reading the body.
            if ( response == HttpURLConnection.HTTP_OK ) {
                stream = conn.getInputStream();
                result = readStream(stream);
            }
            else
                Log.d("SIP.InfoList", "Failed to download file");
        }
        finally {
            // Closes the stream only when a 200 response opened it; the finally also runs when
            // reading throws.
            if (stream != null)
                stream.close();
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infolist);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if ( adView != null ) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }

        progressDialog = new ProgressDialog(this);

        emptyView = (TextView)findViewById(R.id.empty_list_message);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int pos, long id) {
                // pos indexes records directly, which holds because the adapter was built from
                // this same list.
                InfoRecord selectedRecord = records.get(pos);
                openRecordDetails(view, selectedRecord);
            }
        });

        reloadRecords();
    }

    /**
     * Maps the integer loanType field of the feed to a loan kind.
     */
    public enum LoanType {
        HOME_LOAN, PERSONAL_LOAN, CAR_LOAN, GOLD_LOAN, EDUCATIONAL_LOAN;

        /**
         * Codes 0 to 4 map in declaration order; any other value, such as 7 or -1, falls back to
         * HOME_LOAN instead of throwing.
         */
        public static LoanType fromCode(int code) {
            switch (code) {
                case 0:
                    return HOME_LOAN;
                case 1:
                    return PERSONAL_LOAN;
                case 2:
                    return CAR_LOAN;
                case 3:
                    return GOLD_LOAN;
                case 4:
                    return EDUCATIONAL_LOAN;
                default:
                    return HOME_LOAN;
            }
        }
    };

    public enum InterestType {
        FLOATING, FIXED;

        /**
         * 0 gives FLOATING and 1 gives FIXED; any other code, for example 2, also gives FLOATING.
         */
        public static InterestType fromCode(int code ) {
            switch ( code ) {
                case 0: return  FLOATING;
                case 1: return FIXED;
                default:
                    return FLOATING;
            }
        }
    };
}
