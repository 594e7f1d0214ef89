package app.loan;

/**
 * Single shared instance created at class load; fields are public and unsynchronized.
 */
public class AppState {

    public int loanCount;
    public int selectedPosition;
    public int pageSize;
    public int scrollPosition;
    private static AppState instance = new AppState();

    private AppState() {
        loanCount = 0;
        selectedPosition = 0;
        pageSize = 8;
        scrollPosition = 0;
    }

    public static AppState getInstance() {
        return instance;
    }
}
