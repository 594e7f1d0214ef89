/*
 * Drives the home screen in one Robolectric test. It checks the heading text, taps each of the
 * eight list positions and checks which activity each one starts, then clicks every toolbar menu
 * item and inspects the intent it sends. The shadow activity keeps started intents in a queue, and
 * getNextStartedActivity takes the next one, so each click is followed by exactly one read, in
 * order. The last part lets the package manager resolve only the two web URLs, so rate and
 * more-apps must use them instead of the market URLs.
 */
package nilesh.loanemicalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.loan.AppLinks;

/** Home: version title, the eight options in order, the toolbar menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void titleOptionsAndMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity home = shadowOf(main);
        assertEquals("Loan EMI Calculator 1.0", ((TextView) main.findViewById(R.id.welcome_text)).getText().toString());

        // The array order is the list order: entry i is the screen that position i must start.
        Class<?>[] screens = {CalculatorActivity.class, RefinanceActivity.class, CompareActivity.class,
                EMICalculatorActivity.class, AddRecordActivity.class, ViewRecordActivity.class,
                InfoListActivity.class, Blog2Activity.class};
        ListView options = main.findViewById(R.id.listView);
        // Checking the count first catches a list with extra or missing options, which the loop
        // alone would not notice.
        assertEquals(screens.length, options.getCount());
        for (int pos = 0; pos < screens.length; pos++) {
            // This calls the list's item click listener for that position, as a tap would.
            shadowOf(options).performItemClick(pos);
            assertEquals(screens[pos].getName(), home.getNextStartedActivity().getComponent().getClassName());
        }

        home.clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
        home.clickMenuItem(R.id.action_offers);
        assertEquals(InfoListActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());

        home.clickMenuItem(R.id.action_share_app);
        Intent chooser = home.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the shared text is read from
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("app: " + main.getString(R.string.app_link)));

        home.clickMenuItem(R.id.action_feedback);
        Intent mail = home.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Feedback on Loan EMI Calculator, version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        home.clickMenuItem(R.id.action_rate);
        // Activity checking is off at this point, so the first choice, the market URL, is started
        // even though nothing handles it.
        assertEquals(AppLinks.marketRateUrl, home.getNextStartedActivity().getDataString());
        home.clickMenuItem(R.id.action_more_apps);
        assertEquals(AppLinks.marketDeveloperUrl, home.getNextStartedActivity().getDataString());

        // no store app: only web pages resolve
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), only intents that have a ResolveInfo can start. Only these
        // two web intents get one, so the market URLs no longer resolve.
        for (String web : new String[]{AppLinks.webRateUrl, AppLinks.webDeveloperUrl})
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // The same menu items now have to reach the web URLs.
        home.clickMenuItem(R.id.action_rate);
        assertEquals(AppLinks.webRateUrl, home.getNextStartedActivity().getDataString());
        home.clickMenuItem(R.id.action_more_apps);
        assertEquals(AppLinks.webDeveloperUrl, home.getNextStartedActivity().getDataString());
    }
}
