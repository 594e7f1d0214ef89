/*
 * Follows the daily EMI reminder from the alarm the home screen sets to the notification the
 * reminder service posts. Firing the alarm must enqueue the job service, and running its work must
 * post text listing only the loans due that day. A reboot is simulated by cancelling the alarm and
 * calling the boot receiver, which is enabled while reminders are on and disabled when settings
 * turn them off. The clock is set to noon on a chosen day, and the saved time zone is restored
 * after each test.
 */
package nilesh.scheduler;

import static nilesh.loanemicalculator.LoanSteps.assertDailyAlarmAt;
import static nilesh.loanemicalculator.LoanSteps.click;
import static nilesh.loanemicalculator.LoanSteps.noonOn;
import static nilesh.loanemicalculator.LoanSteps.open;
import static nilesh.loanemicalculator.LoanSteps.utcToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.db.loan.DBAdapter;
import app.loan.LoanCalculator2;
import nilesh.loanemicalculator.LoanSteps;
import nilesh.loanemicalculator.MainActivity;
import nilesh.loanemicalculator.R;
import nilesh.loanemicalculator.SettingActivity;

/** Daily reminder: the alarm, its receiver, the service's notification, boot and settings. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        LoanSteps.restore(zone);
    }

    /**
     * Every loan has the same figures and differs only in name and due day.
     */
    private void saveLoan(String name, int emiDate) {
        new DBAdapter(app).saveLoan(new LoanCalculator2(-1, name, 300000, 9, 36, 2026, 1, 9539.92, 43437, 343437, emiDate, 3));
    }

    /** Runs the reminder service's work and returns the text of each notification posted. */
    private String[] remind() {
        // onHandleWork runs the service's work directly, without waiting for the job scheduler.
        Robolectric.setupService(RemainderJobIntentService.class).onHandleWork(new Intent());
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        String[] texts = new String[posted.size()];
        // The notification's text extra carries the list of due loans.
        for (int i = 0; i < texts.length; i++) texts[i] = posted.get(i).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        return texts;
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    @Test
    public void dailyReminder() throws Exception {
        Calendar day = utcToday();
        // The clock is set to the 10th at noon, so Car, due on the 10th, is due and Bike, due on
        // the 11th, is not.
        day.set(Calendar.DATE, 10);
        noonOn(day);
        saveLoan("Car", 10);
        saveLoan("Bike", 11);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening home with reminders on by default sets the alarm at 08:00.
        ShadowAlarmManager.ScheduledAlarm alarm = assertDailyAlarmAt(8, 0);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The fired alarm's broadcast runs on the main looper, so it is idled before the job is
        // read.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RemainderJobIntentService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(1000).getService().getClassName());
        String[] texts = remind();
        assertEquals(1, texts.length);
        // Only Car is listed; its amount and EMI appear without grouping separators.
        assertEquals("EMI due today:\nCar: amount 300000, rate 9.00%, EMI 9540, due on 10", texts[0]);

        // A reboot clears the alarm; the boot receiver, enabled with it, sets it again.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertDailyAlarmAt(8, 0);

        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingActivity settings = open(home);
        ((CheckBox) settings.findViewById(R.id.notification)).setChecked(false);
        // Turning reminders off and saving must cancel the alarm and disable the boot receiver.
        click(settings, "Save");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    /** On a month's last day, 28 February too, the loans due on the last day (29) are listed, others not. */
    @Test
    public void lastDayOfMonthListsLastDayLoans() {
        Calendar day = utcToday();
        // After the 15th this is the month's last day; otherwise day 0 rolls back in a lenient
        // Calendar to the previous month's last day, so the clock always sits on some month's
        // final day.
        day.set(Calendar.DATE, day.get(Calendar.DATE) > 15 ? day.getActualMaximum(Calendar.DATE) : 0);
        noonOn(day);
        // Due day 29 stands for the last day, which some months never reach.
        saveLoan("Rent", 29);
        saveLoan("Car", 5);
        String[] texts = remind();
        assertEquals(1, texts.length);
        assertTrue(texts[0], texts[0].contains("Rent: amount 300000, rate 9.00%, EMI 9540, due on 29"));
        // Car, due on the 5th, must not be listed.
        assertFalse(texts[0], texts[0].contains("Car"));
    }
}
