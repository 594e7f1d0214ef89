/*
 * Tests messages. It seeds the message table with 20 old rows, then opens the message list with a
 * start intent that carries a title, text and link. It follows that message through its detail
 * screen, the read-more link and the share button. The list is recreated once to show that the
 * incoming message is stored only once. A second list opened with a three-character link checks
 * that read more is hidden.
 */
package nilesh.loanemicalculator;

import static nilesh.loanemicalculator.LoanSteps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.db.loan.DBAdapter;
import app.loan.Offer;

/** Messages: a message from the start intent is stored and listed, opened, read more, shared. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Builds a start intent with the "title", "message" and "link" extras the list screen reads.
     */
    private static Intent message(String title, String text, String link) {
        return new Intent().putExtra("title", title).putExtra("message", text).putExtra("link", link);
    }

    @Test
    public void storesListsOpensAndShares() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        // Twenty rows with an old date and an empty link; together with the new message, that
        // makes 21 stored.
        for (int i = 0; i < 20; i++) db.messageTable.insertMessage("Old " + i, "old", 2020, 1, 1, "");
        db.close();

        // turning the screen doesn't store the message again
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                message("Rates cut", "Home loan rates are lower.", "https://loanapp.example/news")).setup().recreate().get();
        ListView listView = list.findViewById(R.id.listView);
        // Twenty rows are shown although 21 are stored. They are newest first, and position 19 is
        // Old 1, so Old 0 is left out.
        assertEquals(20, listView.getCount());
        assertEquals("Rates cut", ((Offer) listView.getItemAtPosition(0)).title);
        assertEquals("Old 19", ((Offer) listView.getItemAtPosition(1)).title);
        assertEquals("Old 1", ((Offer) listView.getItemAtPosition(19)).title);
        Calendar now = Calendar.getInstance();
        // Today's date as dd/MM/yyyy, with the month counted from 1; the new message must carry
        // this date.
        String today = String.format("%02d/%02d/%04d", now.get(Calendar.DATE), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));

        shadowOf(listView).performItemClick(0);
        Activity msg = Robolectric.buildActivity(MessageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Rates cut", text(msg, R.id.title_text));
        assertEquals("Home loan rates are lower.", text(msg, R.id.description_text));
        // The detail screen shows the date stored with the message, which is today's.
        assertEquals(today, text(msg, R.id.date_line));

        View readMore = msg.findViewById(R.id.button_read_more);
        assertEquals(View.VISIBLE, readMore.getVisibility());
        readMore.performClick();
        Intent open = shadowOf(msg).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://loanapp.example/news", open.getDataString());

        msg.findViewById(R.id.fab).performClick();
        Intent share = shadowOf(msg).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is read from the intent the chooser wraps.
        String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Home loan rates are lower.") && shared.contains("https://loanapp.example/news"));

        // a link of three characters hides read more
        list = Robolectric.buildActivity(MessageListActivity.class, message("Short", "No link.", "abc")).setup().get();
        listView = list.findViewById(R.id.listView);
        shadowOf(listView).performItemClick(0);
        msg = Robolectric.buildActivity(MessageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Short", text(msg, R.id.title_text));
        assertEquals(View.GONE, msg.findViewById(R.id.button_read_more).getVisibility());
    }
}
