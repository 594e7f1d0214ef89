/*
 * Application subclass whose startup only calls the framework default.
 */
package nilesh.loanemicalculator;

import android.app.Application;

public class CalculatorApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
