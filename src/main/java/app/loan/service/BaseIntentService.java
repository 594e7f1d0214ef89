/*
 * Base for intent services that passes null as the worker thread name.
 */
package app.loan.service;

import android.app.IntentService;

public abstract class BaseIntentService extends IntentService {
    protected BaseIntentService() {
        super(null);
    }
}
