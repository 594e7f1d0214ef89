/*
 * Tests the loan offers list against a local HTTP server that returns a stub file. It also covers
 * the offer details screen, a server that is not listening and a disconnected network. serve()
 * binds an ephemeral loopback port and points the static AppLinks.loanOfferUrl at it. tearDown
 * puts the URL back and stops the server, because the static field outlives each test. openOffers
 * reaches the list through home position 6, then alternates sleeping and idling the main looper
 * until the loading dialog closes, since the list fills asynchronously.
 */
package nilesh.loanemicalculator;

import static nilesh.loanemicalculator.LoanSteps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.loan.AppLinks;

/** Loan offers from the offer server on loopback, the details screen, server down, no network. */
@RunWith(RobolectricTestRunner.class)
public class LoanOffersTest {
    /**
     * Captured when the instance is created, before any test changes the static URL.
     */
    private final String savedUrl = AppLinks.loanOfferUrl;
    private HttpServer server;

    @After
    public void tearDown() {
        AppLinks.loanOfferUrl = savedUrl;
        // server is null when a test stopped it itself, or never called serve().
        if (server != null) server.stop(0);
    }

    private void serve() throws Exception {
        // The stub path is resolved against the working directory of the test run.
        byte[] body = Files.readAllBytes(Paths.get("stubs/offerserver/api/loanoffer"));
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/loanoffer", ex -> {
            // Every request to the context gets status 200 and the same bytes, with a fixed length
            // equal to the body size.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The real port is known only after binding, so the URL is built here.
        AppLinks.loanOfferUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/loanoffer";
    }

    /** Opens the offers screen from home option 7 and waits until its loading dialog closes. */
    private InfoListActivity openOffers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 6 is the seventh home option, the offers list in HomeTest's order.
        shadowOf((ListView) main.findViewById(R.id.listView)).performItemClick(6);
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits at most 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so
        // callbacks posted by the load can dismiss the dialog. The loop ends at once if no dialog
        // is showing.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /**
     * Builds the details screen from any intent: the one the list started, or one made by hand.
     */
    private Activity details(Intent intent) {
        return Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void listsOffersAndOpensThem() throws Exception {
        serve();
        InfoListActivity list = openOffers();
        ListView listView = list.findViewById(R.id.listView);
        // The stub the server returns yields three rows.
        assertEquals(3, listView.getCount());
        // A null convert view makes the adapter inflate and bind a fresh row for position 1.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Example Personal Credit", text(row, R.id.nameView));
        assertEquals("Rate 10.5% - 16%", text(row, R.id.firstView));
        assertEquals("Tenure 1 - 5 years", text(row, R.id.secondView));
        assertEquals("Processing fee 1.5%", text(row, R.id.thirdView));
        assertEquals("Fixed rate", text(row, R.id.fourthView));

        // offer 1 has an offer link; offer 2's is "-", so its web link opens
        String[] opens = {"https://homefinance.example.com/offer", "https://personalcredit.example.com/"};
        // Only the first two offers are opened, one for each link case in opens.
        for (int pos = 0; pos < 2; pos++) {
            shadowOf(listView).performItemClick(pos);
            Activity details = details(shadowOf(list).getNextStartedActivity());
            View screen = details.getWindow().getDecorView();
            // The details screen must show the fields of the record the list holds at that
            // position.
            assertEquals(list.records.get(pos).loanName, text(screen, R.id.inDetail_loanName));
            assertEquals(list.records.get(pos).startDate, text(screen, R.id.inDetail_startDate));
            assertEquals(list.records.get(pos).currency, text(screen, R.id.inDetail_detailCurrency));
            Button link = details.findViewById(R.id.inDetail_link);
            assertEquals(View.VISIBLE, link.getVisibility());
            // Tapping the link starts an ACTION_VIEW intent for the chosen URL.
            link.performClick();
            Intent view = shadowOf(details).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(opens[pos], view.getDataString());
            ((ViewGroup) link.getParent()).getChildAt(0).performClick(); // the other button: close
            assertTrue(details.isFinishing());
        }

        // both links short: no link button
        InfoRecord shortLinks = list.records.get(0);
        shortLinks.defaultUrl = "";
        shortLinks.preferredUrl = "-";
        // The edited record is passed directly under the "RECORD" extra, without going through the
        // list.
        Activity details = details(new Intent().putExtra("RECORD", shortLinks));
        assertEquals(View.GONE, details.findViewById(R.id.inDetail_link).getVisibility());
    }

    @Test
    public void serverDownLeavesListEmpty() throws Exception {
        // Starting and then stopping the server leaves the URL pointing at a loopback port with
        // nothing listening. Setting server to null keeps tearDown from stopping it twice.
        serve();
        server.stop(0);
        server = null;
        InfoListActivity list = openOffers();
        // A loading dialog must have been shown, and it must be closed after the failed fetch.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected Wi-Fi. No server is started, so the only
        // expected outcome is the empty-list message.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        InfoListActivity list = openOffers();
        TextView empty = list.findViewById(R.id.empty_list_message);
        assertEquals("No internet connection", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
