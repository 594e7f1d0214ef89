/*
 * Static helpers shared by the screen tests. open and fromHome pass a started intent through a
 * Parcel before building the target activity, and back returns a finished screen's result the same
 * way, so screens receive copies of extras rather than the objects that were put in. noonOn shifts
 * the default time zone so that local time reads noon on a chosen day. restore undoes that, along
 * with the app's reminder time and night mode, so tests that change them call it afterwards.
 * assertDailyAlarmAt checks the single repeating alarm against the shifted local clock.
 */
package nilesh.loanemicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import app.loan.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Steps the screen tests share: screens, views, files, the clock and the alarm. */
public class LoanSteps {

    /** The intent as another activity receives it: through a Parcel, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        // When nothing was started, the null stays null.
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise the read would start at the
        // end of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Custom Parcelable extras are unmarshalled with this loader when they are read, so app
        // classes such as records can be found.
        copy.setExtrasClassLoader(LoanSteps.class.getClassLoader());
        return copy;
    }

    /** Builds and starts the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        Intent intent = delivered(shadowOf(from).getNextStartedActivity());
        // The target class comes from the intent's explicit component. asSubclass throws if that
        // class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps home list position {@code position} and starts the screen it asks for. */
    public static <T extends Activity> T fromHome(int position) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.listView)).performItemClick(null, position, 0);
        return open(home);
    }

    /**
     * FileProvider caches each authority's root statically, while every Robolectric test gets a new
     * files dir: clear it so a root from an earlier test doesn't refuse this test's files.
     */
    public static void clearFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Puts back the time zone, reminder time and night mode that a test changed. */
    public static void restore(TimeZone zone) {
        TimeZone.setDefault(zone);
        // 8:00 is the reminder time restored here.
        AppState.getInstance().notificationHour = 8;
        AppState.getInstance().notificationMinute = 0;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Hands {@code screen}'s result back to {@code caller}, as finishing it does. */
    public static void back(Activity screen, Activity caller) {
        ShadowActivity shadow = shadowOf(screen);
        // A result is only handed back after the screen has called finish.
        assertTrue(screen.isFinishing());
        // The screen's own intent tells the caller's shadow which startActivityForResult request
        // this result answers.
        shadowOf(caller).receiveResult(screen.getIntent(), shadow.getResultCode(), delivered(shadow.getResultIntent()));
    }

    /** Taps {@code button} and sets its date picker to day 1 of {@code month} (from 0) in {@code year}. */
    public static void pickDate(Activity screen, int button, int year, int month) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is always 1, and the month counts from 0 as Calendar does, so 5 picks June.
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks the button labelled {@code label} (buttons without an id). */
    public static void click(Activity screen, String label) {
        // If no button matches, the assertion fails with the label as its message.
        assertTrue(label, click(screen.getWindow().getDecorView(), label));
    }

    private static boolean click(View view, String label) {
        // contentEquals compares the label with the button's CharSequence text exactly.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            assertTrue(label, view.performClick());
            return true;
        }
        // Searches depth first and stops at the first match, so only one button is clicked.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), label)) return true;
        return false;
    }

    /** Today's date in UTC, for {@link #noonOn}. */
    public static Calendar utcToday() {
        // UTC is used so that noonOn measures its offset from a date with a zero offset.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Makes the app's Calendar.getInstance() read noon of {@code date}'s day (within about 24 days
     * of today): the default time zone gets that offset from now. Tests restore the zone.
     */
    public static void noonOn(Calendar date) {
        // Only the hour and minute are set, so seconds and milliseconds stay from when the date
        // was read. Example: if it is 10:00 UTC now and date is two days ahead, the offset is 50
        // h, and local time becomes noon on that day.
        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 0);
        // SimpleTimeZone takes its offset as an int of milliseconds, which limits it to about 24.8
        // days either way.
        TimeZone.setDefault(new SimpleTimeZone((int) (date.getTimeInMillis() - System.currentTimeMillis()), "Test"));
    }

    /** The daily alarm is set for the next hour:minute to come, and sends its intent to the reminder receiver. */
    public static ShadowAlarmManager.ScheduledAlarm assertDailyAlarmAt(int hour, int minute) {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Exactly one alarm must be scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("nilesh.scheduler.AlarmReceiver", shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // The trigger must be in the future and no more than one day away, which makes it the next
        // occurrence.
        assertTrue("in " + wait + " ms", wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        // Read in the default zone, which noonOn may have shifted, so the hour is the one the
        // app's clock shows.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Compared as an "h:m" string, for example "8:0" for 8:00, so a failure shows both times.
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        return alarm;
    }
}
