/*
 * Presents the app's feature list, an options menu and startup work. onCreate initialises mobile
 * ads, shows the version in the welcome text, fills the list from the options_main string array
 * and routes taps to openScreen by position. It then calls loadSettings, which reads notification
 * preferences into AppState and schedules or cancels the alarm through AlarmReceiver, followed by
 * two overridable hooks. Feedback and sharing go through ShareHelper inside try blocks, so a
 * failure is only logged.
 */
package nilesh.loanemicalculator;

import app.loan.AppLinks;
import app.loan.AppState;
import app.loan.ShareHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import nilesh.scheduler.AlarmReceiver;

public class MainActivity extends AppCompatActivity {

  ListView menuList;
  String[] menuItems;

  /**
   * One receiver instance is used for both scheduling and cancelling.
   */
  AlarmReceiver alarmReceiver = new AlarmReceiver();

  AdView adView;

  /**
   * Callback for MobileAds.initialize; it only logs.
   */
  private static void onAdsInitialized(@NonNull InitializationStatus initializationStatus) {
    Log.d("AdMob", "Initialization complete.");
  }

  private void sendFeedback() {
    try {
      // The formatted app_feedback_title string combines the app name and getVersionName; any
      // exception from the send is caught below.
      ShareHelper.sendEmail(
        MainActivity.this,
        new String[]{"feedback@loanapp.example"},
        new String[]{""},
        getResources().getString(R.string.app_feedback_title,
          getResources().getString(R.string.app_name),
          getVersionName()),
        "");
    } catch (Exception e) {
      Log.e("Loan.Main", "Send Feedback failed :" + e.getMessage());
    }
  }

  private void shareApp() {
    try {
      // The message joins app_team, app_link and, after a newline, app_full_name.
      String message = getResources().getString(R.string.app_team) +
        getResources().getString(R.string.app_link) + "\n" +
        getResources().getString(R.string.app_full_name);

      ShareHelper.shareText(MainActivity.this,
        getResources().getString(R.string.tell_friends, getResources().getString(R.string.app_name)),
        message);
    } catch (Exception e) {
      Log.e("Loan.Main", "Share the app failed :" + e.getMessage());
    }
  }

  public void openActivity(Class activityClass)
  {
    Intent activityIntent = new Intent(MainActivity.this, activityClass);
    startActivity(activityIntent);
  }

  public void cancelNotifications(Context context)
  {
    // Cancels through the receiver with this activity as context.
    alarmReceiver.cancelAlarm(this);
  }

  public String getVersionName() {
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      // versionName comes from the installed package; an unknown package name gives an empty
      // string instead.
      return pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  public void loadSettings()
  {
    try {
      // Preferences live in a private file named after the package; missing keys default to
      // notifications on at 8:00.
      SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
      boolean isEnabled = settings.getBoolean("notification", true);

      // Hour and minute are stored in the shared AppState before the alarm is scheduled or
      // cancelled.
      AppState.getInstance().notificationHour = settings.getInt("notification-time-hr", 8);
      AppState.getInstance().notificationMinute = settings.getInt("notification-time-min", 0);

      if (isEnabled)
        scheduleNotifications(MainActivity.this);
      else
        cancelNotifications(this);
    }
    catch ( Exception e ) {
      // Catches, for instance, a ClassCastException when a key holds a value of another type, so
      // startup continues.
      Log.e( "Loan.Main",  "Failed to load the settings." + e.getMessage() );
    }
  }

  /**
   * Overridable hook; empty here and called last in onCreate.
   */
  protected void setupExtras() {
  }

  /**
   * Only logs in this class.
   */
  protected void subscribeToTopic() {
    Log.d("Loan.Main", "Subscribed to LOAN topic");
  }

  public void openScreen(int item)
  {
    // Positions follow the order of the options_main array; any position outside 0 to 7 opens
    // nothing.
    switch ( item)
    {
      case 0:
        openActivity(CalculatorActivity.class);
        break;

      case 1:
        openActivity(RefinanceActivity.class);
        break;

      case 2:
        openActivity(CompareActivity.class);
        break;

      case 3:
        openActivity(EMICalculatorActivity.class);
        break;

      case 4:
        openActivity(AddRecordActivity.class);
        break;

      case 5:
        openActivity(ViewRecordActivity.class);
        break;

      case 6:
        openActivity(InfoListActivity.class);
        break;

      case 7:
        openActivity(Blog2Activity.class);
        break;
    }
  }

  public void scheduleNotifications(Context context) {
    alarmReceiver.scheduleAlarm(MainActivity.this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Initialisation runs asynchronously; the ad request below is issued without waiting for the
    // callback.
    MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));
    adView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    if ( adView != null ) {
      adView.setVisibility(View.VISIBLE);
      adView.loadAd(adRequest);
    }

    // title_version is formatted with the version name, which is empty when the lookup fails.
    String version = getString(R.string.title_version, getVersionName());
    TextView welcomeText = (TextView)findViewById(R.id.welcome_text);
    welcomeText.setText(version);

    menuList = (ListView) findViewById(R.id.listView);
    menuItems = getResources().getStringArray(R.array.options_main);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this,
      R.layout.row_main, R.id.item_title, menuItems);
    menuList.setAdapter(adapter);
    menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView parent, View view, int pos, long id) {
        openScreen(pos);
      }
    });

    // Runs on every creation, so the alarm is rescheduled or cancelled each time this screen is
    // created.
    loadSettings();

    subscribeToTopic();

    setupExtras();
    Log.d("Loan.Main", "Starting setup.");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d("Loan.Main", "Destroying helper.");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
   switch (item.getItemId() ) {
      case R.id.action_settings:
        openActivity(SettingActivity.class);
        return true;

      case R.id.action_offers:
        openActivity(InfoListActivity.class);
        return true;

      case R.id.action_rate:
        AppLinks.rateApp(this);
        return true;

      case R.id.action_share_app:
        shareApp();
        return true;

      case R.id.action_feedback:
        sendFeedback();
        return true;

      case R.id.action_more_apps:
        AppLinks.showMoreApps(this);
        return true;
    }

    // Menu ids not handled above fall through to the default handling.
    return super.onOptionsItemSelected(item);
  }
}
