/*
 * One eagerly created instance holds shared, mutable loan and reminder settings; the defaults are
 * zero loans, position 0 and a reminder at 8:00.
 */
package app.loan;

public class AppState {

    public int loanCount;
    public int selectedPosition;
    public int notificationHour;
    public int notificationMinute;
    private static AppState instance = new AppState();

    private AppState() {
        loanCount = 0;
        selectedPosition = 0;
        notificationHour = 8;
        notificationMinute = 0;
    }

    public static AppState getInstance() {
        return instance;
    }
}
