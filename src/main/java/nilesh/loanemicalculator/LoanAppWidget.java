/*
 * Fills a home-screen widget with one text summary per stored loan, read from the database through
 * DBAdapter. For each row of getAllLoans it looks up repayment rows for the current month key;
 * when exactly one exists the long summary adds that row's balance and an installment count,
 * otherwise a short summary without them is used. All summaries are appended into one string, and
 * tapping the title or the text opens ViewRecordActivity. onUpdate repeats this for each widget id
 * it receives.
 */
package nilesh.loanemicalculator;

import app.db.loan.DBAdapter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class LoanAppWidget extends AppWidgetProvider {

  static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                           int appWidgetId) {

    StringBuilder description = new StringBuilder();

    Calendar now = Calendar.getInstance();
    // The month key is the short English month name, an apostrophe and the last two digits of the
    // year; it is passed to getRepaymentsByMonth as is.
    String shortYear = String.valueOf(now.get(Calendar.YEAR)).substring(2);
    String currentMonth = now.getDisplayName(
      Calendar.MONTH, Calendar.SHORT, Locale.US);
    currentMonth += "'" + shortYear;

    DBAdapter dba = new DBAdapter(context);
    dba.open();
    Cursor loanList = dba.loanTable.getAllLoans();
    if (loanList.moveToFirst()) {
      do {

        String subDescription;

        // Check if the loan balance can be shown
        Cursor rec = dba.repaymentTable.getRepaymentsByMonth(loanList.getInt(0), currentMonth);
        // Zero or several matching rows both fall to the short summary, so the inner loop below
        // runs exactly once.
        if (rec.getCount() == 1) {
          Log.i("Widget", "Reading repayment records from database");
          if (rec.moveToFirst()) {
            do {
              Log.i("Widget", "Current Repayment Balance:" + rec.getDouble(4) +
                " Installment No." + rec.getInt(2)
                + " Month:" + rec.getString(3));

              // The last argument counts remaining installments as column 4 of the loan row minus
              // the installment number plus one, so 240 and 12 give 229.
              subDescription = context.getString(R.string.widget_summary,
                loanList.getString(1),
                String.format("%,.0f", loanList.getDouble(2)),
                String.format("%.2f%%", loanList.getDouble(3)),
                String.format("%,.0f", loanList.getDouble(7)),
                String.format("%,.0f", rec.getDouble(4)),
                String.format("%d",
                  loanList.getInt(4) - rec.getInt(2) + 1));

            } while (rec.moveToNext());
          } else {
            subDescription = "";
          }
        } else {
          subDescription = context.getString(R.string.widget_summary_short,
            loanList.getString(1),
            String.format("%,.0f", loanList.getDouble(2)),
            String.format("%.2f%%", loanList.getDouble(3)),
            String.format("%,.0f", loanList.getDouble(7)));
        }
        // Each per-loan cursor is closed before moving on; the loan cursor and the database are
        // closed after the loop.
        rec.close();

        description.append(subDescription);
      } while (loanList.moveToNext());
    }
    loanList.close();
    dba.close();

    String title = context.getString(R.string.widget_title);

    Intent intent = new Intent(context, ViewRecordActivity.class);
    // FLAG_IMMUTABLE stops the widget host from filling in or changing this intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

    RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.loan_widget);
    layout.setTextViewText(R.id.widget_title, title);
    layout.setTextViewText(R.id.widget_description, description.toString());
    layout.setOnClickPendingIntent(R.id.widget_title, pendingIntent);
    layout.setOnClickPendingIntent(R.id.widget_description, pendingIntent);

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, layout);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      updateWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
  }
}
