/*
 * Edits and saves app settings in the package-named SharedPreferences file. The settings are
 * theme, currency, fiscal-year start month, default tenure and interest rate, a reload flag, and a
 * daily notification flag and time. onCreate binds the views first and then calls loadSettings,
 * which fills those views, so that order is required. The time picker dialog changes only the hour
 * and minute fields. Save writes every value, copies the time into AppState, schedules or cancels
 * the AlarmReceiver alarm, applies the night mode and finishes with RESULT_OK. Cancel finishes
 * with RESULT_CANCELED and writes nothing.
 */
package nilesh.loanemicalculator;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.loan.AppState;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import nilesh.scheduler.AlarmReceiver;

public class SettingActivity extends AppCompatActivity {
    Spinner themeSpinner;
    Spinner currencySpinner;
    Spinner fyStartMonthSpinner;
    EditText tenureInput;
    EditText interestRateInput;
    CheckBox reloadCheckBox;
    CheckBox notificationCheckBox;
    TextView timeText;
    /**
     * This is the notification time, shared by loadSettings, the picker listener, onCreateDialog
     * and Save. It defaults to 8:00 when nothing is stored.
     */
    int hour;
    int minute;
    AdView mAdView;
    /**
     * The dialog id that selectTime passes to showDialog and that onCreateDialog matches.
     */
    static final int NOTIFY_TIME_ID = 0;
    /**
     * A single receiver instance is used both to schedule and to cancel the alarm.
     */
    AlarmReceiver alarmReceiver = new AlarmReceiver();

    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    hour = hourOfDay;
                    minute = minuteOfHour;
                    // The picker listener zero-pads both parts, so hour 8 and minute 5 display as
                    // "08:05". The values reach preferences only when Save runs.
                    String time = String.format("%02d:%02d", hour, minute);
                    timeText.setText(time);
                }
            };

    /** Cancels activity **/
    public void Cancel(View view) {
        try
        {
            // The result is set before finish so the calling activity receives the cancel code.
            this.setResult(Activity.RESULT_CANCELED);
            finish();
        }
        catch (Exception ex)
        {
            Log.e("Setting", "Failed cancel the settings."+ex.getMessage());
        }
    }

    /** Loads settings **/
    public void loadSettings () {
        try {
            SharedPreferences settings = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            // Spinners are stored as item positions, not values. Changing the order of a spinner's
            // entries changes what a saved number means.
            int theme = settings.getInt("theme",  0);
            themeSpinner.setSelection(theme);

            int currency = settings.getInt("currency", 0);
            currencySpinner.setSelection(currency);

            // When nothing is stored, the fiscal-year spinner selects position 3.
            int fyMonth = settings.getInt("fyStartMonth", 3);
            fyStartMonthSpinner.setSelection(fyMonth);

            // Tenure and rate are kept as raw text. The default is an empty string, which leaves
            // the field blank.
            tenureInput.setText(settings.getString("defaultTenure", ""));
            interestRateInput.setText(settings.getString("defaultInterestRate", ""));
            reloadCheckBox.setChecked(settings.getBoolean("reloadLastValues",false));
            // Notifications default to on when the key is missing.
            notificationCheckBox.setChecked(settings.getBoolean("notification",true));

            hour = settings.getInt("notification-time-hr", 8);
            minute = settings.getInt("notification-time-min", 0);
            // With the defaults this shows "08:00".
            String time = String.format("%02d:%02d",hour,minute);
            timeText.setText(time);
        }
        catch (Exception ex)
        {
            // A failure part-way leaves the later views unchanged and is only logged.
            Log.e("Setting", "Failed to load the settings."+ex.getMessage());
        }
    }

    /** Saves the Settings **/
    public void Save(View view) {
        try
        {
            SharedPreferences settings = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            int theme = themeSpinner.getSelectedItemPosition();
            editor.putInt("theme",theme);

            editor.putInt("currency", currencySpinner.getSelectedItemPosition());
            editor.putInt("fyStartMonth", fyStartMonthSpinner.getSelectedItemPosition());
            // The text is stored exactly as typed. Nothing is parsed or checked here.
            editor.putString("defaultTenure", tenureInput.getText().toString());
            editor.putString("defaultInterestRate", interestRateInput.getText().toString());

            editor.putBoolean("reloadLastValues", reloadCheckBox.isChecked());
            boolean notification = notificationCheckBox.isChecked();
            editor.putBoolean("notification", notification);

            editor.putInt("notification-time-hr", hour);
            editor.putInt("notification-time-min", minute);

            // The singleton gets the new time before the alarm is scheduled or cancelled.
            AppState.getInstance().notificationHour = hour;
            AppState.getInstance().notificationMinute = minute;

            // Checked schedules the alarm through start_action. Unchecked cancels it. This happens
            // before the preferences are committed.
            if (notification)
            {
                start_action(view);
            }
            else
            {
                cancel_action(view);
            }

            // commit writes synchronously, so the values are stored before the theme change and
            // finish.
            editor.commit();

            // apply theme
            switch (theme){
                case 0:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case 1:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                    break;
            }

            // The calling screen gets RESULT_OK only when every step above ran without throwing.
            // On an exception the activity stays open.
            this.setResult(Activity.RESULT_OK);
            finish();
        }
        catch (Exception ex)
        {
            Log.e("Setting", "Failed save the settings."+ex.getMessage());
        }
    }

    public void cancel_action(View view) {
        // Called from Save when notifications are unchecked.
        alarmReceiver.cancelAlarm(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Settings
        themeSpinner = (Spinner)findViewById(R.id.theme);
        currencySpinner = (Spinner)findViewById(R.id.currency);
        fyStartMonthSpinner = (Spinner)findViewById(R.id.fy_start_month);
        tenureInput = (EditText)findViewById(R.id.tenure);
        interestRateInput = (EditText)findViewById(R.id.interest_rate);
        reloadCheckBox = (CheckBox)findViewById(R.id.reload_values);

        notificationCheckBox = (CheckBox)findViewById(R.id.notification);
        timeText = (TextView) findViewById(R.id.notify_time);

        mAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        }

        loadSettings();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case NOTIFY_TIME_ID:
                // This uses the legacy managed-dialog API, so the activity creates the dialog once
                // for this id and reuses it. The picker starts at the current hour and minute, and
                // false selects the 12-hour display.
                return new TimePickerDialog(this, timeSetListener, hour, minute, false);
        }
        // Any other id yields no dialog.
        return null;
    }

    // this allows the user select a time
    public void selectTime(View view) {
        try
        {
            showDialog(NOTIFY_TIME_ID);
        }
        catch (Exception ex)
        {
            Log.e("Setting", "Failed to select start date."+ex.getMessage());
        }
    }

    public void start_action(View view) {
        // Called from Save when notifications are checked.
        alarmReceiver.scheduleAlarm(this);
    }
}
