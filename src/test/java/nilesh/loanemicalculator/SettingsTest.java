/*
 * Exercises the settings screen reached from the home toolbar. Cancel must leave preferences
 * empty; Save must store every value, redisplay it and set a daily alarm at the chosen time. The
 * calculator then opens with the saved defaults and uses the chosen currency. The shown helper
 * renders every setting into one string, and the time zone captured at construction is handed back
 * to LoanSteps.restore after each test.
 */
package nilesh.loanemicalculator;

import static nilesh.loanemicalculator.LoanSteps.assertDailyAlarmAt;
import static nilesh.loanemicalculator.LoanSteps.click;
import static nilesh.loanemicalculator.LoanSteps.noonOn;
import static nilesh.loanemicalculator.LoanSteps.open;
import static nilesh.loanemicalculator.LoanSteps.text;
import static nilesh.loanemicalculator.LoanSteps.type;
import static nilesh.loanemicalculator.LoanSteps.utcToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** Settings: toolbar → SettingActivity; Cancel, Save, the reminder alarm and the calculator's defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Captured before any test changes it, so restore can reset the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        LoanSteps.restore(zone);
    }

    private static SettingActivity settings(MainActivity home) throws Exception {
        // Opens settings from the home menu, as a toolbar tap would.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        return open(home);
    }

    private static String shown(Activity s) {
        // The theme is given as a spinner position, the currency and fiscal-year month as their
        // selected items, and the two numeric fields in brackets so an empty value still shows.
        return ((Spinner) s.findViewById(R.id.theme)).getSelectedItemPosition() + " "
                + ((Spinner) s.findViewById(R.id.currency)).getSelectedItem() + " "
                + ((Spinner) s.findViewById(R.id.fy_start_month)).getSelectedItem() + " ["
                + text(s, R.id.tenure) + "] [" + text(s, R.id.interest_rate) + "] "
                + ((CheckBox) s.findViewById(R.id.reload_values)).isChecked() + " "
                + ((CheckBox) s.findViewById(R.id.notification)).isChecked() + " " + text(s, R.id.notify_time);
    }

    @Test
    public void settings() throws Exception {
        noonOn(utcToday()); // 07:05 has passed today
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences stored = home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE);

        SettingActivity screen = settings(home);
        // Defaults: first theme, rupee, April, no tenure or rate, reload off, reminder on at
        // 08:00.
        assertEquals("0 ₹ April [] [] false true 08:00", shown(screen));
        type(screen, R.id.tenure, "20");
        click(screen, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Cancel writes nothing, so the preferences file named after the package stays empty.
        assertTrue(stored.getAll().isEmpty());

        screen = settings(home);
        ((Spinner) screen.findViewById(R.id.currency)).setSelection(2);
        type(screen, R.id.tenure, "20");
        type(screen, R.id.interest_rate, "8.5");
        ((CheckBox) screen.findViewById(R.id.reload_values)).setChecked(true);
        click(screen, "Change");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 07:05 is set through the time picker and confirmed with its positive button.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0 € April [20] [8.5] true true 07:05", shown(screen));
        click(screen, "Save");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Reopening settings reads the values back from storage, not from the finished screen.
        assertEquals("0 € April [20] [8.5] true true 07:05", shown(settings(home)));
        // The time has passed for the day, so the alarm must still fire daily at 07:05.
        assertDailyAlarmAt(7, 5);

        ((ListView) home.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Activity calculator = open(home);
        // With reload checked, the calculator prefills the saved tenure and rate.
        assertEquals("20 8.5", text(calculator, R.id.inputLoanTenure) + " " + text(calculator, R.id.inputInterestRate));
        type(calculator, R.id.inputLoanAmount, "100000");
        click(calculator, "Calculate");
        // 100,000 at 8.5% over 20 months gives about 5,380, in euros as chosen.
        assertEquals("€ 5,380", text(calculator, R.id.primaryValue));
    }
}
